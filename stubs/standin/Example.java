// The example (not part of the mod): loads the mod into the stand-in host, starts a world with an op
// player, places lava near the player, ticks, prints the temperatures of the blocks on a line out from
// the lava, then runs /swh stop and /swh tick 0.5 and prints their answers.
package standin;

import com.IXSARIX.swh.api.SWHSimulationAPI;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;

public final class Example {
    private Example() {}

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "target/example-run");
        ModLoader.load(gameDir, Dist.DEDICATED_SERVER);
        Server server = new Server(gameDir.resolve("world"));
        ServerLevel level = server.level();
        ServerPlayer op = level.addPlayer(4, new BlockPos(0, 64, 0));

        BlockPos lava = new BlockPos(5, 64, 0);
        level.placeFluid(lava, Blocks.f_49991_.m_49966_());
        server.tick(600);

        System.out.println("Temperatures east of the lava at " + lava.m_123341_() + " 64 0:");
        for (int dx = 0; dx <= 5; dx++) {
            BlockPos pos = new BlockPos(lava.m_123341_() + dx, 64, 0);
            System.out.println("  x=" + pos.m_123341_() + ": " + SWHSimulationAPI.getTemperature(level, pos) + " °C");
        }
        System.out.println("/swh stop -> " + server.command(op, "/swh stop"));
        System.out.println("/swh tick 0.5 -> " + server.command(op, "/swh tick 0.5"));
        server.stop();
    }
}

package com.IXSARIX.swh;

import com.IXSARIX.swh.api.SWHSimulationAPI;
import com.IXSARIX.swh.data.ChunkHeatData;
import com.IXSARIX.swh.data.SWHData;
import com.IXSARIX.swh.simulation.HeatParticle;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import standin.ModLoader;
import standin.Server;

/** The mod loaded once into the stand-in host (as a client, as in single player), and worlds to try it in. */
public final class TestHost {
    public static final BlockPos ORIGIN = new BlockPos(0, 64, 0);
    public static final BlockPos LAVA = new BlockPos(4, 64, 0);
    public static final BlockPos FAR = new BlockPos(400, 64, 0);
    private static final Path GAME;

    static {
        try {
            Files.createDirectories(Path.of("target"));
            GAME = Files.createTempDirectory(Path.of("target"), "game");
            ModLoader.load(GAME, Dist.CLIENT);
        } catch (IOException | ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public record World(Server server, Path dir, ServerPlayer op) {
        public int temperature(BlockPos pos) {
            return SWHSimulationAPI.getTemperature(server.level(), pos);
        }

        public SWHData heat() {
            return (SWHData) SWHSimulationAPI.getWorldHeat(server.level()).orElseThrow();
        }

        public ChunkHeatData chunkHeat(BlockPos pos) {
            return (ChunkHeatData) SWHSimulationAPI.getChunkHeat(
                    server.level().m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4)).orElseThrow();
        }

        /** The particles now inside the block at pos. */
        public List<HeatParticle> particlesIn(BlockPos pos) {
            return heat().particles.stream().filter(p -> (int) Math.floor(p.x) == pos.m_123341_()
                    && (int) Math.floor(p.y) == pos.m_123342_() && (int) Math.floor(p.z) == pos.m_123343_()).toList();
        }

        /** Whether particles of the lava are out of its block: ones just emitted need many moves to leave it. */
        public boolean lavaParticlesAbroad() {
            return heat().particles.stream().anyMatch(p -> p.sourcePos.equals(LAVA) && (int) Math.floor(p.x) != LAVA.m_123341_());
        }
    }

    private TestHost() {}

    /** A new world with an operator standing at ORIGIN. */
    public static World start() {
        try {
            Path dir = Files.createTempDirectory(GAME, "world");
            Server server = new Server(dir);
            return new World(server, dir, server.level().addPlayer(4, ORIGIN));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new world whose lava at LAVA has given off heat for 200 ticks at full time scale. */
    public static World heated() {
        World world = start();
        SWHConfig.TIME_SCALE.set(1.0);
        world.server().level().placeFluid(LAVA, Blocks.f_49991_.m_49966_());
        world.server().tick(200);
        return world;
    }

    public static BlockPos east(BlockPos pos, int blocks) {
        return new BlockPos(pos.m_123341_() + blocks, pos.m_123342_(), pos.m_123343_());
    }
}

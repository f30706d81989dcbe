// The stand-in host's server (not part of the mod): starts a world as the game's server does. It loads
// the server configs from <world>/serverconfig, posts RegisterCommandsEvent, makes the level (which
// posts AttachCapabilitiesEvent), and runs commands, ticks, saves and restarts for its caller.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.config.ModConfig;

public final class Server {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private ServerLevel level;

    public Server(Path worldDir) {
        ModLoader.loadConfigs(ModConfig.Type.SERVER, worldDir.resolve("serverconfig"));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        level = new ServerLevel();
    }

    public ServerLevel level() { return level; }

    /** Runs a command line as that player; gives back what it answered, or the error it gave. */
    public String command(ServerPlayer player, String line) {
        List<Component> answers = new ArrayList<>();
        CommandSourceStack source = new CommandSourceStack(level, player.getPermissionLevel(), answers);
        try {
            dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            return e.getMessage();
        }
        return answers.stream().map(Component::getString).collect(Collectors.joining("\n"));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    /** Saves the world and loads it again, as quitting and reopening it does. */
    public void restart() {
        level = level.reload(level.save());
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
        level.save();
    }
}

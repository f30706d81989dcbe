// Stand-in for Minecraft's CommandSourceStack (swh's stand-in host): who runs a command, in which level,
// with which op level; what the command answers is kept for the caller.
package net.minecraft.commands;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class CommandSourceStack {
    private final ServerLevel level;
    private final int permissionLevel;
    private final List<Component> answers;

    public CommandSourceStack(ServerLevel level, int permissionLevel, List<Component> answers) {
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.answers = answers;
    }

    /** getLevel() */
    public ServerLevel m_81372_() { return level; }

    /** hasPermission(level) */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** sendSuccess(message, allowLogging) */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        answers.add(message.get());
    }
}

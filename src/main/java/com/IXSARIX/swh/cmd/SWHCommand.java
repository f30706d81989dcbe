/*
 * Registers the swh command tree through which command sources control the heat simulation. The
 * clear, stop and continue branches act on the world heat capability: clear removes all particles,
 * and stop and continue set or unset the paused flag. The tick speed branch writes a time scale
 * into the config and saves it. Each branch sends feedback to the source and returns 1.
 */
package com.IXSARIX.swh.cmd;

import com.IXSARIX.swh.SWHConfig;
import com.IXSARIX.swh.api.ISWorldHeatHandler;
import com.IXSARIX.swh.api.SWHCapabilities;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public final class SWHCommand {
    private SWHCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires predicate sits on the root, so it gates every subcommand below it.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("swh")
                .requires(s -> s.m_6761_(2));

        root.then(Commands.m_82127_("clear")
                .executes(ctx -> {
                    // When the capability is absent, ifPresent does nothing, yet the success
                    // message is still sent and 1 is returned; stop and continue behave the same
                    // way.
                    ctx.getSource().m_81372_().getCapability(SWHCapabilities.WORLD_HEAT).ifPresent(ISWorldHeatHandler::clearAll);
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Cleared all heat particles."), true);
                    return 1;
                }));

        root.then(Commands.m_82127_("stop")
                .executes(ctx -> {
                    ctx.getSource().m_81372_().getCapability(SWHCapabilities.WORLD_HEAT).ifPresent(h -> h.setTransferPaused(true));
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Heat transfer paused."), true);
                    return 1;
                }));

        root.then(Commands.m_82127_("continue")
                .executes(ctx -> {
                    ctx.getSource().m_81372_().getCapability(SWHCapabilities.WORLD_HEAT).ifPresent(h -> h.setTransferPaused(false));
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Heat transfer resumed."), true);
                    return 1;
                }));

        root.then(Commands.m_82127_("tick")
                .then(Commands.m_82129_("speed", DoubleArgumentType.doubleArg(0.001, 1.0))
                        .executes(ctx -> {
                            double speed = DoubleArgumentType.getDouble(ctx, "speed");
                            SWHConfig.TIME_SCALE.set(speed);
                            // save() writes the new value out after set() has changed it.
                            SWHConfig.TIME_SCALE.save();
                            ctx.getSource().m_288197_(() -> Component.m_237113_("Heat time scale set to " + speed), true);
                            return 1;
                        })));

        dispatcher.register(root);
    }
}

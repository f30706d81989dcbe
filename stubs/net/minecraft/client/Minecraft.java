// Stand-in for Minecraft's client (swh's stand-in host): the one client in this process, as in single
// player. It joins the server as one of its players, draws frames (posting RenderLevelStageEvent for
// each stage) and builds item tooltips (posting ItemTooltipEvent).
package net.minecraft.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** player, level, gameRenderer */
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final GameRenderer f_91063_ = new GameRenderer();
    private ClientPacketListener connection;

    /** getInstance() */
    public static Minecraft m_91087_() { return INSTANCE; }

    /** getConnection(): null until the client has joined a server. */
    public ClientPacketListener m_91403_() { return connection; }

    /** Joins the server as that player; the camera stands at the player's eyes. */
    public void join(ServerPlayer player) {
        connection = new ClientPacketListener(player);
        f_91074_ = new LocalPlayer();
        f_91073_ = new ClientLevel();
        BlockPos p = player.m_20183_();
        f_91063_.m_109153_().setPosition(new Vec3(p.m_123341_() + 0.5, p.m_123342_() + 1.62, p.m_123343_() + 0.5));
    }

    public void leave() {
        connection = null;
        f_91074_ = null;
        f_91073_ = null;
    }

    /** Draws one frame and gives back what it drew. */
    public List<BufferBuilder.Vertex> renderFrame() {
        Tesselator.m_85913_().clearDrawn();
        PoseStack poseStack = new PoseStack();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack));
        }
        return Tesselator.m_85913_().drawn();
    }

    /** The tooltip lines of a stack. */
    public List<Component> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, lines));
        return lines;
    }
}

/*
 * A client-only Forge event subscriber with two jobs. It adds a heat-conductivity grade to the
 * tooltip of every block item whose conductivity is positive, and it asks HeatParticleRenderer to
 * draw during a single stage of world rendering.
 */
package com.IXSARIX.swh.client;

import com.IXSARIX.swh.SWHMod;
import com.IXSARIX.swh.data.BlockHeatConductors;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 客户端事件处理器 —— 仅处理纯客户端功能（物品 Tooltip + 渲染阶段回调）。
 *
 * <p><strong>Tooltip 导热分级</strong>：
 * <ul>
 *   <li>&lt; 0.01: 绝热（深灰）</li>
 *   <li>0.01 ~ 0.3: 低（绿色）</li>
 *   <li>0.3 ~ 0.7: 中（黄色）</li>
 *   <li>≥ 0.7: 高（红色）</li>
 * </ul>
 *
 * @see HeatParticleRenderer 3D 粒子渲染
 */
@Mod.EventBusSubscriber(modid = SWHMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class SWHClientEvents {

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        // Items that are not block items get no tooltip line.
        if (!(event.getItemStack().m_41720_() instanceof BlockItem blockItem)) return;
        double k = BlockHeatConductors.getConductivity(blockItem.m_40614_().m_49966_());
        // A conductivity of zero or less adds no line, so the DARK_GRAY grade covers only values
        // above 0 and below 0.01.
        if (k <= 0) return;
        String category;
        ChatFormatting color;
        if (k < 0.01) { category = "绝热"; color = ChatFormatting.DARK_GRAY; }
        else if (k < 0.3) { category = "低"; color = ChatFormatting.GREEN; }
        else if (k < 0.7) { category = "中"; color = ChatFormatting.YELLOW; }
        else { category = "高"; color = ChatFormatting.RED; }
        event.getToolTip().add(Component.m_237113_("导热：" + category).m_130940_(color));
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // This event fires once for each render stage in a frame. Filtering to AFTER_PARTICLES
        // makes the cubes draw once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        HeatParticleRenderer.renderParticles(event.getPoseStack());
    }
}

/*
 * Drives the mod's client side through the host's Minecraft object after a player joins a heated
 * world. One test checks that a temperature request brings back the server's value and that the
 * client cache can be cleared. Another checks the cubes a frame draws for synced particles and
 * their ramp colours. A third checks the conduction line in block item tooltips. leave() switches
 * particle rendering off and leaves the world after each test, so every test starts with rendering
 * off.
 */
package com.IXSARIX.swh.client;

import static com.IXSARIX.swh.TestHost.LAVA;
import static com.IXSARIX.swh.TestHost.east;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.IXSARIX.swh.SWHConfig;
import com.IXSARIX.swh.TestHost;
import com.IXSARIX.swh.api.SWHSimulationAPI;
import com.IXSARIX.swh.simulation.HeatParticleSimulator;
import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientTest {
    private final Minecraft mc = Minecraft.m_91087_();

    @AfterEach
    void leave() {
        SWHConfig.ENABLE_PARTICLE_RENDER.set(false);
        mc.leave();
    }

    @Test
    void aTemperatureRequestBringsBackTheServersTemperature() {
        TestHost.World world = TestHost.heated();
        mc.join(world.op());
        BlockPos next = east(LAVA, 1);
        SWHSimulationAPI.clearClientCache();
        // After clearClientCache an unknown position reads 20, the same room temperature the
        // server gives an unheated block.
        assertEquals(20, SWHSimulationAPI.getCachedTemperature(next));

        SWHSimulationAPI.requestTemperature(next);
        assertTrue(world.temperature(next) > 20);
        // The cache already holds the server's value right after requestTemperature returns, with
        // no tick in between.
        assertEquals(world.temperature(next), SWHSimulationAPI.getCachedTemperature(next));

        SWHSimulationAPI.clearClientCache();
        assertEquals(20, SWHSimulationAPI.getCachedTemperature(next));
    }

    /** The palette's ramp, blue to cyan to green to yellow to red, over the energy reference. */
    private static float[] ramp(double energy) {
        // Energy is capped at the reference and spread over four segments. With a reference of 10
        // and energy 6.25: seg = 2.5, i = 2, f = 0.5, giving {0.5, 1, 0}, between green and
        // yellow. Energy at or above the reference gives seg 4, which is capped to i = 3 with f =
        // 1, pure red.
        float seg = (float) Math.min(1.0, energy / SWHConfig.ENERGY_REFERENCE.get()) * 4f;
        int i = Math.min((int) seg, 3);
        float f = seg - i;
        return new float[][] {{0, f, 1}, {0, 1, 1 - f}, {f, 1, 0}, {1, 1 - f, 0}}[i];
    }

    @Test
    void withFullSyncAFrameDrawsACubeForEachParticleAboveTheThreshold() {
        TestHost.World world = TestHost.heated();
        SWHConfig.LAZY_SYNC.set(false);
        mc.join(world.op());
        world.server().tick(1);
        // Particle rendering has not been switched on yet, so the frame is empty even though
        // particles are synced.
        assertTrue(mc.renderFrame().isEmpty());

        SWHConfig.ENABLE_PARTICLE_RENDER.set(true);
        world.server().tick(2);
        // The energies as the packet carries them, in hundredths.
        List<Double> sent = world.heat().particles.stream()
                .filter(p -> p.energy >= HeatParticleSimulator.minParticleEnergy())
                .map(p -> Math.round(p.energy * 100) * (1.0 / 100))
                .filter(e -> e >= SWHConfig.PARTICLE_RENDER_THRESHOLD.get())
                .sorted((a, b) -> Double.compare(b, a))
                .toList();
        List<BufferBuilder.Vertex> drawn = mc.renderFrame();
        assertTrue(sent.size() > 1);
        // Each cube is 24 vertices: six quad faces of four corners each.
        assertEquals(24 * sent.size(), drawn.size());
        // The draw order follows falling energy, so the first and last cubes are the hottest and
        // the coolest particle sent, and they test both ends of the ramp.
        for (int cube : new int[] {0, sent.size() - 1}) {
            // 24 * cube is the index of that cube's first vertex.
            BufferBuilder.Vertex v = drawn.get(24 * cube);
            assertArrayEquals(ramp(sent.get(cube)), new float[] {v.r(), v.g(), v.b()}, 1e-6f);
        }
    }

    private MutableComponent onlyLine(Block block) {
        List<Component> lines = mc.tooltip(new ItemStack(new BlockItem(block)));
        // A block item's tooltip carries exactly one line, the conduction band.
        assertEquals(1, lines.size());
        return (MutableComponent) lines.get(0);
    }

    @Test
    void aBlockItemsTooltipShowsItsConductionBand() {
        MutableComponent metal = onlyLine(Blocks.f_50075_);
        MutableComponent stone = onlyLine(Blocks.f_50080_);
        MutableComponent glass = onlyLine(Blocks.f_50058_);
        // The three blocks fall in the high, medium and low conduction bands, in that order.
        assertEquals(List.of("导热：高", "导热：中", "导热：低"), List.of(metal.getString(), stone.getString(), glass.getString()));
        assertEquals(List.of(ChatFormatting.RED, ChatFormatting.YELLOW, ChatFormatting.GREEN),
                List.of(metal.getFormatting(), stone.getFormatting(), glass.getFormatting()));
        // An item that is not a block item gets no tooltip line at all.
        assertTrue(mc.tooltip(new ItemStack(new Item())).isEmpty());
    }
}

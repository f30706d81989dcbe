/*
 * Checks how placing and breaking blocks in a heated world affects heat. While transfer is paused,
 * particles stay put and take the transfer rate of whatever block now holds them. While it runs, a
 * placed block removes the particles and the temperature inside it. Placing Blocks.f_50683_
 * records a new known source.
 */
package com.IXSARIX.swh.world;

import static com.IXSARIX.swh.TestHost.LAVA;
import static com.IXSARIX.swh.TestHost.east;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.IXSARIX.swh.TestHost;
import com.IXSARIX.swh.data.BlockHeatConductors;
import com.IXSARIX.swh.simulation.HeatParticle;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class BlockEventsTest {

    @Test
    void placingAndBreakingBlocksChangesTheHeatInThem() {
        TestHost.World world = TestHost.heated();
        ServerLevel level = world.server().level();
        // The lava placed by heated() is already a known source before any block event.
        assertTrue(world.heat().cache.knownSources.contains(LAVA));

        // While paused, a placed block gives the particles inside it its own speed.
        BlockPos next = east(LAVA, 1);
        // The list holds the particle objects themselves, so their speed can be read after the
        // block changes.
        List<HeatParticle> inside = world.particlesIn(next);
        assertFalse(inside.isEmpty());
        // Pausing first keeps the placed block from clearing these particles, as a placement does
        // later on.
        world.server().command(world.op(), "/swh stop");
        BlockState metal = Blocks.f_50075_.m_49966_();
        level.placeBlock(next, metal);
        for (HeatParticle p : inside) assertEquals(BlockHeatConductors.getTransferRate(metal), p.speed);

        // Breaking it leaves them the speed of air, and its temperature goes.
        level.breakBlock(next);
        // Breaking gives them the rate of Blocks.f_50016_'s default state, which SWHRegistrateAPI
        // maps to AIR.
        for (HeatParticle p : inside) assertEquals(BlockHeatConductors.getTransferRate(Blocks.f_50016_.m_49966_()), p.speed);
        // The broken block reads room temperature again even though its particles remain.
        assertEquals(20, world.temperature(next));

        // Otherwise a placed block clears the heat in it.
        world.server().command(world.op(), "/swh continue");
        BlockPos west = east(LAVA, -1);
        // West of the lava is also inside its spread, so there are particles for the placement to
        // clear.
        assertFalse(world.particlesIn(west).isEmpty());
        level.placeBlock(west, Blocks.f_50080_.m_49966_());
        assertTrue(world.particlesIn(west).isEmpty());
        assertEquals(20, world.temperature(west));

        // A placed campfire becomes a source.
        BlockPos campfire = new BlockPos(-6, 64, 3);
        level.placeBlock(campfire, Blocks.f_50683_.m_49966_());
        // No tick passes between the placement and this check, so the source is recorded by the
        // placement itself.
        assertTrue(world.heat().cache.knownSources.contains(campfire));
    }
}

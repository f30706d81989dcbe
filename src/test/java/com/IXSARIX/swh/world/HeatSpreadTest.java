/*
 * Checks where heat from lava goes. Near the operator at ORIGIN it falls off with distance from
 * the source, while lava at FAR, 400 blocks away, emits nothing. A second player standing at FAR
 * with the source cache off still gets that lava found by the full rescan.
 */
package com.IXSARIX.swh.world;

import static com.IXSARIX.swh.TestHost.FAR;
import static com.IXSARIX.swh.TestHost.LAVA;
import static com.IXSARIX.swh.TestHost.east;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.IXSARIX.swh.SWHConfig;
import com.IXSARIX.swh.TestHost;

import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class HeatSpreadTest {

    @Test
    void heatSpreadsFromASourceNearAPlayerAndNotFromOneOutOfRange() {
        TestHost.World world = TestHost.start();
        SWHConfig.TIME_SCALE.set(1.0);
        world.server().level().placeFluid(LAVA, Blocks.f_49991_.m_49966_());
        world.server().level().placeFluid(FAR, Blocks.f_49991_.m_49966_());
        world.server().tick(200);

        int next = world.temperature(east(LAVA, 1));
        int second = world.temperature(east(LAVA, 2));
        int third = world.temperature(east(LAVA, 3));
        // Strictly falling from the first block to the second but only non-increasing beyond,
        // since the second and third may both have cooled to 20.
        assertTrue(next > 20 && next > second && second >= third, next + " " + second + " " + third);
        assertEquals(800, world.temperature(LAVA));

        // The lava at FAR emitted nothing, so its neighbour stays at room temperature.
        assertEquals(20, world.temperature(east(FAR, 1)));
        assertTrue(world.heat().particles.stream().noneMatch(p -> p.sourcePos.equals(FAR)));
    }

    @Test
    void aFullRescanKeepsTheSourcesNearEveryPlayer() {
        TestHost.World world = TestHost.start();
        SWHConfig.TIME_SCALE.set(1.0);
        world.server().level().addPlayer(0, FAR);
        world.server().level().placeFluid(FAR, Blocks.f_49991_.m_49966_());
        SWHConfig.ENABLE_SOURCE_CACHE.set(false);
        // SWHConfig values are static settings shared by all tests in the run, so the finally
        // switches the cache back on even if ticking throws.
        try {
            world.server().tick(80);
        } finally {
            SWHConfig.ENABLE_SOURCE_CACHE.set(true);
        }
        assertTrue(world.heat().cache.knownSources.contains(FAR));
    }
}

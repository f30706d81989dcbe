/*
 * Tests what happens to a source's heat when its chunk leaves and re-enters a player's range. The
 * lava's particles move into that chunk's ChunkHeatData cache, together with block temperatures.
 * They survive a server restart and return to the live particle list when the player comes back.
 * The tests also check that CLEAR_ON_SAVE empties particles and temperatures at save. A
 * temperature kept in the chunk must not outlast the live heat being cleared.
 */
package com.IXSARIX.swh.world;

import static com.IXSARIX.swh.TestHost.FAR;
import static com.IXSARIX.swh.TestHost.LAVA;
import static com.IXSARIX.swh.TestHost.ORIGIN;
import static com.IXSARIX.swh.TestHost.east;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.IXSARIX.swh.SWHConfig;
import com.IXSARIX.swh.TestHost;
import com.IXSARIX.swh.data.ChunkHeatData;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

class ChunkPersistenceTest {

    /** The player walks out of range; the next emit tick persists the chunks left behind. */
    private static void walk(TestHost.World world, BlockPos to) {
        world.op().moveTo(to);
        world.server().tick(2);
    }

    @Test
    void particlesWaitInTheirChunkWhileThePlayerIsAwayAndComeBack() {
        TestHost.World world = TestHost.heated();
        // heated() ran long enough for some lava particles to leave its block; the final check
        // looks for that same state again.
        assertTrue(world.lavaParticlesAbroad());

        walk(world, FAR);
        ChunkHeatData chunk = world.chunkHeat(LAVA);
        assertTrue(world.heat().particles.stream().noneMatch(p -> p.sourcePos.equals(LAVA)));
        assertTrue(chunk.hasCachedParticles(LAVA));
        // The chunk keeps the temperature next to the lava while nothing simulates it.
        assertTrue(chunk.getTemperature(east(LAVA, 1)) > 20);

        walk(world, ORIGIN);
        // The same ChunkHeatData object read before the return, so coming back must empty its
        // cache in place.
        assertFalse(chunk.hasCachedParticles(LAVA));
        assertTrue(world.lavaParticlesAbroad());
    }

    @Test
    void aSavedWorldKeepsItsChunkHeatDataAndClearParticlesOnSaveDropsTheRest() {
        TestHost.World world = TestHost.heated();
        walk(world, FAR);
        // The chunk is read after the restart, so sources, cached particles and temperatures must
        // all be saved with it.
        world.server().restart();
        ChunkHeatData chunk = world.chunkHeat(LAVA);
        assertTrue(chunk.getKnownSources().contains(LAVA));
        assertTrue(chunk.hasCachedParticles(LAVA));
        assertTrue(chunk.getTemperature(east(LAVA, 1)) > 20);
        walk(world, ORIGIN);
        assertTrue(world.lavaParticlesAbroad());

        // A separate world, so clearing on save leaves the first world's saved state alone.
        TestHost.World cleared = TestHost.heated();
        assertTrue(cleared.temperature(east(LAVA, 1)) > 20);
        SWHConfig.CLEAR_ON_SAVE.set(true);
        cleared.server().level().save();
        assertTrue(cleared.heat().particles.isEmpty());
        assertEquals(20, cleared.temperature(east(LAVA, 1)));
    }

    @Test
    void aBlockThatCooledAfterThePlayerCameBackReadsRoomTemperature() {
        TestHost.World world = TestHost.heated();
        walk(world, FAR);
        walk(world, ORIGIN);
        assertTrue(world.temperature(east(LAVA, 1)) > 20);
        world.server().command(world.op(), "/swh clear");
        // Once the live particles are cleared the block reads 20, so the temperature the chunk
        // kept while the player was away does not linger.
        assertEquals(20, world.temperature(east(LAVA, 1)));
    }
}

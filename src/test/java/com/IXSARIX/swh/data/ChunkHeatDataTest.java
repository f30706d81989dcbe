/*
 * Round-trips ChunkHeatData through serializeNBT and deserializeNBT. Known sources, the
 * temperature cache and a particle cached under its source come back equal. Loading replaces what
 * the target already held instead of merging into it.
 */
package com.IXSARIX.swh.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.IXSARIX.swh.simulation.HeatParticle;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.Test;

class ChunkHeatDataTest {

    @Test
    void sourcesTemperaturesAndCachedParticlesSurviveNbt() {
        BlockPos source = new BlockPos(1, -2, 3);
        BlockPos warm = new BlockPos(-4, 5, 6);
        HeatParticle particle = new HeatParticle(1.25, -2.5, 3.75, Direction.WEST, 4.5, 0.03, source);

        ChunkHeatData data = new ChunkHeatData();
        data.addSource(source);
        data.setTemperature(warm, 123.5);
        data.putCachedParticles(source, List.of(particle.serializeNBT()));

        ChunkHeatData loaded = new ChunkHeatData();
        // This entry must be gone after loading, which shows that deserializeNBT drops the old
        // cache rather than adding to it.
        loaded.setTemperature(new BlockPos(9, 9, 9), 50.0);
        loaded.deserializeNBT(data.serializeNBT());

        assertEquals(Set.of(source), loaded.getKnownSources());
        assertEquals(Map.of(warm, 123.5), loaded.getTemperatureCache());
        // Cached particles are kept as NBT, so this one is rebuilt with
        // HeatParticle.deserializeNBT before its fields are checked.
        HeatParticle back = HeatParticle.deserializeNBT(loaded.getCachedParticles(source).get(0));
        assertEquals(List.of(1.25, -2.5, 3.75, 4.5, 0.03), List.of(back.x, back.y, back.z, back.energy, back.speed));
        assertEquals(Direction.WEST, back.direction);
        assertEquals(source, back.sourcePos);

        // Loading an empty chunk's data clears all three stores, so an empty tag is not a no-op.
        loaded.deserializeNBT(new ChunkHeatData().serializeNBT());
        assertTrue(loaded.getKnownSources().isEmpty());
        assertTrue(loaded.getTemperatureCache().isEmpty());
        assertFalse(loaded.hasCachedParticles(source));
    }
}

/*
 * Per-chunk heat state: a set of known heat source positions and a temperature cache keyed by
 * position, each with add, remove, lookup and clear operations.
 */
package com.IXSARIX.swh.api;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;

public interface ISChunkHeatHandler {

    Set<BlockPos> getKnownSources();

    Map<BlockPos, Double> getTemperatureCache();

    void addSource(BlockPos pos);

    void removeSource(BlockPos pos);

    boolean hasSource(BlockPos pos);

    void clearSources();

    void setTemperature(BlockPos pos, double temperature);

    void removeTemperature(BlockPos pos);

    Double getTemperature(BlockPos pos);

    void clearTemperatures();
}

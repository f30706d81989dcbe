/*
 * Static helpers for callers outside the simulation. Level-based reads go through the level's
 * world heat capability and fall back to a default when the capability is absent. The request,
 * cached read and clear calls go through static methods of HeatTemperaturePacket and take no
 * level.
 */
package com.IXSARIX.swh.api;

import com.IXSARIX.swh.SWHConfig;
import com.IXSARIX.swh.network.HeatTemperaturePacket;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public final class SWHSimulationAPI {

    private SWHSimulationAPI() {}

    /**
     * resolve() turns the LazyOptional into an Optional that is empty when no capability is
     * attached.
     */
    public static Optional<ISWorldHeatHandler> getWorldHeat(Level level) {
        return level.getCapability(SWHCapabilities.WORLD_HEAT).resolve();
    }

    public static Optional<ISChunkHeatHandler> getChunkHeat(LevelChunk chunk) {
        return chunk.getCapability(SWHCapabilities.CHUNK_HEAT).resolve();
    }

    public static int getTemperature(Level level, BlockPos pos) {
        // orElse evaluates SWHConfig.ROOM_TEMPERATURE.get() on every call, so the config value is
        // read even when the capability answers.
        return level.getCapability(SWHCapabilities.WORLD_HEAT)
                .map(h -> h.getTemperature(level, pos))
                .orElse(SWHConfig.ROOM_TEMPERATURE.get());
    }

    /**
     * Returns a new empty CompoundTag when the level has no world heat capability attached.
     */
    public static CompoundTag captureHeatData(Level level, BlockPos pos) {
        return getWorldHeat(level).map(h -> h.captureHeatData(pos)).orElseGet(CompoundTag::new);
    }

    /**
     * Does nothing when the level has no world heat capability attached.
     */
    public static void restoreHeatData(Level level, BlockPos pos, CompoundTag tag) {
        getWorldHeat(level).ifPresent(h -> h.restoreHeatData(pos, tag));
    }

    public static void requestTemperature(BlockPos pos) {
        HeatTemperaturePacket.request(pos);
    }

    public static int getCachedTemperature(BlockPos pos) {
        return HeatTemperaturePacket.getCached(pos);
    }

    public static void clearClientCache() {
        HeatTemperaturePacket.clear();
    }
}

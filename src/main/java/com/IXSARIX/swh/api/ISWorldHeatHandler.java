package com.IXSARIX.swh.api;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public interface ISWorldHeatHandler {

    /**
     * This fixed 20 matches only the default of the roomTemperature config. SWHSimulationAPI falls
     * back to the config value instead.
     */
    int ROOM_TEMPERATURE = 20;

    int getTemperature(Level level, BlockPos pos);

    void tick(Level level);

    void addHeatSource(BlockPos pos);

    void clearTemperature(BlockPos pos);

    void releaseParticles(BlockPos pos);

    void clearAll();

    boolean isTransferPaused();

    void setTransferPaused(boolean paused);

    void updateParticleSpeed(BlockPos pos, double speed);

    /**
     * Reads, without changing the world, the heat state of the block at pos; an empty tag when it
     * has none.
     */
    CompoundTag captureHeatData(BlockPos pos);

    /**
     * Puts heat state taken by captureHeatData into the block at pos, so the heat goes on from there.
     */
    void restoreHeatData(BlockPos pos, CompoundTag tag);
}

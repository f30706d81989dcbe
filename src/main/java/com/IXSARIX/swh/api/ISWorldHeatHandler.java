package com.IXSARIX.swh.api;

import net.minecraft.core.BlockPos;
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
}

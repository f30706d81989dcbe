// Stand-in for Minecraft's LevelChunk (swh's stand-in host): a loaded 16x16 column of a level, with the
// capabilities attached when it was loaded.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level) {
        this.level = level;
    }

    /** getLevel() */
    public Level m_62953_() { return level; }

    @Override
    public BlockState m_8055_(BlockPos pos) { return level.m_8055_(pos); }
}

// Stand-in for Minecraft's ServerPlayer (swh's stand-in host): a player's position, level and op level.
// The chunks around a player are loaded where it stands.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ServerPlayer {
    /** Chunks loaded on each side of the player's chunk. */
    public static final int VIEW_DISTANCE = 10;

    private ServerLevel level;
    private final int permissionLevel;
    private BlockPos pos = BlockPos.f_121853_;

    ServerPlayer(ServerLevel level, int permissionLevel) {
        this.level = level;
        this.permissionLevel = permissionLevel;
    }

    /** chunkPosition() */
    public ChunkPos m_146902_() { return new ChunkPos(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    /** blockPosition() */
    public BlockPos m_20183_() { return pos; }

    /** level() */
    public Level m_9236_() { return level; }

    public int getPermissionLevel() { return permissionLevel; }

    public void moveTo(BlockPos pos) {
        this.pos = pos.m_7949_();
        loadChunksAround();
    }

    void setLevel(ServerLevel level) {
        this.level = level;
        loadChunksAround();
    }

    private void loadChunksAround() {
        ChunkPos c = m_146902_();
        for (int dx = -VIEW_DISTANCE; dx <= VIEW_DISTANCE; dx++)
            for (int dz = -VIEW_DISTANCE; dz <= VIEW_DISTANCE; dz++)
                level.m_6325_(c.f_45578_ + dx, c.f_45579_ + dz);
    }
}

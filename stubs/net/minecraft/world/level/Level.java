// Stand-in for Minecraft's Level (swh's stand-in host): blocks kept per position (air where none is
// set), chunks loaded on demand (a new chunk gets its capabilities attached, and reads back what a save
// wrote for it), the game time and the build height.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class Level extends CapabilityProvider implements LevelAccessor {
    private final boolean clientSide;
    protected long gameTime;
    /** Blocks by chunk column, then by position. */
    protected final Map<Long, Map<BlockPos, BlockState>> blocks;
    /** The capability data a save wrote for each chunk. */
    protected final Map<Long, CompoundTag> savedChunks;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    protected Level(boolean clientSide, Map<Long, Map<BlockPos, BlockState>> blocks, Map<Long, CompoundTag> savedChunks) {
        this.clientSide = clientSide;
        this.blocks = blocks;
        this.savedChunks = savedChunks;
    }

    @Override
    public boolean m_5776_() { return clientSide; }

    /** getGameTime() */
    public long m_46467_() { return gameTime; }

    /** getMinBuildHeight() */
    public int m_141937_() { return -64; }

    /** getMaxBuildHeight(), exclusive */
    public int m_151558_() { return 320; }

    /** isLoaded(pos): inside the build height and in a loaded chunk. */
    public boolean m_46749_(BlockPos pos) {
        return pos.m_123342_() >= m_141937_() && pos.m_123342_() < m_151558_()
                && m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** getBlockState(pos) */
    public BlockState m_8055_(BlockPos pos) {
        Map<BlockPos, BlockState> column = blocks.get(columnOf(pos));
        BlockState state = column == null ? null : column.get(pos);
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    public void setBlock(BlockPos pos, BlockState state) {
        if (state.m_60795_()) {
            Map<BlockPos, BlockState> column = blocks.get(columnOf(pos));
            if (column != null) column.remove(pos);
        } else {
            blocks.computeIfAbsent(columnOf(pos), k -> new HashMap<>()).put(pos.m_7949_(), state);
        }
    }

    /** getChunk(x, z): loads the chunk if it is not loaded. */
    public LevelChunk m_6325_(int x, int z) {
        long key = ChunkPos.m_45589_(x, z);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = new LevelChunk(this);
            chunks.put(key, chunk);
            chunk.gatherCapabilities(LevelChunk.class, chunk);
            CompoundTag saved = savedChunks.get(key);
            if (saved != null) chunk.deserializeCaps(saved);
        }
        return chunk;
    }

    /** hasChunk(x, z) */
    public boolean m_7232_(int x, int z) { return chunks.containsKey(ChunkPos.m_45589_(x, z)); }

    /** getChunk(x, z, status, load): null where the chunk is not loaded and load is false. */
    public ChunkAccess m_6522_(int x, int z, ChunkStatus status, boolean load) {
        return load ? m_6325_(x, z) : chunks.get(ChunkPos.m_45589_(x, z));
    }

    /** Writes the capability data of every loaded chunk, as a save does. */
    protected void saveChunks() {
        chunks.forEach((key, chunk) -> savedChunks.put(key, chunk.serializeCaps()));
    }

    private static long columnOf(BlockPos pos) {
        return ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }
}

// Stand-in for Minecraft's ChunkAccess (swh's stand-in host): a chunk that can be read.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class ChunkAccess extends CapabilityProvider {
    /** getBlockState(pos) */
    public abstract BlockState m_8055_(BlockPos pos);
}

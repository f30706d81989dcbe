// Stand-in for Minecraft's Block (swh's stand-in host): a kind of block, with its tags and its default
// state.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final Set<TagKey<Block>> tags;
    BlockState defaultState = new BlockState(this, Map.of());

    @SafeVarargs
    public Block(TagKey<Block>... tags) {
        this.tags = Set.of(tags);
    }

    /** defaultBlockState() */
    public BlockState m_49966_() { return defaultState; }

    public boolean hasTag(TagKey<Block> tag) { return tags.contains(tag); }
}

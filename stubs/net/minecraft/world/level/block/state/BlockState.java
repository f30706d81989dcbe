// Stand-in for Minecraft's BlockState (swh's stand-in host): a block with values for its properties.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    /** getBlock() */
    public Block m_60734_() { return block; }

    /** isAir() */
    public boolean m_60795_() { return block == Blocks.f_50016_; }

    /** is(tag) */
    public boolean m_204336_(TagKey<Block> tag) { return block.hasTag(tag); }

    /** hasProperty(property) */
    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    /** getValue(property) */
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return property.getValueClass().cast(value);
    }

    /**
     * Unlike Minecraft, which throws for a property the block lacks and returns a shared cached
     * state, this accepts any property and builds a new state each call.
     */
    public <T extends Comparable<T>> BlockState setValue(Property<T> property, T value) {
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }
}

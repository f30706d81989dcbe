// Stand-in for Minecraft's BlockTags (swh's stand-in host): the tag keys the mod names. Which blocks
// carry a tag is the host's to say; the stand-in blocks carry none, and a caller's blocks may.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13029_ = create("f_13029_");
    public static final TagKey<Block> f_13035_ = create("f_13035_");
    public static final TagKey<Block> f_13047_ = create("f_13047_");
    public static final TagKey<Block> f_13061_ = create("f_13061_");
    public static final TagKey<Block> f_13062_ = create("f_13062_");
    public static final TagKey<Block> f_13089_ = create("f_13089_");
    public static final TagKey<Block> f_13090_ = create("f_13090_");
    public static final TagKey<Block> f_13091_ = create("f_13091_");
    public static final TagKey<Block> f_13092_ = create("f_13092_");
    public static final TagKey<Block> f_13095_ = create("f_13095_");
    public static final TagKey<Block> f_13096_ = create("f_13096_");
    public static final TagKey<Block> f_13097_ = create("f_13097_");
    public static final TagKey<Block> f_13098_ = create("f_13098_");
    public static final TagKey<Block> f_13100_ = create("f_13100_");
    public static final TagKey<Block> f_13102_ = create("f_13102_");
    public static final TagKey<Block> f_13106_ = create("f_13106_");
    public static final TagKey<Block> f_144274_ = create("f_144274_");
    public static final TagKey<Block> f_198156_ = create("f_198156_");

    private BlockTags() {}

    private static TagKey<Block> create(String name) {
        return new TagKey<>(new ResourceLocation("minecraft", name));
    }
}

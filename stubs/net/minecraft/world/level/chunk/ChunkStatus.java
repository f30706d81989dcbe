// Stand-in for Minecraft's ChunkStatus (swh's stand-in host): the stand-in only has full chunks.
package net.minecraft.world.level.chunk;

public class ChunkStatus {
    /** FULL */
    public static final ChunkStatus f_62326_ = new ChunkStatus();
}

// Stand-in for Minecraft's ChunkPos (swh's stand-in host): a chunk's coordinates, and their packing into
// one long (x in the low 32 bits, z in the high).
package net.minecraft.world.level;

public class ChunkPos {
    /** x, z */
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    /** asLong(x, z) */
    public static long m_45589_(int x, int z) {
        return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32);
    }

    /** getX(packed) */
    public static int m_45592_(long packed) { return (int) packed; }

    /** getZ(packed) */
    public static int m_45602_(long packed) { return (int) (packed >>> 32); }
}

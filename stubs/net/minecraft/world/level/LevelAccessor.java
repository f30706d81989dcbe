// Stand-in for Minecraft's LevelAccessor (swh's stand-in host): what a block event's level is.
package net.minecraft.world.level;

public interface LevelAccessor {
    /** isClientSide() */
    boolean m_5776_();
}

// Stand-in for Minecraft's Tag (swh's stand-in host): the common type of NBT values.
package net.minecraft.nbt;

public interface Tag {
}

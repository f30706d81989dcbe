// Stand-in for Minecraft's TagKey (swh's stand-in host): the name of a group of blocks.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
}

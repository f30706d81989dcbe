// Stand-in for Minecraft's Item (swh's stand-in host): a kind of item.
package net.minecraft.world.item;

public class Item {
}

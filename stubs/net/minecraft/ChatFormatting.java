// Stand-in for Minecraft's ChatFormatting (swh's stand-in host): the colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, GREEN, YELLOW, RED
}

// Stand-in for Minecraft's LocalPlayer (swh's stand-in host): the client's own player.
package net.minecraft.client.player;

public class LocalPlayer {
}

// Stand-in for Minecraft's ClientPacketListener (swh's stand-in host): the client's connection, which
// speaks for one player on the server.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final ServerPlayer player;

    public ClientPacketListener(ServerPlayer player) {
        this.player = player;
    }

    /** The server's player that this connection speaks for. */
    public ServerPlayer getServerPlayer() { return player; }
}

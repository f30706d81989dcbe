// Stand-in for Minecraft's ClientLevel (swh's stand-in host): the client's copy of the world. The stand-in
// keeps no blocks in it: nothing on the client reads them.
package net.minecraft.client.multiplayer;

import java.util.HashMap;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true, new HashMap<>(), new HashMap<>());
        gatherCapabilities(Level.class, this);
    }
}

// Stand-in for Forge's ServerStoppingEvent (swh's stand-in host), posted when a server stops.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppingEvent extends Event {
}

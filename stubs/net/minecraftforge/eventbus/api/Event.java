// Stand-in for Forge's Event (swh's stand-in host): what a bus carries. A generic event names its type
// argument, and only listeners declared for that argument get it.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Type;

public class Event {
    public Type getGenericType() { return null; }
}

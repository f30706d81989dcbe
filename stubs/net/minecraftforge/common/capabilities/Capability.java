// Stand-in for Forge's Capability (swh's stand-in host): the key under which a provider hands out a
// handler, one per type name.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    private final String name;

    Capability(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return "Capability[" + name + "]"; }
}

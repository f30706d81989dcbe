// Stand-in for Minecraft's Component (swh's stand-in host): a line of chat or tooltip text.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    /** literal(text) */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }
}

// Stand-in for Minecraft's MutableComponent (swh's stand-in host): text with its formatting.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private ChatFormatting formatting;

    MutableComponent(String text) {
        this.text = text;
    }

    /** withStyle(formatting) */
    public MutableComponent m_130940_(ChatFormatting formatting) {
        // Replaces earlier formatting; Minecraft's withStyle merges it into the style.
        this.formatting = formatting;
        return this;
    }

    public ChatFormatting getFormatting() { return formatting; }

    @Override
    public String getString() { return text; }

    @Override
    public String toString() { return text; }
}

// Stand-in for Minecraft's mutable chat component; styles are not kept.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;

    MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    /**
     * The style is dropped and the same component returned unchanged. Minecraft records the
     * formatting.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        return this;
    }

    @Override
    public ComponentContents getContents() {
        return contents;
    }

    @Override
    public String getString() {
        return contents.text();
    }

    @Override
    public String toString() {
        return getString();
    }
}

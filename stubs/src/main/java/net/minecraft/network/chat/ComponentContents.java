// Stand-in for what a chat component shows: its text as the current language reads it.
package net.minecraft.network.chat;

public interface ComponentContents {
    String text();
}

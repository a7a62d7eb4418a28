// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.FormattedText, written for this project from the mod's calls.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}

// Stand-in for Minecraft 1.20.1's net.minecraft.ChatFormatting, written for this project from the mod's calls.
package net.minecraft;

/** Text colours and formatting codes. */
public enum ChatFormatting {
    /**
     * Unlike Minecraft's, constants carry no code character or colour.
     */
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY,
    DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE,
    OBFUSCATED, BOLD, STRIKETHROUGH, UNDERLINE, ITALIC, RESET
}

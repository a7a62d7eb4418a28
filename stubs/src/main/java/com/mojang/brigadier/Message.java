// Stand-in for Brigadier's com.mojang.brigadier.Message, written for this project from the mod's calls.
package com.mojang.brigadier;

public interface Message {
    String getString();
}

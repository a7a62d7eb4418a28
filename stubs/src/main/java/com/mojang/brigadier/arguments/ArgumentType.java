// Stand-in for Brigadier's com.mojang.brigadier.arguments.ArgumentType, written for this project from the mod's calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Host: turns one typed word into a value, or explains why it can't. */
    T parse(String word) throws CommandSyntaxException;
}

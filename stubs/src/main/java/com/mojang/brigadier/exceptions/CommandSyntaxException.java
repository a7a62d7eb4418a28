// Stand-in for Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException, written for this project from the mod's calls.
package com.mojang.brigadier.exceptions;

/** A typed command could not be understood; the message is a readable English sentence. */
public class CommandSyntaxException extends Exception {
    /**
     * Brigadier's takes an exception type and a Message, not a String.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}

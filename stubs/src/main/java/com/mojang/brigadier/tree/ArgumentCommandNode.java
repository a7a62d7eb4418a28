// Stand-in for Brigadier's com.mojang.brigadier.tree.ArgumentCommandNode, written for this project from the mod's calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.function.Predicate;

/** A typed value such as &lt;magnitude&gt;. */
public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Predicate<S> requirement, Command<S> command) {
        super(name, requirement, command);
        this.type = type;
    }

    /** Host. */
    public ArgumentType<T> getType() {
        return type;
    }
}

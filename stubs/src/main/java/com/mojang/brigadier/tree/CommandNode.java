// Stand-in for Brigadier's com.mojang.brigadier.tree.CommandNode, written for this project from the mod's calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final String name;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final List<CommandNode<S>> children = new ArrayList<>();

    protected CommandNode(String name, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.requirement = requirement;
        this.command = command;
    }

    /** Host: literal text or argument name. */
    public String getName() {
        return name;
    }

    /** Host: false hides the node from this source. */
    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /** Host: the command run when input ends here, or null. */
    public Command<S> getCommand() {
        return command;
    }

    /** Host. */
    public List<CommandNode<S>> getChildren() {
        return children;
    }

    /** Host. */
    public void addChild(CommandNode<S> child) {
        children.add(child);
    }
}

// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher, written for this project from the mod's calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralCommandNode<S>> roots = new LinkedHashMap<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        // A second root of the same name replaces the first in this stub, whereas Brigadier merges
        // their children into one node.
        roots.put(node.getName(), node);
        return node;
    }

    /**
     * Host: runs a typed line such as "seismica start 7.5" (no leading slash) for the source
     * and returns the command's result.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        String line = input.trim();
        if (line.isEmpty()) {
            throw new CommandSyntaxException("No command was typed.");
        }
        // Trimming and splitting on runs of whitespace is looser than Brigadier, which rejects a
        // leading space and expects single spaces between words.
        String[] words = line.split("\\s+");
        Map<String, Object> arguments = new HashMap<>();
        List<CommandNode<S>> options = new ArrayList<>(roots.values());
        CommandNode<S> node = null;
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            CommandNode<S> next = null;
            for (CommandNode<S> child : options) {
                if (child instanceof LiteralCommandNode && child.canUse(source) && child.getName().equals(word)) {
                    next = child;
                    break;
                }
            }
            CommandSyntaxException argumentError = null;
            for (int j = 0; next == null && j < options.size(); j++) {
                if (options.get(j) instanceof ArgumentCommandNode<S, ?> argument && argument.canUse(source)) {
                    try {
                        arguments.put(argument.getName(), argument.getType().parse(word));
                        next = argument;
                    } catch (CommandSyntaxException e) {
                        if (argumentError == null) {
                            argumentError = new CommandSyntaxException(
                                    "Bad value for <" + argument.getName() + ">: " + e.getMessage());
                        }
                    }
                }
            }
            if (next == null) {
                if (argumentError != null) {
                    throw argumentError;
                }
                if (i == 0) {
                    throw new CommandSyntaxException("Unknown command '" + word + "'.");
                }
                String before = String.join(" ", Arrays.copyOfRange(words, 0, i));
                throw new CommandSyntaxException("Unknown or misplaced word '" + word + "' after '" + before + "'.");
            }
            node = next;
            options = next.getChildren();
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: '" + line + "' needs more words.");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}

// Stand-in for Brigadier's com.mojang.brigadier.builder.LiteralArgumentBuilder, written for this project from the mod's calls.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.function.Predicate;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String literal) {
        return new LiteralArgumentBuilder<>(literal);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    // Re-declared so that a call made through a raw LiteralArgumentBuilder (the mod casts to the
    // raw type) still yields a LiteralArgumentBuilder rather than a plain ArgumentBuilder.
    @Override
    public LiteralArgumentBuilder<S> then(ArgumentBuilder<S, ?> child) {
        return super.then(child);
    }

    @Override
    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
        return super.requires(requirement);
    }

    @Override
    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        return super.executes(command);
    }

    @Override
    public LiteralCommandNode<S> build() {
        // Unlike Brigadier's, the built node gets no redirect, redirect modifier or fork.
        return withChildren(new LiteralCommandNode<>(literal, getRequirement(), getCommand()));
    }
}

// Stand-in for Brigadier's com.mojang.brigadier.arguments.DoubleArgumentType, written for this project from the mod's calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double min;
    private final double max;

    private DoubleArgumentType(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public static DoubleArgumentType doubleArg() {
        return new DoubleArgumentType(-Double.MAX_VALUE, Double.MAX_VALUE);
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(String word) throws CommandSyntaxException {
        // This stub accepts a leading '+', which Brigadier's number reading rejects.
        if (!word.matches("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)")) {
            throw new CommandSyntaxException("Expected a number but found '" + word + "'.");
        }
        double value = Double.parseDouble(word);
        if (value < min) {
            throw new CommandSyntaxException("The number " + word + " is too small: it must be at least " + min + ".");
        }
        if (value > max) {
            throw new CommandSyntaxException("The number " + word + " is too large: it must be at most " + max + ".");
        }
        return value;
    }
}

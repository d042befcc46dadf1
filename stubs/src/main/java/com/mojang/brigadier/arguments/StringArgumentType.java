// Stand-in for Mojang brigadier's StringArgumentType: a word or quoted string, or the rest of the input.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) { this.greedy = greedy; }

    public static StringArgumentType string() { return new StringArgumentType(false); }
    public static StringArgumentType greedyString() { return new StringArgumentType(true); }

    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    /** The input as it is when every character may stand unquoted, else double-quoted with " and \ escaped. */
    public static String escapeIfRequired(String input) {
        for (char c : input.toCharArray())
            if (!StringReader.isAllowedInUnquotedString(c)) return '"' + input.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        return input;
    }

    public String parse(StringReader reader) throws CommandSyntaxException {
        if (!greedy) return reader.readString();
        String rest = reader.getRemaining();
        reader.setCursor(reader.getString().length());
        return rest;
    }
}

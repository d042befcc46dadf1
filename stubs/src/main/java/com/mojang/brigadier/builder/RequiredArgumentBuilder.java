// Stand-in for Mojang brigadier's RequiredArgumentBuilder: a named argument of a type, with its completions.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import javax.annotation.Nullable;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;
    @Nullable private SuggestionProvider<S> suggestionsProvider;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) {
        suggestionsProvider = provider;
        return this;
    }

    @Nullable
    public SuggestionProvider<S> getSuggestionsProvider() { return suggestionsProvider; }

    protected RequiredArgumentBuilder<S, T> getThis() { return this; }
    public String getName() { return name; }
    /**
     * Brigadier's argument node records the parsed value with its text range in the context
     * builder; this stub returns the value instead.
     */
    public Object parse(StringReader reader) throws CommandSyntaxException { return type.parse(reader); }
}

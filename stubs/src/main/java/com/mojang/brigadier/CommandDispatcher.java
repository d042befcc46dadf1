// Stand-in for Mojang brigadier's CommandDispatcher: the command tree, which parses and runs input and offers
// completions. A node's literal children are tried before its arguments, and the first full match runs.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");
    @Nullable private String error;

    public void register(LiteralArgumentBuilder<S> command) { root.then(command); }

    public boolean hasCommand(String name) {
        return root.getArguments().stream().anyMatch(c -> c.getName().equals(name));
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        error = null;
        Map<String, Object> args = new HashMap<>();
        ArgumentBuilder<S, ?> end = parse(root, new StringReader(input), source, args);
        if (end == null && error != null) throw new CommandSyntaxException(error + ": " + input);
        if (end == null || end.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return end.getCommand().run(new CommandContext<>(source, args));
    }

    /** The node where the input ends, with the arguments on the way put in args; null when nothing matches. */
    @Nullable
    private ArgumentBuilder<S, ?> parse(ArgumentBuilder<S, ?> node, StringReader reader, S source, Map<String, Object> args) {
        if (!reader.canRead()) return node;
        if (node != root) {
            if (reader.peek() != ' ') {
                error = "Expected whitespace to end one argument, but found trailing data";
                return null;
            }
            reader.skip();
        }
        int start = reader.getCursor();
        List<ArgumentBuilder<S, ?>> children = node.getArguments().stream()
                .sorted(Comparator.comparing(c -> c instanceof RequiredArgumentBuilder)).toList();
        for (ArgumentBuilder<S, ?> child : children) {
            if (!child.getRequirement().test(source)) continue;
            reader.setCursor(start);
            try {
                Object value = child.parse(reader);
                ArgumentBuilder<S, ?> end = value == null ? null : parse(child, reader, source, args);
                if (end != null) {
                    if (child instanceof RequiredArgumentBuilder) args.put(child.getName(), value);
                    return end;
                }
            } catch (CommandSyntaxException e) {
                error = e.getMessage();
            }
        }
        return null;
    }

    /** What the chat box offers for the last word of the input. */
    public List<String> getCompletionSuggestions(String input, S source) {
        // Brigadier's getCompletionSuggestions takes ParseResults and returns a CompletableFuture
        // of Suggestions. This stub takes the raw input string and returns a plain list, and it
        // silently drops syntax errors thrown by suggestion providers.
        int last = input.lastIndexOf(' ');
        Map<String, Object> args = new HashMap<>();
        ArgumentBuilder<S, ?> node = last < 0 ? root : parse(root, new StringReader(input.substring(0, last)), source, args);
        if (node == null) return List.of();
        SuggestionsBuilder builder = new SuggestionsBuilder(input, last + 1);
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (!child.getRequirement().test(source)) continue;
            if (child.getSuggestionsProvider() != null) {
                try {
                    child.getSuggestionsProvider().getSuggestions(new CommandContext<>(source, args), builder);
                } catch (CommandSyntaxException ignored) {
                }
            } else if (child instanceof LiteralArgumentBuilder && child.getName().startsWith(builder.getRemaining())) {
                builder.suggest(child.getName());
            }
        }
        return builder.build().list();
    }
}

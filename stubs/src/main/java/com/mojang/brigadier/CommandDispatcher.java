// Stand-in for Brigadier's CommandDispatcher: parses a command line through the registered nodes and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null);

    public CommandDispatcher() { }

    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    /**
     * Only the text before the last space is walked, leaving the last word for suggestions, and a
     * failure just leaves a null node. Brigadier parses the whole input and keeps the parse errors
     * and partial context in its ParseResults.
     */
    public ParseResults<S> parse(String command, S source) {
        Map<String, Object> args = new HashMap<>();
        int space = command.lastIndexOf(' ');
        CommandNode<S> node = root;
        try {
            if (space >= 0) {
                node = walk(command.substring(0, space), source, args, command);
            }
        } catch (CommandSyntaxException e) {
            node = null;
        }
        return new ParseResults<>(command, source, node, args);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = walk(input, source, args, input);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.input;
        int start = input.lastIndexOf(' ') + 1;
        SuggestionsBuilder literals = new SuggestionsBuilder(input, start);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        CommandContext<S> context = new CommandContext<>(parse.source, parse.arguments);
        for (CommandNode<S> child : parse.node == null ? List.<CommandNode<S>>of() : parse.node.getChildren()) {
            if (!child.canUse(parse.source)) {
                continue;
            }
            if (child.getType() == null) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(literals.getRemainingLowerCase())) {
                    literals.suggest(child.getName());
                }
            } else if (child.getSuggestions() != null) {
                try {
                    futures.add(child.getSuggestions().getSuggestions(context, new SuggestionsBuilder(input, start)));
                } catch (CommandSyntaxException ignored) {
                }
            }
        }
        futures.add(literals.buildFuture());
        // The merged texts go through Suggestions here, which sorts them in case-sensitive natural
        // order and drops duplicates. Brigadier sorts suggestions ignoring case.
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(v -> {
            SuggestionsBuilder all = new SuggestionsBuilder(input, start);
            futures.forEach(f -> f.join().getList().forEach(all::suggest));
            return all.build();
        });
    }

    private CommandNode<S> walk(String text, S source, Map<String, Object> args, String input)
            throws CommandSyntaxException {
        StringReader reader = new StringReader(text);
        CommandNode<S> node = root;
        while (true) {
            int start = reader.getCursor();
            int end = text.indexOf(' ', start);
            String word = text.substring(start, end < 0 ? text.length() : end);
            CommandNode<S> next = null;
            CommandSyntaxException error = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child.getType() == null && child.canUse(source) && child.getName().equals(word)) {
                    next = child;
                    reader.setCursor(start + word.length());
                }
            }
            for (CommandNode<S> child : node.getChildren()) {
                if (next == null && child.getType() != null && child.canUse(source)) {
                    reader.setCursor(start);
                    try {
                        Object value = child.getType().parse(reader);
                        if (!reader.canRead() || reader.peek() == ' ') {
                            args.put(child.getName(), value);
                            next = child;
                        }
                    } catch (CommandSyntaxException e) {
                        error = error == null ? e : error;
                    }
                }
            }
            if (next == null) {
                throw node != root && error != null ? error : new CommandSyntaxException(
                        (node == root ? "Unknown command: " : "Incorrect argument for command: ") + input);
            }
            node = next;
            if (!reader.canRead()) {
                return node;
            }
            reader.skip();
        }
    }
}

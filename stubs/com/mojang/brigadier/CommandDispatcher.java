// Stand-in for Brigadier's dispatcher: walks the command tree word by word to run a typed line or complete its last word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source, new HashMap<>());
        String[] words = input.split(" ", -1);
        ArgumentBuilder<S> node = walk(words, words.length, context);
        if (node == null || node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return node.command.run(context);
    }

    /**
     * Brigadier takes parse results and returns a future of Suggestions. This returns a sorted,
     * deduplicated list of texts from matching literals and from every visible argument's
     * provider.
     */
    public List<String> getCompletionSuggestions(String input, S source) {
        CommandContext<S> context = new CommandContext<>(source, new HashMap<>());
        String[] words = input.split(" ", -1);
        String last = words[words.length - 1];
        ArgumentBuilder<S> node = walk(words, words.length - 1, context);
        if (node == null) {
            return List.of();
        }
        Set<String> result = new TreeSet<>();
        for (ArgumentBuilder<S> child : node.children) {
            if (!child.requirement.test(source)) {
                continue;
            }
            if (child.type == null && child.name.startsWith(last)) {
                result.add(child.name);
            }
            if (child.suggestions != null) {
                result.addAll(child.suggestions.getSuggestions(context, new SuggestionsBuilder(last)).getList());
            }
        }
        return List.copyOf(result);
    }

    private ArgumentBuilder<S> walk(String[] words, int count, CommandContext<S> context) {
        ArgumentBuilder<S> node = root;
        for (int i = 0; i < count && node != null; i++) {
            node = child(node, words[i], context);
        }
        return node;
    }

    // A literal that matches the word wins over an argument, as in Brigadier.
    private ArgumentBuilder<S> child(ArgumentBuilder<S> node, String word, CommandContext<S> context) {
        if (word.isEmpty()) {
            return null;
        }
        ArgumentBuilder<S> argument = null;
        for (ArgumentBuilder<S> child : node.children) {
            if (!child.requirement.test(context.getSource())) {
                continue;
            }
            if (child.type == null && child.name.equals(word)) {
                return child;
            }
            // Only the first visible argument child is tried; Brigadier tries each one.
            if (child.type != null && argument == null) {
                argument = child;
            }
        }
        if (argument != null) {
            context.arguments().put(argument.name, argument.type.parse(word));
        }
        return argument;
    }
}

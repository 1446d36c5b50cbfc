// Stand-in for Brigadier's suggestion provider of an argument node.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.CommandContext;

@FunctionalInterface
public interface SuggestionProvider<S> {
    Suggestions getSuggestions(CommandContext<S> context, SuggestionsBuilder builder);
}

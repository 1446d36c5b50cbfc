// Stand-in for the game's suggestion helper: offers the candidates that start with the typed word.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;

public interface SharedSuggestionProvider {
    static Suggestions suggest(Collection<String> candidates, SuggestionsBuilder builder) {
        return new Suggestions(candidates.stream().filter(c -> c.startsWith(builder.getRemaining())).toList());
    }
}

// Stand-in for Brigadier's suggestions builder: the partly typed word.
package com.mojang.brigadier.suggestion;

public record SuggestionsBuilder(String getRemaining) {
}

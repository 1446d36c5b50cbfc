/*
 * Keeps one player's unlocked stage names as a set and saves them as an NBT list of string tags,
 * one per stage, in no set order.
 */
package com.lanmetra.progressionstages.data;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public class PlayerStageData implements INBTSerializable<ListTag> {

    private final Set<String> unlockedStages = new HashSet<>();

    public boolean hasStage(String stage) {
        return unlockedStages.contains(stage);
    }

    public void addStage(String stage) {
        unlockedStages.add(stage);
    }

    public void removeStage(String stage) {
        unlockedStages.remove(stage);
    }

    /**
     * Returns the live set, not a copy, so adding to or removing from it changes the player's
     * data.
     */
    public Set<String> getStages() {
        return unlockedStages;
    }

    @Override
    public ListTag serializeNBT(HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        for (String stage : unlockedStages) {
            list.add(StringTag.valueOf(stage));
        }
        return list;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, ListTag tags) {
        // Clearing first makes loading replace the current stages instead of merging with them.
        unlockedStages.clear();
        for (Tag tag : tags) {
            unlockedStages.add(tag.getAsString());
        }
    }
}

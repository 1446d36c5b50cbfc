// Stand-in for the game's registry lookup handed to NBT methods.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}

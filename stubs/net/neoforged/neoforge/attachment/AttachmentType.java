// Stand-in for NeoForge's data attachment type: makes the default value of a player's attachment.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

import net.neoforged.neoforge.common.util.INBTSerializable;

public record AttachmentType<T>(Supplier<T> defaultValue, boolean copyOnDeath) {
    /**
     * No serializer is kept here; NeoForge's serializable also attaches one.
     */
    public static <S extends INBTSerializable<?>> Builder<S> serializable(Supplier<S> defaultValue) {
        return new Builder<>(defaultValue, false);
    }

    public record Builder<T>(Supplier<T> defaultValue, boolean copied) {
        public Builder<T> copyOnDeath() {
            return new Builder<>(defaultValue, true);
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(defaultValue, copied);
        }
    }
}

// Stand-in for the game's online player: a name, data attachments loaded from saved tags when first read, messages printed as "[name] text".
package net.minecraft.server.level;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.util.INBTSerializable;

public class ServerPlayer {
    private final String name;
    private final PrintStream out;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    public final Map<AttachmentType<?>, ListTag> saved = new HashMap<>();

    public ServerPlayer(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        out.println("[" + name + "] " + message.getString());
    }

    // Dying drops each attachment whose type is not copied on death.
    public void die() {
        attachments.keySet().removeIf(type -> !type.copyOnDeath());
        saved.keySet().removeIf(type -> !type.copyOnDeath());
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, key -> {
            T value = type.defaultValue().get();
            if (saved.containsKey(type)) {
                ((INBTSerializable<ListTag>) value).deserializeNBT(null, saved.get(type));
            }
            return value;
        });
    }
}

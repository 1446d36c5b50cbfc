// Stand-in for NeoForge's deferred register: binds its holders when RegisterEvent is posted on the mod bus.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final String namespace;
    private final List<Consumer<RegisterEvent>> entries = new ArrayList<>();

    private DeferredRegister(String namespace) {
        this.namespace = namespace;
    }

    /**
     * The registry key is ignored, so every register's entries share one event map; NeoForge keeps
     * each registry apart.
     */
    public static <T> DeferredRegister<T> create(String registryKey, String namespace) {
        return new DeferredRegister<>(namespace);
    }

    public <I extends T> Supplier<I> register(String name, Supplier<? extends I> factory) {
        String id = namespace + ":" + name;
        AtomicReference<I> value = new AtomicReference<>();
        entries.add(event -> {
            value.set(factory.get());
            event.entries.put(id, value.get());
        });
        return () -> Objects.requireNonNull(value.get(), "Trying to access unbound value: " + id);
    }

    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> entries.forEach(entry -> entry.accept(event)));
    }
}

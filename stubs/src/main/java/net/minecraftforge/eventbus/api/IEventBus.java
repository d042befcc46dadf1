// Stand-in for Forge's IEventBus, run by NeoForged's event bus (which finds a listener's event type from its
// method reference).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

import net.neoforged.bus.api.BusBuilder;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> T post(T event);

    static IEventBus create() {
        net.neoforged.bus.api.IEventBus bus = BusBuilder.builder().build();
        return new IEventBus() {
            public <T extends Event> void addListener(Consumer<T> listener) { bus.addListener(listener); }
            public <T extends Event> T post(T event) { return bus.post(event); }
        };
    }
}

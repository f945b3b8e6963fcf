package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/** Stand-in for Forge's event bus interface. */
public interface IEventBus {
    /** A class adds its static @SubscribeEvent methods, an object its instance ones; each only once. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Calls, in the order registered, each listener whose event type is the event's class or a supertype. */
    void post(Event event);
}

// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus (event bus interface).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance methods. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Returns whether the event ended up cancelled. */
    boolean post(Event event);
}

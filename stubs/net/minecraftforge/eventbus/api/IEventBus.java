// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus (event bus interface).
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance methods. */
    void register(Object target);

    /** Returns whether the event ended up cancelled. */
    boolean post(Event event);
}

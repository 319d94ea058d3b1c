// Stand-in for Forge's net.minecraftforge.client.event.ClientPlayerNetworkEvent (client connection events).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** Posted when the client player leaves the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}

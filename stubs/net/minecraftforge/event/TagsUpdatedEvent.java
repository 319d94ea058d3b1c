// Stand-in for Forge's net.minecraftforge.event.TagsUpdatedEvent (posted after tags are bound).
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class TagsUpdatedEvent extends Event {
}

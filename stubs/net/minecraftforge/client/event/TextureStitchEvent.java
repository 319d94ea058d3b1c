// Stand-in for Forge's net.minecraftforge.client.event.TextureStitchEvent (atlas stitching events).
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraftforge.eventbus.api.Event;

public abstract class TextureStitchEvent extends Event {
    private final TextureAtlas atlas;

    protected TextureStitchEvent(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    public TextureAtlas getAtlas() {
        return atlas;
    }

    /** Posted once an atlas is stitched. */
    public static class Post extends TextureStitchEvent {
        public Post(TextureAtlas atlas) {
            super(atlas);
        }
    }
}

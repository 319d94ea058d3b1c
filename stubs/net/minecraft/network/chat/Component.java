// Stand-in for Minecraft's net.minecraft.network.chat.Component (chat/tooltip text).
package net.minecraft.network.chat;

public interface Component {
    // A translatable component's string is its key (the stand-in has no language files).
    String getString();

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key);
    }
}

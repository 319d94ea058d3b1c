// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager (resources are read by the host's loader instead).
package net.minecraft.server.packs.resources;

public interface ResourceManager {
    enum Empty implements ResourceManager { INSTANCE }
}

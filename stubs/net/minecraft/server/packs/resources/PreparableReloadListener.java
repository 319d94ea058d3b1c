// Stand-in for Minecraft's net.minecraft.server.packs.resources.PreparableReloadListener (anything reloaded with the data packs).
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}

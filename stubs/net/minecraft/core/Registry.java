// Stand-in for Minecraft's net.minecraft.core.Registry (registry type marker; Forge registries hold the entries).
package net.minecraft.core;

public interface Registry<T> {
}

// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry (id <-> object registry).
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public interface IForgeRegistry<V> {
    @Nullable
    ResourceLocation getKey(V value);

    @Nullable
    V getValue(ResourceLocation key);

    boolean containsKey(ResourceLocation key);

    Collection<V> getValues();

    Set<ResourceLocation> getKeys();

    /** Stand-in registration (the host's DeferredRegisters and the vanilla Blocks/Items classes). */
    void register(ResourceLocation key, V value);
}

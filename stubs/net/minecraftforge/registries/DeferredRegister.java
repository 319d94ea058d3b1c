// Stand-in for Forge's net.minecraftforge.registries.DeferredRegister (entries registered when the host runs it).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private static final List<DeferredRegister<?>> ATTACHED = new ArrayList<>();

    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(ForgeRegistry.byKey(key), modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(modid, name);
        // A repeated name replaces the earlier supplier, where Forge throws on a duplicate
        // registration.
        entries.put(id, supplier);
        return new RegistryObject<>(id, registry);
    }

    /** Attaching to the mod bus is what makes the host run this register. */
    public void register(IEventBus bus) {
        synchronized (ATTACHED) {
            // The bus goes unused and a second call adds the register twice; Forge listens on the
            // bus and refuses a second one.
            ATTACHED.add(this);
        }
    }

    /** Host: registers, in declaration order, the entries of every attached register for this registry. */
    public static void registerAttached(IForgeRegistry<?> registry) {
        List<DeferredRegister<?>> attached;
        synchronized (ATTACHED) {
            attached = new ArrayList<>(ATTACHED);
        }
        for (DeferredRegister<?> register : attached) {
            if (register.registry == registry) {
                register.registerEntries();
            }
        }
    }

    private void registerEntries() {
        entries.forEach((id, supplier) -> registry.register(id, supplier.get()));
    }
}

// Stand-in for Minecraft's net.minecraft.tags.TagKey (tag id; members are bound by the stand-in tag loader).
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Names a tag by registry key and id, and answers membership from a shared static map filled
 * through bind.
 */
public final class TagKey<T> {
    private static final Map<TagKey<?>, Set<?>> BINDINGS = new ConcurrentHashMap<>();
    public final ResourceKey<? extends Registry<T>> f_203868_;
    public final ResourceLocation f_203869_;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.f_203868_ = registry;
        this.f_203869_ = location;
    }

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    // Stand-in binding: the host's tag loader sets each tag's members; unbound tags are empty.
    public static void bind(TagKey<?> tag, Set<?> members) {
        // Copies the set, so a null member throws.
        BINDINGS.put(tag, Set.copyOf(members));
    }

    public static void clearBindings() {
        BINDINGS.clear();
    }

    public boolean contains(Object value) {
        return BINDINGS.getOrDefault(this, Set.of()).contains(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagKey<?> t && t.f_203868_.equals(f_203868_) && t.f_203869_.equals(f_203869_);
    }

    @Override
    public int hashCode() {
        return 31 * f_203868_.hashCode() + f_203869_.hashCode();
    }

    @Override
    public String toString() {
        return "TagKey[" + f_203868_.m_135782_() + " / " + f_203869_ + "]";
    }
}

// Stand-in for Create's SimpleRegistry (values looked up per key through registered providers, first answer wins).
package com.simibubi.create.api.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class SimpleRegistry<K, V> {
    private final List<Function<K, V>> providers = new ArrayList<>();

    public void registerProvider(Function<K, V> provider) {
        providers.add(provider);
    }

    public V get(K key) {
        for (Function<K, V> provider : providers) {
            V value = provider.apply(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}

// Stand-in for Minecraft's net.minecraft.world.level.block.state.StateDefinition (all states of a block, built from its properties).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final List<S> states;

    private StateDefinition(List<S> states) {
        this.states = states;
    }

    public S m_61090_() {
        return states.get(0);
    }

    public List<S> m_61056_() {
        return states;
    }

    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values, Map<Map<Property<?>, Comparable<?>>, S> table);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> m_61104_(Property<?>... added) {
            // A repeated name silently replaces the earlier property here, while vanilla throws
            // IllegalArgumentException on a duplicate.
            for (Property<?> property : added) properties.put(property.m_61708_(), property);
            return this;
        }

        /** Creates one state per combination of values (first values first), all sharing one lookup table. */
        public StateDefinition<O, S> m_61101_(Factory<O, S> factory) {
            List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
            combos.add(new LinkedHashMap<>());
            // Properties combine in the order they were added here, while vanilla sorts them by
            // name, so the first state can differ.
            for (Property<?> property : properties.values()) {
                List<Map<Property<?>, Comparable<?>>> grown = new ArrayList<>();
                for (Map<Property<?>, Comparable<?>> combo : combos) {
                    for (Comparable<?> value : property.m_6908_()) {
                        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(combo);
                        next.put(property, value);
                        grown.add(next);
                    }
                }
                combos = grown;
            }
            Map<Map<Property<?>, Comparable<?>>, S> table = new HashMap<>();
            List<S> states = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                S state = factory.create(owner, Collections.unmodifiableMap(combo), table);
                table.put(combo, state);
                states.add(state);
            }
            return new StateDefinition<>(List.copyOf(states));
        }
    }
}

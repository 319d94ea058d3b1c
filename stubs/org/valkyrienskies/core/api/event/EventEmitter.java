// Stand-in for Valkyrien Skies' event emitters (listeners added with on(...), called in order on emit).
package org.valkyrienskies.core.api.event;

import java.util.ArrayList;
import java.util.List;

public final class EventEmitter<T> {
    private final List<Listener<T>> listeners = new ArrayList<>();

    public interface Listener<T> {
        void accept(T event, RegisteredListener handle);
    }

    public RegisteredListener on(Listener<T> listener) {
        listeners.add(listener);
        return () -> listeners.remove(listener);
    }

    public void emit(T event) {
        for (Listener<T> listener : List.copyOf(listeners)) {
            listener.accept(event, () -> listeners.remove(listener));
        }
    }
}

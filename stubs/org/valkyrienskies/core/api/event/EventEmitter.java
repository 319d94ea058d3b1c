// Stand-in for Valkyrien Skies' event emitters (listeners added with on(...), called in order on emit).
package org.valkyrienskies.core.api.event;

import java.util.ArrayList;
import java.util.List;

public final class EventEmitter<T> {
    private final List<Listener<T>> listeners = new ArrayList<>();

    public interface Listener<T> {
        void accept(T event, RegisteredListener handle);
    }

    public void on(Listener<T> listener) {
        listeners.add(listener);
    }

    /** Each listener gets a null handle: no listener here unregisters itself. */
    public void emit(T event) {
        for (Listener<T> listener : List.copyOf(listeners)) {
            listener.accept(event, null);
        }
    }
}

// Stand-in for Valkyrien Skies' org.valkyrienskies.core.api.event.RegisteredListener (handle of an event listener).
package org.valkyrienskies.core.api.event;

public interface RegisteredListener {
    void unregister();
}

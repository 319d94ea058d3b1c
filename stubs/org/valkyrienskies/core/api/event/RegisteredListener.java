// Stand-in for Valkyrien Skies' org.valkyrienskies.core.api.event.RegisteredListener (handle of an event listener; the mod calls none of its members).
package org.valkyrienskies.core.api.event;

public interface RegisteredListener {
}

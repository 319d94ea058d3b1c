// Stand-in for WorldEdit's com.sk89q.worldedit.util.eventbus.EventBus (dispatches events to @Subscribe methods by priority).
package com.sk89q.worldedit.util.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventBus {
    private static final Logger LOGGER = LoggerFactory.getLogger(EventBus.class);
    private final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    public synchronized void register(Object object) {
        for (Method method : object.getClass().getMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null && method.getParameterCount() == 1) {
                handlers.add(new EventHandler(subscribe.priority(), object, method));
            }
        }
        handlers.sort(Comparator.comparing(EventHandler::priority)); // stable: same priority keeps registration order
    }

    public void post(Object event) {
        for (EventHandler handler : handlers) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            try {
                handler.method().invoke(handler.target(), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                // As the host does: a failing handler is logged and the others still run.
                LOGGER.error("Could not dispatch event {} to {}", event, handler.method(),
                        e instanceof InvocationTargetException ite ? ite.getCause() : e);
            }
        }
    }
}

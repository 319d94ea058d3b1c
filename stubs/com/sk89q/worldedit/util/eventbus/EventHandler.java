// Stand-in for WorldEdit's com.sk89q.worldedit.util.eventbus.EventHandler (a subscribed method and its priority).
package com.sk89q.worldedit.util.eventbus;

import java.lang.reflect.Method;

public record EventHandler(Priority priority, Object target, Method method) {
    public enum Priority { VERY_EARLY, NORMAL }
}

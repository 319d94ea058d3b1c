// Stand-in for WorldEdit's com.sk89q.worldedit.util.eventbus.Subscribe (marks an event bus handler method).
package com.sk89q.worldedit.util.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    EventHandler.Priority priority() default EventHandler.Priority.NORMAL;
}

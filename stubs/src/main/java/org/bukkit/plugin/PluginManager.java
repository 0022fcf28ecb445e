// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.lang.reflect.*;
import java.util.*;

import org.bukkit.event.*;

public class PluginManager {

    private final Map<Method, Listener> handlers = new LinkedHashMap<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.put(method, listener);
            }
        }
    }

    /** Runs the handlers of the event's type or a supertype in priority order, then prints the outcome. */
    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
                EventHandler annotation = handler.getKey().getAnnotation(EventHandler.class);
                if (annotation.priority() == priority && handler.getKey().getParameterTypes()[0].isInstance(event)
                        && !(annotation.ignoreCancelled() && event.isCancelled())) {
                    try {
                        handler.getKey().invoke(handler.getValue(), event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // A handler exception stops dispatch here, whereas Bukkit logs it and goes
                        // on.
                        throw new RuntimeException(e.getCause() == null ? e : e.getCause());
                    }
                }
            }
        }
        // Prints each outcome, which Bukkit does not do, and the tests read these lines.
        System.out.println(event.getClass().getSimpleName() + " " + event.getPlayer().getName()
                + (event.isCancelled() ? ": cancelled" : ": went ahead"));
    }
}

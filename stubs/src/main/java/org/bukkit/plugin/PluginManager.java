// Stand-in for the Bukkit API (no registry serves it): finds plugins by name, enables and
// disables them, and calls their event handlers in priority order.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class PluginManager {

    private record RegisteredHandler(Plugin plugin, Listener listener, Method method, EventHandler handler) {
    }

    private final BukkitScheduler scheduler;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<RegisteredHandler> handlers = new ArrayList<>();

    public PluginManager(BukkitScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public List<Plugin> getPlugins() {
        return List.copyOf(plugins.values());
    }

    /** Installs the plugin under its name and enables it. */
    public void enablePlugin(JavaPlugin plugin) {
        plugins.put(plugin.getName(), plugin);
        plugin.setEnabled(true);
    }

    /** Marks the plugin disabled and drops its tasks and event handlers. */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        ((JavaPlugin) plugin).setEnabled(false);
        scheduler.cancelTasks(plugin);
        handlers.removeIf(handler -> handler.plugin() == plugin);
    }

    /** Registers every public @EventHandler method of the listener that takes one event. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // No check that the plugin is enabled, which Bukkit makes, and only public methods are
        // seen, while Bukkit also takes the listener class's own non-public ones.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new RegisteredHandler(plugin, listener, method, handler));
            }
        }
        // A stable sort, so handlers of one priority keep their registration order.
        handlers.sort(Comparator.comparing(registered -> registered.handler().priority()));
    }

    /**
     * Hands the event to each handler that takes its type, from LOWEST to MONITOR. Handlers with
     * ignoreCancelled skip an event that is cancelled by then; a handler's exception is logged.
     */
    public void callEvent(Event event) {
        for (RegisteredHandler registered : List.copyOf(handlers)) {
            if (!registered.method().getParameterTypes()[0].isInstance(event)
                    || !handlers.contains(registered)) {
                continue;
            }
            if (registered.handler().ignoreCancelled() && event instanceof Cancellable cancellable
                    && cancellable.isCancelled()) {
                continue;
            }
            try {
                registered.method().invoke(registered.listener(), event);
            } catch (InvocationTargetException exception) {
                registered.plugin().getLogger().log(Level.SEVERE, "Could not pass "
                        + event.getClass().getSimpleName() + " to " + registered.plugin().getName(),
                        exception.getCause());
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }
}

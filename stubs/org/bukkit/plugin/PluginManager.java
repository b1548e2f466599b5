// Stand-in for the Bukkit API's plugin manager: enabled plugins by plugin.yml's name, their permissions' defaults,
// and their listeners, which get each event of their @EventHandler methods' parameter type.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(JavaPlugin plugin, Listener listener, Method method) {
    }

    private final Map<String, JavaPlugin> plugins = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugins.put(plugin.getName(), plugin);
        Object permissions = plugin.getDescription().get("permissions");
        if (permissions instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) permissions).entrySet()) {
                Object def = ((Map<?, ?>) entry.getValue()).get("default");
                permissionDefaults.put(entry.getKey().toString(), String.valueOf(def));
            }
        }
        plugin.onEnable();
    }

    public void disablePlugin(JavaPlugin plugin) {
        plugin.onDisable();
        handlers.removeIf(handler -> handler.plugin() == plugin);
        plugins.remove(plugin.getName());
    }

    // "op" for a permission that no plugin names.
    public String getPermissionDefault(String permission) {
        return permissionDefaults.getOrDefault(permission, "op");
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    public <T extends Event> T callEvent(T event) {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin().getName());
                    (e.getCause() == null ? e : e.getCause()).printStackTrace();
                }
            }
        }
        if (event.isCancelled()) {
            System.out.println(event.getClass().getSimpleName() + " of " + event.getPlayer().getName() + " is cancelled");
        }
        return event;
    }
}

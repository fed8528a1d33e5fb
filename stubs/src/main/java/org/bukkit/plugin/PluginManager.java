// Stand-in (stubs/) of Bukkit's PluginManager: loads, enables and disables plug-ins, holds their
// commands and calls their event handlers.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Server server;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	public PluginManager(Server server) { this.server = server; }

	/** Loads the main class that the plugin.yml names from the loader. */
	public JavaPlugin load(ClassLoader loader, Map<String, Object> yml) throws ReflectiveOperationException {
		PluginDescriptionFile description = new PluginDescriptionFile(yml);
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(server, description, loader);
		for (String name : description.getCommands()) commands.put(name, new PluginCommand(name));
		plugins.put(description.getName(), plugin);
		return plugin;
	}

	/** Enables the loaded plug-ins, each after those it soft-depends on. */
	public void enableAll() {
		List<JavaPlugin> waiting = new ArrayList<>(plugins.values());
		while (!waiting.isEmpty()) {
			JavaPlugin next = waiting.get(0);
			for (JavaPlugin plugin : waiting) {
				if (waiting.stream().noneMatch(other -> plugin.getDescription().getSoftDepend().contains(other.getDescription().getName()))) {
					next = plugin;
					break;
				}
			}
			waiting.remove(next);
			enablePlugin(next);
		}
	}

	public PluginCommand getCommand(String name) { return commands.get(name); }

	public boolean isPluginEnabled(String name) {
		JavaPlugin plugin = plugins.get(name);
		return plugin != null && plugin.isEnabled();
	}

	public void enablePlugin(JavaPlugin plugin) { plugin.setEnabled(true); }

	/** Calls onDisable, then drops the plug-in's listeners and tasks. */
	public void disablePlugin(JavaPlugin plugin) {
		plugin.setEnabled(false);
		handlers.removeIf(handler -> handler.plugin == plugin);
		server.cancelTasks(plugin);
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) handlers.add(new Handler(plugin, listener, method));
		}
	}

	/** Calls each handler that takes this kind of event; a handler's exception is printed, as a server logs it. */
	public void callEvent(Object event) {
		for (Handler handler : new ArrayList<>(handlers)) {
			if (!handler.method.getParameterTypes()[0].isInstance(event)) continue;
			try {
				handler.method.invoke(handler.listener, event);
			} catch (InvocationTargetException e) {
				server.out.println("[Server] Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin.getDescription().getName());
				e.getCause().printStackTrace(server.out);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static class Handler {
		final JavaPlugin plugin;
		final Listener listener;
		final Method method;

		Handler(JavaPlugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
		}
	}
}

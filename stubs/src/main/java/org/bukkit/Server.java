// Stand-in (stubs/) of a Bukkit server: one folder, the plug-ins, the players online, and the
// scheduled tasks that tick() runs. Everything it shows goes to one PrintStream.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final File folder;
	public final PrintStream out;
	private final PluginManager pluginManager = new PluginManager(this);
	private final List<Player> players = new ArrayList<>();
	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) { out.println("[Server] " + message); }
	};

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		// Each new server replaces the static one, so tests can start one after another; Bukkit's
		// own setServer throws once a server is set.
		Bukkit.setServer(this);
	}

	/** Loads the plug-in whose plugin.yml the loader holds (and the GemsEconomy stand-in), enables them and returns the plug-in. */
	public JavaPlugin start(ClassLoader loader, boolean economy) throws Exception {
		if (economy) {
			pluginManager.load(Server.class.getClassLoader(),
					new Yaml().load("{name: GemsEconomy, version: '1.0', main: me.xanium.gemseconomy.GemsEconomy}"));
		}
		JavaPlugin plugin = pluginManager.load(loader, new Yaml().load(loader.getResourceAsStream("plugin.yml")));
		pluginManager.enableAll();
		return plugin;
	}

	public Player join(String name, boolean op) {
		Player player = new Player(name, op);
		players.add(player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	/** Runs a command line ("label arg arg") as the sender, as typed after the slash. */
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		PluginCommand command = pluginManager.getCommand(words[0]);
		if (command == null || command.getExecutor() == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/**
	 * Scheduled tasks run only while tick is called, for the given number of ticks, unlike a
	 * Bukkit server, which ticks by itself about twenty times a second.
	 */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			currentTick++;
			for (Task task : new ArrayList<>(tasks)) {
				if (task.next <= currentTick) {
					task.next += task.period;
					task.runnable.run();
				}
			}
		}
	}

	public void schedule(JavaPlugin plugin, Runnable runnable, long delay, long period) {
		tasks.add(new Task(plugin, runnable, currentTick + delay, period));
	}

	public void cancelTasks(JavaPlugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	public CommandSender getConsoleSender() { return console; }

	public PluginManager getPluginManager() { return pluginManager; }

	public Collection<Player> getOnlinePlayers() { return players; }

	public Inventory createInventory(Object owner, int size, String title) {
		if (size <= 0 || size > 54 || size % 9 != 0) {
			throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, up to 54: " + size);
		}
		return new Inventory(size, title);
	}

	private static class Task {
		final JavaPlugin plugin;
		final Runnable runnable;
		long next;
		final long period;

		Task(JavaPlugin plugin, Runnable runnable, long next, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}
}

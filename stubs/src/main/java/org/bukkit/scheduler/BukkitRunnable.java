// Stand-in (stubs/) of Bukkit's BukkitRunnable: a task the server runs on its ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
	/** Runs after delay ticks, then every period ticks, until the plug-in is disabled. */
	public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
		plugin.getServer().schedule(plugin, this, delay, period);
	}
}

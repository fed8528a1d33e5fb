// Stand-in (stubs/) of the plug-in's statistics client: its service can't be reached from here,
// so this sends nothing.
package me.bralatro.enchanter.bstats;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	public Metrics(JavaPlugin plugin) {
	}
}

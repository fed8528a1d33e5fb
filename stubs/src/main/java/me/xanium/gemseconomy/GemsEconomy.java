// Stand-in (stubs/) of the GemsEconomy plug-in: one balance per player, every account starting
// with 100. The stub server enables it as "GemsEconomy".
package me.xanium.gemseconomy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

public class GemsEconomy extends JavaPlugin {
	private static GemsEconomy instance;
	public final Map<UUID, Double> balances = new HashMap<>();

	@Override
	public void onEnable() { instance = this; }

	public static GemsEconomy getInstance() { return instance; }
}

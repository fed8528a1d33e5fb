/*
 * Plugin entry point that sets up the plugin when the server enables it: it reads the server's
 * version tag, writes the default config if none exists, optionally checks for updates, registers
 * the enchanter command and an event listener, starts metrics, then reloads settings through a
 * version-specific class. The instance, with its public fields, is passed to each of these
 * helpers.
 */
package me.bralatro.enchanter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.bralatro.enchanter.bstats.Metrics;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	public String eninvname = "";
	public String ready = "";
	public String cancelname = "";

	public int enchantslot = 11;
	public int bookslot = 15;

	public Inventory enchanterinv = null;
	public List<Material> enabledenchant = new ArrayList<Material>();
	public String prefix = ChatColor.WHITE + "[" + ChatColor.BLUE + "BookEnchanter" + ChatColor.WHITE + "] ";

	public String version = "";

	/**
	 * The version tag is the fourth dot-separated part of the server class's package name, such as
	 * v1_13_R2; any tag containing v1_13 chooses V1_13, and every other tag falls back to V1_12.
	 */
	@SuppressWarnings("deprecation")
	public void onEnable() {
		// Getting server version.
		version = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];

		// Checking if file exists and if not creating.
		File f = new File(getDataFolder(), "config.yml");
		// An existing config.yml is left untouched.
		if (!f.exists()) {
			this.getConfig().options().copyDefaults(true);
			this.saveDefaultConfig();
		}

		// Checking for updates.
		if (getConfig().getBoolean("Options.check-update")) {
			getLogger().info(prefix + ChatColor.YELLOW + "Checking for updates...");
			Updater update = new Updater(this, 61798);
			
			// Any exception from the update check is logged, and enabling still continues.
			try {
				if (update.checkForUpdates())
					getLogger()
							.info(prefix + ChatColor.DARK_RED + "New version is avaible! Please download!");
				else
					getLogger().info(prefix + ChatColor.GREEN + "This is the newest version :)");
			} catch (Exception e) {
				getLogger().info(prefix + ChatColor.DARK_RED + "Could not check the versions! :/");
				e.printStackTrace();
			}
		}

		// Registering command and events.
		getCommand("enchanter").setExecutor(new Commands(this));
		getServer().getPluginManager().registerEvents(new Events(this), this);

		// Bstats
		new Metrics(this);

		// Reloading the config
		if (version.contains("v1_13"))
			new V1_13(this).reload();
		else
			new V1_12(this).reload();
	}

	public void onDisable() {
	}
}

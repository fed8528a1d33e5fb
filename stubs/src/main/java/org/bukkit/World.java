// Stand-in (stubs/) of Bukkit's World: an item dropped on the ground is shown, then nothing keeps it.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {
	public void dropItem(Location location, ItemStack item) { Bukkit.getServer().out.println("[dropped " + item + "]"); }
}

// Stand-in (stubs/) of Bukkit's enchantments: a short list under Bukkit's names, each with its
// maximum level and the materials it fits.
package org.bukkit.enchantments;

import static org.bukkit.Material.*;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public enum Enchantment {
	DAMAGE_ALL(5, IRON_SWORD, DIAMOND_SWORD, DIAMOND_AXE),
	FIRE_ASPECT(2, IRON_SWORD, DIAMOND_SWORD),
	DIG_SPEED(5, DIAMOND_PICKAXE, DIAMOND_AXE),
	DURABILITY(3, IRON_SWORD, DIAMOND_SWORD, DIAMOND_AXE, DIAMOND_PICKAXE, DIAMOND_CHESTPLATE, BOW),
	PROTECTION_ENVIRONMENTAL(4, DIAMOND_CHESTPLATE),
	ARROW_INFINITE(1, BOW),
	MENDING(1, IRON_SWORD, DIAMOND_SWORD, DIAMOND_AXE, DIAMOND_PICKAXE, DIAMOND_CHESTPLATE, BOW);

	private final int maxLevel;
	private final List<Material> fits;

	Enchantment(int maxLevel, Material... fits) {
		this.maxLevel = maxLevel;
		this.fits = Arrays.asList(fits);
	}

	/** The enchantment of that name, or null when there is none. */
	public static Enchantment getByName(String name) {
		for (Enchantment enchantment : values()) {
			if (enchantment.name().equals(name)) return enchantment;
		}
		return null;
	}

	public String getName() { return name(); }

	public int getMaxLevel() { return maxLevel; }

	public boolean canEnchantItem(ItemStack item) { return fits.contains(item.getType()); }
}

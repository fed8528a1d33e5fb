// Stand-in (stubs/) of Bukkit's materials: those the shipped files name, and a few tools, armour
// and plain blocks.
package org.bukkit;

public enum Material {
	AIR, STONE, DIRT, PAPER, BOOK, ENCHANTED_BOOK,
	BLACK_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE,
	IRON_SWORD, DIAMOND_SWORD, DIAMOND_AXE, DIAMOND_PICKAXE, DIAMOND_CHESTPLATE, BOW;

	/** The material of that name, or null when there is none. */
	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) return material;
		}
		return null;
	}
}

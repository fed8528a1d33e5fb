// Stand-in (stubs/) of Bukkit's Inventory: titled slots that hold items; an empty slot holds null.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {
	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	public String getTitle() { return title; }

	public int getSize() { return items.length; }

	public ItemStack getItem(int slot) { return items[slot]; }

	public void setItem(int slot, ItemStack item) {
		items[slot] = item == null || item.getType() == Material.AIR ? null : item;
	}

	/** Puts each item into the first empty slot; gives back, by argument index, those that find no room. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int index = 0; index < add.length; index++) {
			int slot = Arrays.asList(items).indexOf(null);
			if (slot < 0) left.put(index, add[index]);
			else items[slot] = add[index];
		}
		return left;
	}
}

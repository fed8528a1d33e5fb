// Stand-in (stubs/) of Bukkit's PlayerInventory: 36 slots, one of them held in the main hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
	private int held;

	public PlayerInventory() { super(36, "Crafting"); }

	/** The live stack in the held slot, or an AIR stack when that slot is empty. */
	public ItemStack getItemInMainHand() {
		ItemStack item = getItem(held);
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	public int getHeldItemSlot() { return held; }

	public void setHeldItemSlot(int slot) { held = slot; }
}

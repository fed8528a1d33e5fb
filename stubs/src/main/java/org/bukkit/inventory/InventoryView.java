// Stand-in (stubs/) of Bukkit's InventoryView: what a player has open.
package org.bukkit.inventory;

public class InventoryView {
	private final Inventory top;

	public InventoryView(Inventory top) { this.top = top; }

	public Inventory getTopInventory() { return top; }

	public String getTitle() { return top.getTitle(); }

	public ItemStack getItem(int slot) { return top.getItem(slot); }

	public void setItem(int slot, ItemStack item) { top.setItem(slot, item); }
}

// Stand-in (stubs/) of Bukkit's InventoryClickEvent: a click on one slot of an inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit's, it holds no click type, cursor or action, only the slot.
 */
public class InventoryClickEvent {
	private final Player who;
	private final Inventory clicked;
	private final int slot;
	private boolean cancelled;

	public InventoryClickEvent(Player who, Inventory clicked, int slot) {
		this.who = who;
		this.clicked = clicked;
		this.slot = slot;
	}

	public Player getWhoClicked() { return who; }

	public Inventory getClickedInventory() { return clicked; }

	public int getSlot() { return slot; }

	public ItemStack getCurrentItem() { return clicked.getItem(slot); }

	public boolean isCancelled() { return cancelled; }

	public void setCancelled(boolean cancel) { cancelled = cancel; }
}

// Stand-in (stubs/) of Bukkit's Player: what the server shows the player is printed. An operator
// holds every permission, others none. click() is how the console and the tests act in a menu.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
	private final String name;
	private boolean op;
	private final PlayerInventory inventory = new PlayerInventory();
	private Inventory open;

	public Player(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public void sendMessage(String message) { Bukkit.getServer().out.println("[to " + name + "] " + message); }

	public boolean hasPermission(String node) { return op; }

	public boolean isOp() { return op; }

	public void setOp(boolean value) { op = value; }

	public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)); }

	public Location getLocation() { return new Location(); }

	public PlayerInventory getInventory() { return inventory; }

	public void openInventory(Inventory menu) {
		closeInventory();
		open = menu;
	}

	public void closeInventory() {
		Inventory closed = open;
		open = null;
		if (closed != null) Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
	}

	/** The open menu, or the player's own inventory, titled Crafting, when none is open. */
	public InventoryView getOpenInventory() { return new InventoryView(open != null ? open : inventory); }

	/** Nothing to resend: the stand-in has no client. */
	public void updateInventory() {
	}

	public void playEffect(Location location, Effect effect, int data) {
		Bukkit.getServer().out.println("[effect " + effect + " to " + name + "]");
	}

	/** The world the player is in. */
	public World getWorld() { return new World(); }

	public Spigot spigot() { return new Spigot(); }

	public class Spigot {
		public void sendMessage(BaseComponent component) {
			String click = component.getClickEvent() == null ? "" : " [click: " + component.getClickEvent().getValue() + "]";
			Player.this.sendMessage(component.toPlainText() + click);
		}
	}

	/**
	 * Clicks a slot of the open menu, with the held item when put is true. When no handler
	 * cancels the click, the held item goes into an empty slot, or the slot's item comes back.
	 */
	public void click(int slot, boolean put) {
		if (open == null) throw new IllegalStateException(name + " has no menu open");
		Inventory menu = open;
		InventoryClickEvent event = new InventoryClickEvent(this, menu, slot);
		Bukkit.getServer().getPluginManager().callEvent(event);
		if (event.isCancelled()) return;
		ItemStack held = inventory.getItemInMainHand();
		if (menu.getItem(slot) == null && put && held.getType() != Material.AIR) {
			menu.setItem(slot, held);
			inventory.setItem(inventory.getHeldItemSlot(), null);
		} else if (menu.getItem(slot) != null) {
			inventory.addItem(menu.getItem(slot));
			menu.setItem(slot, null);
		}
	}
}

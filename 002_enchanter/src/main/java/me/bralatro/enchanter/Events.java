/*
 * Runs the book-enchanting menu and an update notice. On join, an operator may be told about a
 * newer version. Closing the menu returns whatever sits in its enchant and book slots. Clicking
 * the ready button copies the enchantments stored in a book onto a copy of the item and gives that
 * copy back, and the cancel button returns both inputs. The menu is recognised by its configured
 * title. Each handler first points the plugin's shared enchanter inventory at that event's menu,
 * so the slot getters it calls afterwards read that menu.
 */
package me.bralatro.enchanter;

import java.util.ArrayList;
import java.util.List;

import me.bralatro.enchanter.utils.ItemGiver;
import me.bralatro.enchanter.utils.Updater;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

public class Events implements Listener {
	
	/**
	 * Source of config, message texts, the two slot indexes, the button names and the shared
	 * enchanter inventory used by every handler.
	 */
	private BookEnchanter plugin;
	
	public Events(BookEnchanter plugin) {
		this.plugin = plugin;
	}
	
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		
		// The check runs only when the option is enabled and the joining player is an operator. An
		// exception from the updater is logged with its stack trace instead of being thrown out of
		// the handler.
		if(!plugin.getConfig().getBoolean("Options.check-update")) {return;}
		if(!e.getPlayer().isOp()) {return;}
			plugin.getLogger().info(plugin.getPrefix()+"\u00A74Checking for updates...");
			Updater update = new Updater(this.plugin, 61798);
			try {
				if(update.checkForUpdates()) {
					e.getPlayer().sendMessage(plugin.getPrefix()+"\u00A74New version is avaible! Please download!");
				}
			}catch(Exception ex) {
				plugin.getLogger().info(plugin.getPrefix()+"\u00A74Could not check the versions!");
				ex.printStackTrace();
			}
		}
	
	
	@EventHandler
	public void invExit(InventoryCloseEvent e) {
		// The menu is matched by title. Items are moved back before the slots are cleared.
		if(e.getInventory().getTitle().equals(plugin.getConfig().getString("Options.menu.title"))) {
			// Each open builds its own menu, so act on the one that was closed.
			plugin.setEnchanterInventory(e.getInventory());
			
			// Nothing to hand back when both input slots are empty.
			if((plugin.getEnchanterInventory().getItem(plugin.getEnchantSlot())==null) && (plugin.getEnchanterInventory().getItem(plugin.getBookSlot())==null)) {return;}
			// Each slot is given back before it is cleared, so its item ends up with the player
			// and is not left in the closed menu.
			if(plugin.getEnchanterInventory().getItem(plugin.getEnchantSlot()) != null) {
				ItemGiver.give((Player) e.getPlayer(), plugin.getEnchanterInventory().getItem(plugin.getEnchantSlot()));
				plugin.getEnchanterInventory().setItem(plugin.getEnchantSlot(),null);
			}
			
			if(plugin.getEnchanterInventory().getItem(plugin.getBookSlot()) != null) {
				ItemGiver.give((Player) e.getPlayer(), plugin.getEnchanterInventory().getItem(plugin.getBookSlot()));
				plugin.getEnchanterInventory().setItem(plugin.getBookSlot(),null);
			}
		}
	}
	
	
	@SuppressWarnings({ "deprecation" })
	@EventHandler
	public void invClick(InventoryClickEvent e) {
		// Clicks in the player's own inventory are not inspected or cancelled here.
		if(e.getClickedInventory() instanceof PlayerInventory) {return;}

		
		// Only items that carry meta reach the title check, since the buttons are told apart by
		// display name.
		if(e.getCurrentItem() == null) {return;}
		if(!e.getCurrentItem().hasItemMeta()) {return;}

		
		
		
			if(e.getClickedInventory().getTitle().equals(plugin.getConfig().getString("Options.menu.title"))) {
				e.setCancelled(true);
				// Each open builds its own menu, so act on the one that was clicked.
				plugin.setEnchanterInventory(e.getClickedInventory());
				if(e.getCurrentItem().getItemMeta() == null) {return;}
				if(e.getCurrentItem() == null) {return;}
				Player p = (Player) e.getWhoClicked();
				// Clicks on the two input slots stay cancelled and trigger nothing.
				if(e.getSlot() == plugin.getEnchantSlot() || e.getSlot() == plugin.getBookSlot()) {
					return;
				}
				
				if(e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getReadyItemName())){
					

					// The enchant slot is checked first. If it is empty, the message depends on
					// whether a book was placed.
					if(plugin.getEnchanterInventory().getItem(plugin.getEnchantSlot()) == null) {
						if(plugin.getEnchanterInventory().getItem(plugin.getBookSlot()) == null) {
							p.sendMessage(plugin.getPrefix()+plugin.getMessagesConfig().getString("Messages.both_empty"));
						}else {
							p.sendMessage(plugin.getPrefix()+plugin.getMessagesConfig().getString("Messages.enchanting_place_empty"));
						}
						return;
					}
					// A book slot that is empty while an item is present hands the item back and
					// clears both slots.
					if(plugin.getEnchanterInventory().getItem(plugin.getBookSlot()) == null) {
						if(plugin.getEnchanterInventory().getItem(plugin.getEnchantSlot()) == null) {
							p.sendMessage(plugin.getPrefix()+plugin.getMessagesConfig().getString("Message.both_empty"));
						}else {
							ItemGiver.give(p, plugin.getEnchanterInventory().getItem(plugin.getEnchantSlot()));
							plugin.getEnchanterInventory().setItem(plugin.getEnchantSlot(), null);
							plugin.getEnchanterInventory().setItem(plugin.getBookSlot(), null);
							p.sendMessage(plugin.getPrefix()+plugin.getMessagesConfig().getString("Messages.enchanting_book_place_empty"));
						}
						return;
					}
					
					// The book slot must hold an enchanted book. Otherwise both inputs are
					// returned, the menu closes and the player is told why.
					if(!(plugin.getEnchanterInventory().getItem(plugin.getBookSlot()).getType() == Material.ENCHANTED_BOOK)) {
						ItemGiver.give(p, plugin.getEnchanterInventory().getItem(plugin.getEnchantSlot()));
						ItemGiver.give(p, plugin.getEnchanterInventory().getItem(plugin.getBookSlot()));
						plugin.getEnchanterInventory().setItem(plugin.getEnchantSlot(),null);
						plugin.getEnchanterInventory().setItem(plugin.getBookSlot(),null);
						p.closeInventory();
						p.sendMessage(plugin.getPrefix()+plugin.getMessagesConfig().getString("Messages.its_not_enchanting_book"));
						return;
					}
					
					// The item's material must be in the plugin's enabled set. Otherwise both
					// inputs are returned in the same way.
					if(!(plugin.getEnabledEnchantableMaterials().contains(plugin.getEnchanterInventory().getItem(plugin.getEnchantSlot()).getType()))) {
						ItemGiver.give(p, plugin.getEnchanterInventory().getItem(plugin.getEnchantSlot()));
						ItemGiver.give(p, plugin.getEnchanterInventory().getItem(plugin.getBookSlot()));
						plugin.getEnchanterInventory().setItem(plugin.getEnchantSlot(),null);
						plugin.getEnchanterInventory().setItem(plugin.getBookSlot(),null);
						p.closeInventory();
						p.sendMessage(plugin.getPrefix()+plugin.getMessagesConfig().getString("Messages.this_unenchantable"));
						return;
					}
					
					// The enchanted-book check above is what lets this meta be read as stored
					// enchantments.
					EnchantmentStorageMeta es = (EnchantmentStorageMeta) plugin.getEnchanterInventory().getItem(plugin.getBookSlot()).getItemMeta();  
					
					if(!(plugin.getConfig().getStringList("Options.disabled_enchantments") == null) || !(plugin.getConfig().getStringList("Options.disabled_enchantments").size() == 0)) {
						List <Enchantment> keys = new ArrayList <Enchantment> (es.getStoredEnchants().keySet());
						List<String> disabledkeys = plugin.getConfig().getStringList("Options.disabled_enchantments");
						// The first stored enchantment whose name is in the disabled list ends the
						// attempt. For example, with two enchantments where only the second is
						// listed, the loop stops at index 1. Both inputs stay in the menu and come
						// back on close.
						for(int i = 0; i < keys.size(); i++) {
							if(disabledkeys.contains(keys.get(i).getName())){
								p.sendMessage(plugin.getPrefix()+plugin.getMessagesConfig().getString("Messages.blocked_enchanting_book"));
								return;
							}
						}
					}
					
					// A copy, so a failed attempt hands back the item as it was.
					ItemStack newer = plugin.getEnchanterInventory().getItem(plugin.getEnchantSlot()).clone();
					
					// When enabled, addUnsafeEnchantments skips Bukkit's level and item checks.
					// Otherwise addEnchantments throws on an enchantment that does not fit, and
					// the catch then returns both untouched originals.
					boolean unsafe = plugin.getConfig().getBoolean("Options.menu.enable_Unsafe_Enchants");
					if(unsafe == true) {
						newer.addUnsafeEnchantments(es.getStoredEnchants());
					}else if (unsafe == false){
						try {
							newer.addEnchantments(es.getStoredEnchants());
						}catch(Exception ex) {
							ItemGiver.give(p, plugin.getEnchanterInventory().getItem(plugin.getEnchantSlot()));
							ItemGiver.give(p, plugin.getEnchanterInventory().getItem(plugin.getBookSlot()));
							plugin.getEnchanterInventory().setItem(plugin.getEnchantSlot(),null);
							plugin.getEnchanterInventory().setItem(plugin.getBookSlot(),null);
							p.sendMessage(plugin.getPrefix()+plugin.getMessagesConfig().getString("Messages.cant_put_enchant_to_item"));
							return;
						}
					}
					
					// Only the enchanted copy is given. Clearing both slots afterwards consumes
					// the book and the original item.
					p.updateInventory();
					ItemGiver.give(p, newer);
					plugin.getEnchanterInventory().setItem(plugin.getEnchantSlot(),null);
					plugin.getEnchanterInventory().setItem(plugin.getBookSlot(), null);


				}else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getCancelItemName())){
					// Cancel with both slots empty just closes the menu. Otherwise each filled
					// slot is returned and cleared while the menu stays open.
					if((plugin.getEnchanterInventory().getItem(plugin.getEnchantSlot())==null) && (plugin.getEnchanterInventory().getItem(plugin.getBookSlot())==null)) {p.closeInventory(); return;}
					if(plugin.getEnchanterInventory().getItem(plugin.getEnchantSlot()) != null) {
						ItemGiver.give(p, plugin.getEnchanterInventory().getItem(plugin.getEnchantSlot()));
						plugin.getEnchanterInventory().setItem(plugin.getEnchantSlot(),null);
					}
					if(plugin.getEnchanterInventory().getItem(plugin.getBookSlot()) != null) {
						ItemGiver.give(p, plugin.getEnchanterInventory().getItem(plugin.getBookSlot()));
						plugin.getEnchanterInventory().setItem(plugin.getBookSlot(), null);
					}
				}else {
					// Any other item with meta leaves the click cancelled and does nothing else.
					e.setCancelled(true);
				}
			}
		}
	
}

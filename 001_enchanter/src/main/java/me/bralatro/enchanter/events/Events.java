/*
 * Runs a per-player enchanting menu in which a player puts an item and a book into two configured
 * slots, then clicks a ready button to copy the book's stored enchantments onto a copy of the
 * item, or a cancel button to get both back. The menu is recognised by its title, and each menu
 * handler first points the plugin's shared enchanter inventory at the inventory in the event, then
 * reads and clears slots through it. Closing the menu returns anything left in the two slots. The
 * constructor prepares the plugin's set of enchantable materials, and joining operators get an
 * update check.
 */
package me.bralatro.enchanter.events;

import java.util.Iterator;

import me.bralatro.enchanter.BookEnchanter;
import me.bralatro.enchanter.utils.ItemGiver;
import me.bralatro.enchanter.utils.Updater;

import org.bukkit.Effect;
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

/**
 * Listener for the enchanter menus, each player's own. The item slot and the book slot are read
 * from Options.menu.empty_slots.enchanting and Options.menu.empty_slots.book on every use.
 */
public class Events implements Listener{
	
	/**
	 * Plugin that supplies the config, the messages config, the enchantable-material set and the
	 * shared enchanter inventory.
	 */
	private BookEnchanter plugin;
	public Events(BookEnchanter plugin){
		this.plugin = plugin;
		// The shared set is emptied on every construction; when the fill flag is off it stays
		// empty here, and the material check in the click handler then rejects every item type
		// unless something else fills the set.
		plugin.getEnabledEnchantableMaterials().clear();
		
		if(plugin.getConfig().getBoolean("Options.enchantable_item_fill_all")){
			for(Material m : Material.values()){
				plugin.getEnabledEnchantableMaterials().add(m);
			}
		}else{
			return;
		}
	}
	
	@EventHandler
	public void onJoin(final PlayerJoinEvent e){
		// Nothing happens when update checks are off; otherwise only operators trigger a check,
		// once per join.
		if(!plugin.getConfig().getBoolean("Options.check-update")) {
			return;
		}else{
			if(!e.getPlayer().isOp()){
				return;
			}else{
				plugin.getLogger().info(plugin.getConfig().getString("Options.prefix") + "§4Checking for updates...");
				// A failed check is caught below, logged with its stack trace, and the join goes
				// on unaffected.
				Updater update = new Updater(plugin, 61798);
				try {
					if(update.checkForUpdates()){
						e.getPlayer().sendMessage(plugin.getConfig().getString("Options.prefix") + "§4New version is avaible! Please download!");
					}
				} catch (Exception ex) {
					plugin.getLogger().info(plugin.getConfig().getString("Options.prefix") + "§4Could not check the versions!");
					ex.printStackTrace();
				}
			}
		}
	}
	
	@EventHandler
	public void invExit(InventoryCloseEvent e){
		
		// Any inventory whose title equals the configured menu title is handled as an enchanter
		// menu.
		if(e.getInventory().getTitle().equals(plugin.getConfig().getString("Options.menu.title"))){
			// Each open builds its own menu, so act on the one that was closed.
			plugin.setEnchanterInventory(e.getInventory());
			// With both slots empty there is nothing to return; otherwise each filled slot is
			// given back and then cleared, so the item is not left behind as a second copy.
			if(plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")) == null && plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.book")) == null){
				return;
			}else{
				if(plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")) != null){
					ItemGiver.give((Player) e.getPlayer(), plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")));
					plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting"), null);
				}
				if(plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.book")) != null){
					ItemGiver.give((Player) e.getPlayer(), plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.book")));
					plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.empty_slots.book"), null);
				}
			}
		}else{
			return;
		}
	}
	
	@EventHandler
	public void invClick(InventoryClickEvent e){
		
		// Clicks in the player's own inventory pass through uncancelled, so the player can move
		// items there freely.
		if((e.getClickedInventory()) instanceof PlayerInventory){
			return;
		}
		// Clicking an empty slot or a plain item is not cancelled, which is how the player drops
		// the item and the book into the menu.
		if(e.getCurrentItem() == null){
			return;
		}
		if(!e.getCurrentItem().hasItemMeta()){
			return;
		}
		if(e.getClickedInventory().getTitle().equals(plugin.getConfig().getString("Options.menu.title"))){
			// From here every click on an item with meta in the menu is cancelled, so such an item
			// lying in an input slot can't be picked up by clicking; it comes back through cancel,
			// ready or closing.
			e.setCancelled(true);
			// Each open builds its own menu, so act on the one that was clicked.
			plugin.setEnchanterInventory(e.getClickedInventory());
			if(e.getCurrentItem().getItemMeta() == null){
				return;
			}
			if(e.getCurrentItem() == null){
				return;
			}
			// Assumes whoever clicked is a Player.
			Player p = (Player) e.getWhoClicked();
			
			// Clicks on the two input slots themselves don't act as buttons.
			if(e.getSlot() == plugin.getConfig().getInt("Options.menu.empty_slots.enchanting") || e.getSlot() == plugin.getConfig().getInt("Options.menu.empty_slots.book") ){
				return;
			}
			
			// Buttons are told apart only by display name against the configured ready and cancel
			// names.
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getConfig().getString("Options.menu.ready.name"))){
				// With a book but no item the player is told the item slot is empty and both slots
				// stay as they are.
				if(plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")) == null){
					if(plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.book")) == null ){
						p.sendMessage(plugin.getConfig().getString("Options.prefix") + plugin.getMessagesConfig().getString("Messages.both_empty"));
						return;
					}else{
						p.sendMessage(plugin.getConfig().getString("Options.prefix") + plugin.getMessagesConfig().getString("Messages.enchanting_place_empty"));
						return;
					}
				}else{
					// With an item but no book, the item is handed back, both slots are cleared
					// and the menu stays open.
					if(plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.book")) == null){
						if(plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")) == null ){
							p.sendMessage(plugin.getConfig().getString("Options.prefix") + plugin.getMessagesConfig().getString("Message.both_empty"));
							return;
						}else{
							ItemGiver.give(p, plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")));
							plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting"), null);
							plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.empty_slots.book"), null);
							p.sendMessage(plugin.getConfig().getString("Options.prefix") + plugin.getMessagesConfig().getString("Messages.enchanting_book_place_empty"));
							return;
						}
					}else{
						// Whenever items are refused and the menu is closed, the slots are cleared
						// first, because closing fires the close handler, which would otherwise
						// give the same items back again.
						if(plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.book")).getType() != Material.ENCHANTED_BOOK){
							ItemGiver.give(p, plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")));
							ItemGiver.give(p, plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.book")));
							
							plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting"), null);
							plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.empty_slots.book"), null);
							p.closeInventory();
							p.sendMessage(plugin.getConfig().getString("Options.prefix") + plugin.getMessagesConfig().getString("Messages.its_not_enchanting_book"));
							return;
						}else{
							// The item's material must be in the plugin's enchantable set; for
							// example, with the fill flag on, every Material is present and this
							// check always passes.
							if(!plugin.getEnabledEnchantableMaterials().contains(plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")).getType())){
								ItemGiver.give(p, plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")));
								ItemGiver.give(p, plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.book")));
								plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting"), null);
								plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.empty_slots.book"), null);
								p.closeInventory();
								p.sendMessage(plugin.getConfig().getString("Options.prefix")+ plugin.getMessagesConfig().getString("Messages.this_unenchantable"));
								return;
							}else{
								// The cast relies on the book slot holding an ENCHANTED_BOOK,
								// checked above.
								EnchantmentStorageMeta es = (EnchantmentStorageMeta) plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.book")).getItemMeta();
								// Each configured name is looked up with Enchantment.getByName; if
								// the book stores any of them the player is told, and both items
								// stay in the menu, which stays open.
								if(plugin.getConfig().getStringList("Options.disabled_enchantments") != null || !plugin.getConfig().getStringList("Options.disabled_enchantments").isEmpty()){
									for(String s : plugin.getConfig().getStringList("Options.disabled_enchantments")){
										if(es.getStoredEnchants().keySet().contains(Enchantment.getByName(s))){
											p.sendMessage(plugin.getConfig().getString("Options.prefix")+ plugin.getMessagesConfig().getString("Messages.blocked_enchanting_book"));
											return;
										}
									}
								}
								// The enchantments are added to a copy of the stack in the item
								// slot, so a failed attempt hands back the item as it was. The slots
								// are cleared only after the copy has been given to the player.
								ItemStack newer = plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")).clone();
								// With unsafe enchants on, levels above the normal maximum and
								// enchantments that don't fit the item are applied without checks.
								boolean unsafe = plugin.getConfig().getBoolean("Options.menu.enable_Unsafe_Enchants");
								
								if(unsafe){
									newer.addUnsafeEnchantments(es.getStoredEnchants());
								}else if(!unsafe){
									// addEnchantments throws when an enchantment can't go on this
									// item or its level is out of range; then the unchanged item
									// and the book are returned, the slots cleared and the menu
									// left open.
									try{
										newer.addEnchantments(es.getStoredEnchants());
									}catch(Exception ex){
										ItemGiver.give(p, plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")));
										ItemGiver.give(p, plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.book")));
										plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting"), null);
										plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.empty_slots.book"), null);
										p.sendMessage(plugin.getConfig().getString("Options.prefix")+ plugin.getMessagesConfig().getString("Messages.cant_put_enchant_to_item"));
										return;
									}
								}
								p.updateInventory();
								// Only the enchanted copy is given; the book is not returned, so
								// it is used up when the slots are cleared below.
								ItemGiver.give(p, newer);
								
								// The configured type must name an Effect constant. The data 0 is
								// passed as is, so an effect that takes data plays too.
								if(plugin.getConfig().getBoolean("Options.sound_effects.enabled")){
									// Played only for this player, at their location.
									p.playEffect(p.getLocation(), Effect.valueOf(plugin.getConfig().getString("Options.sound_effects.type")), 0);
								}
								
								// Clearing comes last, so the original item and the book leave the
								// menu only after the enchanted copy is handed out.
								plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting"), null);
								plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.empty_slots.book"), null);
							}
						}
					}
				}
			}else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getConfig().getString("Options.menu.cancel.name"))){
				// With both slots empty, cancel just closes the menu; otherwise each filled slot
				// is returned and cleared, and the menu stays open.
				if(plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")) == null && plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.book")) == null ){
					p.closeInventory();
					return;
				}else{
					if(plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")) != null){
						ItemGiver.give(p, plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")));
						plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting"), null);
					}
					if(plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.book")) != null){
						ItemGiver.give(p, plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.book")));
						plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.empty_slots.book"), null);
					}
				}
			}else{
				// Any other item with meta in the menu, such as filler, does nothing beyond the
				// cancelled click.
				e.setCancelled(true);
				return;
			}
		}else{
			return;
		}
	}

}

/*
 * Runs the book-enchanting menu, which is recognised only by its configured title. A player places
 * an item in the enchanting slot and an enchanted book in the book slot. Clicking the ready slot
 * copies the book's stored enchantments onto a clone of the item, checks and withdraws an optional
 * price through `plugin.api`, and gives the result back. Closing the menu or pressing cancel
 * returns whatever is left in the two slots. A repeating task rewrites the ready button's name
 * with the price every second. All slot numbers come from the config, and each click or close
 * stores the menu acted on as the plugin's enchanter inventory, which the rest of the handler then
 * reads.
 */
package me.bralatro.enchanter.events;

import me.bralatro.enchanter.BookEnchanter;
import me.bralatro.enchanter.utils.ItemGiver;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class Events implements Listener{
	
	
	
private BookEnchanter plugin;

      /**
       * Rebuilds the shared list of enchantable materials and then starts the price timer, so
       * every `Events` instance that is built starts its own repeating task.
       */
      public Events(BookEnchanter plugin) {
    	   this.plugin = plugin;
    	  //Clear the list first
    	  plugin.getEnabledEnchantableMaterials().clear();
    	  // With `fill_all` on, every `Material` constant is added, including non-items such as
    	  // AIR, so the material check in `invClick` passes for any item. With it off, this
    	  // constructor leaves the list empty.
    	  if(plugin.getConfig().getBoolean("Options.enchantable_item_fill_all")) {
    		  for(Material material : Material.values()) { 
    	     		  plugin.getEnabledEnchantableMaterials().add(material);
    	    	  }
    	  }
    	  callPriceCalculator();
      }
   
    @EventHandler
       public void invExit(InventoryCloseEvent event) {
    // Any inventory whose title equals the configured one is treated as the menu.
    if (!event.getInventory().getTitle().equals(plugin.getConfig().getString("Options.menu.title"))) return;
    // Each open builds its own menu, so act on the one that was closed.
    plugin.setEnchanterInventory(event.getInventory());
    // Bukkit returns null for an empty slot, so this returns early when there is nothing to hand
    // back. Otherwise each filled slot's item goes to the player and the slot is then cleared, so
    // nothing is lost with the closed menu.
    if ((plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")) == null
          ) && plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.book")) == null) return;
    if (plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")) != null) {
             ItemGiver.give((Player) event.getPlayer(), plugin.getEnchanterInventory()
           .getItem(this.plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")));
             plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting"), null);
         } 
  
         if (plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.book")) != null) {
             ItemGiver.give((Player) event.getPlayer(),
           plugin.getEnchanterInventory().getItem(plugin.getConfig().getInt("Options.menu.empty_slots.book")));
             this.plugin.getEnchanterInventory().setItem(this.plugin.getConfig()
           .getInt("Options.menu.empty_slots.book"), null);
         } 
      } 
  
 
    /**
     * The task first runs after 20 ticks and then every 20 ticks, which is once per second at the
     * normal tick rate.
     */
    public void callPriceCalculator() {         
           (new BukkitRunnable() { 
              public void run() {
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        // These two checks return from the whole run, not just skip a player, so
                        // no menu is updated on that tick when either is off.
                        if (!plugin.getServer().getPluginManager().isPluginEnabled("GemsEconomy")) return;
                        if (!plugin.getConfig().getBoolean("Options.enchant_price.enabled")) return;
                       if (player.getOpenInventory() == null)continue;
                       if (!player.getOpenInventory().getTitle()
                       .equals(plugin.getConfig().getString("Options.menu.title")))continue;
                       // The button is only renamed while the enchanting slot holds a real item.
                       // Afterwards it keeps the last priced name.
                       if ((player.getOpenInventory()
                       .getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")) != null) && 
                       (player.getOpenInventory()
                       .getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting"))
                       .getType() != Material.AIR)) { 
                           ItemStack enchantable = player.getOpenInventory()
                                 .getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting"));
                           // Materials without a key under `enchant_price.materials` have no
                           // price, and the button is left as it is.
                           if(!plugin.getConfig()
                           .getConfigurationSection("Options.enchant_price.materials")
                           .getKeys(false).contains(enchantable.getType().name()))continue;
                           ItemStack confirm = player.getOpenInventory().getItem(plugin.getConfig()
                                 .getInt("Options.menu.ready.slot"));
                           // The ready slot must hold an item, because its meta is read without a
                           // null check.
                           ItemMeta im = confirm.getItemMeta();
                           int price = plugin.getConfig()
                           .getInt("Options.enchant_price.materials." + enchantable.getType().name());
                           String newName = plugin.getConfig().getString("Options.menu.ready.priced_name");
                           // Example: with priced_name "Pay %price%" and a price of 50, the name
                           // becomes "Pay 50".
                           newName = newName.replaceAll("%price%", String.valueOf(price));
                           im.setDisplayName(newName);
                           confirm.setItemMeta(im);
                           player.getOpenInventory()
                           .setItem(plugin.getConfig().getInt("Options.menu.ready.slot"), confirm);       
                           player.updateInventory();
                       } 
                    } 
              } 
           }).runTaskTimer(plugin, 20L, 20L);
    } 
  


    @EventHandler
       public void invClick(InventoryClickEvent event) {
    // Clicks in the player's own inventory pass through.
    if (event.getClickedInventory() instanceof PlayerInventory) return;
    // Clicks on an empty menu slot return before the cancel, so they are not cancelled, which is
    // how a held item can be dropped into the enchanting or book slot.
    if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) return;
    if (event.getClickedInventory().getTitle().equals(plugin.getConfig().getString("Options.menu.title"))) {
    	// Clicks on filled menu slots are cancelled, so items leave the menu only through
    	// `ItemGiver`.
    	event.setCancelled(true);
    	// Each open builds its own menu, so act on the one that was clicked.
    	plugin.setEnchanterInventory(event.getClickedInventory());
    	Player player = (Player) event.getWhoClicked();
       
          if (event.getSlot() == plugin.getConfig().getInt("Options.menu.empty_slots.enchanting") || 
          event.getSlot() == plugin.getConfig().getInt("Options.menu.empty_slots.book")) {
       
             // Item and book slots: nothing else to do
          
          } else if (event.getSlot() == plugin.getConfig().getInt("Options.menu.ready.slot")) {
             ItemStack enchantitem = plugin.getEnchanterInventory()
             .getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting"));
             ItemStack bookitem = plugin.getEnchanterInventory()
             .getItem(plugin.getConfig().getInt("Options.menu.empty_slots.book"));
             // The checks run in order: item slot empty, then book slot empty, then the book is
             // not an ENCHANTED_BOOK, then the item's material is not enabled. Only the first
             // failure is reported. The first case leaves the slots as they are, and the later
             // ones give back what is present and clear both slots.
             if (enchantitem == null || enchantitem.getType() == Material.AIR) {
              if (bookitem == null || bookitem.getType() == Material.AIR) {
                player.sendMessage(plugin.getConfig().getString("Options.prefix") + 
                plugin.getMessagesConfig().getString("Messages.both_empty"));
                } else {
    	      player.sendMessage(plugin.getConfig().getString("Options.prefix") + 
    			plugin.getMessagesConfig().getString("Messages.enchanting_place_empty"));
                } 
                return;
                       } else if(bookitem == null || bookitem.getType() == Material.AIR) {    			        
                ItemGiver.give(player, enchantitem);
                plugin.getEnchanterInventory()
                .setItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting"), null);
                plugin.getEnchanterInventory()
                .setItem(plugin.getConfig().getInt("Options.menu.empty_slots.book"), null);
                player.sendMessage(plugin.getConfig().getString("Options.prefix") + 
                plugin.getMessagesConfig().getString("Messages.enchanting_book_place_empty"));
                return;
              } else if (bookitem.getType() != Material.ENCHANTED_BOOK) {
       
    	      ItemGiver.give(player, enchantitem);
              ItemGiver.give(player, bookitem);
              plugin.getEnchanterInventory()
              .setItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting"), null);
              plugin.getEnchanterInventory()
              .setItem(plugin.getConfig().getInt("Options.menu.empty_slots.book"), null);
              player.closeInventory();
              player.sendMessage(plugin.getConfig().getString("Options.prefix") + 
              plugin.getMessagesConfig().getString("Messages.its_not_enchanting_book"));
              return;
              
              } else if(!plugin.getEnabledEnchantableMaterials().contains(enchantitem.getType())) {
                ItemGiver.give(player, enchantitem);
                ItemGiver.give(player, bookitem);
                plugin.getEnchanterInventory()
                .setItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting"), null);
                plugin.getEnchanterInventory()
                .setItem(plugin.getConfig().getInt("Options.menu.empty_slots.book"), null);
      	        player.closeInventory();
                player.sendMessage(plugin.getConfig().getString("Options.prefix") + 
      			plugin.getMessagesConfig().getString("Messages.this_unenchantable"));    
                  return;
                }

            // The book slot was checked above to hold an ENCHANTED_BOOK, whose meta carries the
            // stored enchantments read below.
            EnchantmentStorageMeta storageMeta = (EnchantmentStorageMeta)plugin.getEnchanterInventory()
	        .getItem(plugin.getConfig().getInt("Options.menu.empty_slots.book")).getItemMeta();
            if(plugin.getConfig().getStringList("Options.disabled_enchantments") != null 
            || !plugin.getConfig().getStringList("Options.disabled_enchantments").isEmpty()) {
              // Each configured name is looked up with `Enchantment.getByName`. The first one
              // found among the book's stored enchantments aborts with the blocked message and
              // leaves both items in their slots.
              for(String disables : plugin.getConfig().getStringList("Options.disabled_enchantments")) {
                if(!storageMeta.getStoredEnchants().keySet().contains(Enchantment.getByName(disables)
                       ))continue;
                 player.sendMessage(plugin.getConfig().getString("Options.prefix")
                 + plugin.getMessagesConfig().getString("Messages.blocked_enchanting_book"));
                 return;
              }
            }
           
            ItemStack newer;
            // Withdrawn only once the enchantments are on the item.
            int price = 0;
		    // Every branch sets `newer` to a clone of the item. `price` stays 0 unless the economy
		    // plugin is enabled, pricing is on and the material has a key. Example: with
		    // DIAMOND_SWORD priced at 100 and a balance of 80, `80 >= 100` is false, so the player
		    // is told and the items stay in place.
		    if(plugin.getServer().getPluginManager().isPluginEnabled("GemsEconomy")) {
			  if(plugin.getConfig().getBoolean("Options.enchant_price.enabled")) { 
				  // A copy of the stack in the item slot, so a failed attempt hands back the item
				  // as it was.
				  newer = enchantitem.clone();
				  if(plugin.getConfig().getConfigurationSection("Options.enchant_price.materials")
					    .getKeys(false).contains(plugin.getEnchanterInventory()
			           .getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")).getType().name())) {
					price = plugin.getConfig()
						     .getInt("Options.enchant_price.materials."+plugin.getEnchanterInventory()
						    .getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")).getType().name());
				  if(!(plugin.api.getBalance(player.getUniqueId()) >= price)) { 
					player.sendMessage(plugin.getConfig().getString("Options.prefix")+
					plugin.getMessagesConfig().getString("Messages.dont_have_money"));
					return;
					}
				   }
			   } else {
			    newer = enchantitem.clone();
		   } 
	    } else {
		  newer = enchantitem.clone();
	   }
	

       // Unsafe mode adds the stored enchantments without Bukkit's level and item-type checks. The
       // safe path lets `addEnchantments` throw on an enchantment that does not fit.
       boolean unsafe = plugin.getConfig().getBoolean("Options.menu.enable_Unsafe_Enchants");
       if(unsafe) {
    	  newer.addUnsafeEnchantments(storageMeta.getStoredEnchants());
       } else if (!unsafe){
         try {
             newer.addEnchantments(storageMeta.getStoredEnchants());
         } catch (Exception ex) {
                // On failure the untouched original item and the book are returned, and the partly
                // enchanted clone is dropped.
                ItemGiver.give(player, enchantitem);
                ItemGiver.give(player, bookitem);
                plugin.getEnchanterInventory()
                .setItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting"), null);
                plugin.getEnchanterInventory()
                .setItem(plugin.getConfig().getInt("Options.menu.empty_slots.book"), null);
                player.sendMessage(plugin.getConfig().getString("Options.prefix")
                    + plugin.getMessagesConfig().getString("Messages.cant_put_enchant_to_item"));
                return;
         } 
       }
       //Withdraw money
       if(price != 0) plugin.api.withdraw(player.getUniqueId(), price);
       
         player.updateInventory();
         // Only the enchanted clone is given. Clearing both slots below removes the original item
         // and uses up the book.
         ItemGiver.give(player, newer);
          // The configured type must exactly match an `Effect` constant name, or `valueOf` throws.
          if(plugin.getConfig().getBoolean("Options.sound_effects.enabled")) {                 
            	// The configured type must match an Effect constant name exactly. The data 0 is
            	// passed as is, so an effect that takes data plays too.
            	player.playEffect(player.getLocation(), Effect.valueOf(plugin.getConfig()
            			.getString("Options.sound_effects.type")), 0);
             }
    	  plugin.getEnchanterInventory()
         .setItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting"), null);
         plugin.getEnchanterInventory()
         .setItem(plugin.getConfig().getInt("Options.menu.empty_slots.book"), null);
       
         } else if (event.getCurrentItem().getItemMeta().getDisplayName()
              .equals(plugin.getConfig().getString("Options.menu.cancel.name"))) {
    	      if ((plugin.getEnchanterInventory()
           .getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")) == null) && 
           (plugin.getEnchanterInventory()
           .getItem(plugin.getConfig().getInt("Options.menu.empty_slots.book")) == null)) { 
    	       player.closeInventory();
       
           } else { 
             if (plugin.getEnchanterInventory()
               .getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")) != null) { 
               ItemGiver.give(player, plugin.getEnchanterInventory()
               .getItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting")));
               plugin.getEnchanterInventory()
               .setItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting"), null); } 
                if (plugin.getEnchanterInventory()
               .getItem(plugin.getConfig().getInt("Options.menu.empty_slots.book")) != null) {
                  ItemGiver.give(player, plugin.getEnchanterInventory()
                  .getItem(plugin.getConfig().getInt("Options.menu.empty_slots.book")));
                  plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.empty_slots.book"), null);
                      } 
            }
         }
      }
    } 
 
}

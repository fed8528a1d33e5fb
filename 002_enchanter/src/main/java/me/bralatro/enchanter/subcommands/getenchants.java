/*
 * Lists the stored enchantments of the enchanted book in the player's main hand, one chat line per
 * enchantment with its name and level, under a header line. The prefix and texts come from the
 * plugin's config and messages files. An empty book, or any other held item, gets a matching
 * message instead.
 */
package me.bralatro.enchanter.subcommands;

import java.util.ArrayList;
import java.util.List;

import me.bralatro.enchanter.BookEnchanter;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

public class getenchants {

	private BookEnchanter plugin;
	
	public getenchants(BookEnchanter plugin) {
		this.plugin = plugin;
	}
	
	public void execute(Player p) {
		if(p.getInventory().getItemInMainHand() != null && p.getInventory().getItemInMainHand().getType() == Material.ENCHANTED_BOOK) {
			ItemStack hold = p.getInventory().getItemInMainHand();
			EnchantmentStorageMeta es = (EnchantmentStorageMeta) hold.getItemMeta();
			if(es.getStoredEnchants() != null && es.getStoredEnchants().size() != 0) {
				// The map's keys are copied into a list so the loop can fetch each enchantment by
				// index and look up its level.
				List<Enchantment> keys = new ArrayList<>(es.getStoredEnchants().keySet());
				
				p.sendMessage("§6§l<§f------ " + plugin.getMessagesConfig().getString("Messages.stored_enchants")+" §f------§6§l>");
				
				for (int i = 0; i < es.getStoredEnchants().size(); i++) {
				    p.sendMessage(plugin.getConfig().getString("Options.prefix") + keys.get(i).getName() + " " + es.getStoredEnchantLevel(keys.get(i)));
				}
				return;
			}
			p.sendMessage(plugin.getConfig().getString("Options.prefix") + plugin.getMessagesConfig().getString("Messages.not_contains_enchants"));
			return;
		}
		p.sendMessage(plugin.getConfig().getString("Options.prefix") +  plugin.getMessagesConfig().getString("Messages.not_enchanted_book"));
	}
	
}

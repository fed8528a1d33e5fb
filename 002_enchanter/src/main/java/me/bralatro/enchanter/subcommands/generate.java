package me.bralatro.enchanter.subcommands;

import me.bralatro.enchanter.BookEnchanter;
import me.bralatro.enchanter.utils.ItemGiver;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

public class generate {

	private BookEnchanter plugin;
	
	public generate(BookEnchanter plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Applies args[1], a comma-separated list of NAME:level pairs such as DAMAGE_ALL:1, to a book.
	 */
	public void execute(Player p,String[] args) {
		
		if(args[1] == null || args[1].equals("")) {
			p.sendMessage(plugin.getConfig().getString("Options.prefix") + plugin.getMessagesConfig().getString("Messages.generate_usage"));
			return;
		}
		// Each pair must be a known enchantment name, a colon and a whole number.
		for (String pair : args[1].split(",")) {
			if(!pair.matches("[^:]+:-?\\d{1,9}") || Enchantment.getByName(pair.split(":")[0]) == null) {
				p.sendMessage(plugin.getConfig().getString("Options.prefix") + plugin.getMessagesConfig().getString("Messages.generate_usage"));
				return;
			}
		}
		
		// Not holding an enchanted book: create a new one and give it to the player
		if(p.getInventory().getItemInMainHand().getType() != Material.ENCHANTED_BOOK) {
			ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
			EnchantmentStorageMeta em = (EnchantmentStorageMeta) book.getItemMeta();
			String[] splitted = args[1].split(",");
						
			for (int i = 0; i < splitted.length; i++) {
				String[] enchant = splitted[i].split(":");
				// A level of 0 removes the enchantment instead of storing it. On a new book it is
				// already absent.
				if(Integer.valueOf(enchant[1]) == 0) {
					em.removeStoredEnchant(Enchantment.getByName(enchant[0]));
				}else {
					// The true flag lets the level go past the enchantment's normal maximum.
					em.addStoredEnchant(Enchantment.getByName(enchant[0]), Integer.valueOf(enchant[1]), true);
				}
			}
			// getItemMeta hands back a copy, so edits take effect only once written back here.
			book.setItemMeta(em);
			ItemGiver.give(p, book);
			p.sendMessage(plugin.getConfig().getString("Options.prefix") + plugin.getMessagesConfig().getString("Messages.generated_book"));
		return;
		}
		// Holding an enchanted book: modify it in place
		ItemStack book = p.getInventory().getItemInMainHand();
		EnchantmentStorageMeta em = (EnchantmentStorageMeta) book.getItemMeta();
		String[] splitted = args[1].split(",");
		
		for (int i = 0; i < splitted.length; i++) {
			String[] enchant = splitted[i].split(":");
			if(Integer.valueOf(enchant[1]) == 0) {
				em.removeStoredEnchant(Enchantment.getByName(enchant[0]));
			}else {
				em.addStoredEnchant(Enchantment.getByName(enchant[0]), Integer.valueOf(enchant[1]), true);
			}
		}
		book.setItemMeta(em);
		p.getInventory().getItemInMainHand().setItemMeta(em);
		p.sendMessage(plugin.getConfig().getString("Options.prefix") + plugin.getMessagesConfig().getString("Messages.generated_book"));
	}
	
}

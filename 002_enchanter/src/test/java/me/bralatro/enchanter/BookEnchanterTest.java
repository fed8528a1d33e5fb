/*
 * Runs the shared tests with this part's update texts, and adds tests for reload, pricing through
 * GemsEconomy and free enchanting.
 */
package me.bralatro.enchanter;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class BookEnchanterTest extends EnchanterTestBase {

	String newVersion() {
		return "New version is avaible! §aVersion: v9.9";
	}

	String sameVersion() {
		return PREFIX + "§6Checking for updates...";
	}

	@Test
	void reloadRereadsTheFilesAndRegistersTheListenersOnce() throws Exception {
		// The prefix changes before reload, so the new prefix in the reply shows the file was read
		// again without a restart.
		edit("config.yml", "prefix: \"§f[§9BookEnchanter§f] \"", "prefix: \"[Reread] \"");
		command("enchanter reload");
		assertTrue(shown().contains("[to Steve] [Reread] §cReloaded"));
		command("enchanter");
		put(new ItemStack(Material.DIAMOND_SWORD), 11);
		// Cancel hands back the item and keeps the menu open.
		steve.click(23, false);
		// A second cancel handler would find both slots empty and close the menu.
		assertEquals(TITLE, title());
		assertEquals("[DIAMOND_SWORD]", inventory());
	}

	@Test
	void pricedEnchantShowsAndTakesThePrice() throws Exception {
		// Restarts with GemsEconomy, whose accounts here begin with 100.
		start(true);
		// A failed enchant costs nothing.
		prepare(Material.DIAMOND_SWORD, "PROTECTION_ENVIRONMENTAL:1");
		steve.click(21, false);
		assertTrue(shown().contains(PREFIX + "§cThis enchantment can't be put on this item!"));
		prepare(Material.DIAMOND_SWORD, "DAMAGE_ALL:5");
		// The price is read from the button after twenty ticks let scheduled tasks run.
		server.tick(20);
		assertEquals("§aReady §7- §e60", menu(21).getItemMeta().getDisplayName());
		steve.click(21, false);
		assertEquals("[DIAMOND_SWORD {DAMAGE_ALL=5}]", inventory());
		// 100 - 60 leaves too little for a second one.
		prepare(Material.DIAMOND_SWORD, "DAMAGE_ALL:5");
		steve.click(21, false);
		assertTrue(shown().contains(PREFIX + "§cYou don't have enough money!"));
		assertEquals("DIAMOND_SWORD", menu(11).toString());
	}

	@Test
	void enchantingIsFreeWithoutPricingOrGemsEconomy() throws Exception {
		// Run 0 has no GemsEconomy, and run 1 has it but with pricing disabled. Two enchants per
		// run would fail on the second, at 60 each from 100, if either run charged.
		for (int run = 0; run < 2; run++) {
			if (run == 1) {
				edit("config.yml", "enabled: true\n    materials", "enabled: false\n    materials");
				start(true);
			}
			for (int enchant = 0; enchant < 2; enchant++) {
				prepare(Material.DIAMOND_SWORD, "DAMAGE_ALL:5");
				steve.click(21, false);
				assertEquals("[DIAMOND_SWORD {DAMAGE_ALL=5}]", inventory(), "run " + run);
			}
		}
	}
}

package me.bralatro.enchanter;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class BookEnchanterTest extends EnchanterJobs {

	@Test
	void reloadRereadsTheFilesAndRegistersTheListenersOnce() throws Exception {
		edit("config.yml", "prefix: \"§f[§9BookEnchanter§f] \"", "prefix: \"[Reread] \"");
		command("enchanter reload");
		assertTrue(shown().contains("[to Steve] [Reread] §cReloaded"));
		command("enchanter");
		put(new ItemStack(Material.DIAMOND_SWORD), 11);
		steve.click(23, false);
		// A second cancel handler would find both slots empty and close the menu.
		assertEquals(TITLE, title());
		assertEquals("[DIAMOND_SWORD]", inventory());
	}
}

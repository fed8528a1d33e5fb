package me.bralatro.enchanter;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs both parts share, run through the stand-in server on a temporary folder, with the
 * plug-in loaded from the test class path as a server loads it from its jar.
 */
abstract class EnchanterJobs {
	static final String TITLE = "§9Book Enchanter";
	static final String PREFIX = "§f[§9BookEnchanter§f] ";

	@TempDir
	File folder;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;
	JavaPlugin plugin;
	Player steve;

	@BeforeEach
	void start() throws Exception {
		start(false);
	}

	/** A new server on the same folder, as after a restart; Steve, an operator, joins. */
	void start(boolean economy) throws Exception {
		server = new Server(folder, new PrintStream(out, true, "UTF-8"));
		plugin = server.start(getClass().getClassLoader(), economy);
		steve = server.join("Steve", true);
	}

	/** What the server has shown since the last call. */
	String shown() {
		String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
		out.reset();
		return text;
	}

	File data(String name) {
		return new File(folder, "plugins/BookEnchanter/" + name);
	}

	void command(String line) {
		server.dispatch(steve, line);
	}

	void edit(String name, String from, String to) throws IOException {
		String text = new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains(from), from);
		Files.write(data(name).toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	String title() {
		return steve.getOpenInventory().getTitle();
	}

	/** Steve's items in slot order. */
	String inventory() {
		List<ItemStack> items = new ArrayList<>();
		for (int slot = 0; slot < steve.getInventory().getSize(); slot++) {
			if (steve.getInventory().getItem(slot) != null) items.add(steve.getInventory().getItem(slot));
		}
		return items.toString();
	}

	Map<Enchantment, Integer> stored(int slot) {
		return ((EnchantmentStorageMeta) steve.getInventory().getItem(slot).getItemMeta()).getStoredEnchants();
	}

	/** Steve puts the item into the menu slot from his hand. */
	void put(ItemStack item, int slot) {
		steve.getInventory().setItem(8, item);
		steve.getInventory().setHeldItemSlot(8);
		steve.click(slot, true);
	}

	@Test
	void enableWritesTheFilesAndTheMenuOpens() {
		for (String name : new String[] { "config.yml", "permissions.yml", "disabled.yml", "messages_en.yml" }) {
			assertTrue(data(name).isFile(), name);
		}
		assertTrue(shown().contains("[BookEnchanter] " + TITLE));
		command("enchanter");
		assertEquals(TITLE, steve.getOpenInventory().getTitle());
		assertNull(steve.getOpenInventory().getItem(11));
		assertEquals("§aReady", steve.getOpenInventory().getItem(21).getItemMeta().getDisplayName());
	}

	@Test
	void commandRefusals() {
		steve.setOp(false);
		shown();
		command("enchanter");
		assertTrue(shown().contains("[to Steve] " + PREFIX + "§cYou don't have permission to do that!"));
		assertEquals("Crafting", title());
		server.dispatch(server.getConsoleSender(), "enchanter");
		assertTrue(shown().contains("[Server] §cOnly a player can use this command!"));
		steve.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD));
		command("enchanter get enchants");
		assertTrue(shown().contains(PREFIX + "§cYou are not holding an enchanted book!"));
		steve.getInventory().setItem(0, new ItemStack(Material.ENCHANTED_BOOK));
		command("enchanter get enchants");
		assertTrue(shown().contains(PREFIX + "§cThis enchanted book stores no enchantments!"));
	}

	@Test
	void helpShowsTheLinesThePlayerMayUse() {
		shown();
		command("enchanter help");
		String help = shown();
		assertEquals(4, help.split("\\[click: ").length - 1, help);
		assertTrue(help.contains("[click: /enchanter generate DAMAGE_ALL:1]"));
		steve.setOp(false);
		command("enchanter help");
		help = shown();
		assertEquals(1, help.split("\\[click: ").length - 1, help);
		assertTrue(help.contains("[click: /enchanter get enchants]"));
	}

	@Test
	void generateMakesABookThenChangesTheHeldOne() {
		steve.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD));
		command("enchanter generate DAMAGE_ALL:5,DURABILITY:3");
		assertTrue(shown().contains(PREFIX + "§aYour enchanted book is ready!"));
		assertEquals("{DAMAGE_ALL=5, DURABILITY=3}", stored(1).toString());
		steve.getInventory().setHeldItemSlot(1);
		command("enchanter gen DURABILITY:0,MENDING:1");
		assertEquals("{DAMAGE_ALL=5, MENDING=1}", stored(1).toString());
		assertNull(steve.getInventory().getItem(2), "changed in place, no new book");
	}

	@Test
	void getEnchantsListsTheHeldBook() {
		command("enchanter generate DAMAGE_ALL:5,MENDING:1");
		shown();
		command("enchanter get enchants");
		assertEquals("[to Steve] §6§l<§f------ §6Stored enchantments §f------§6§l>\n[to Steve] " + PREFIX + "DAMAGE_ALL 5\n[to Steve] "
				+ PREFIX + "MENDING 1\n", shown());
	}
}

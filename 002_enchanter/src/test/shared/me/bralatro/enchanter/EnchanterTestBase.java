/*
 * Tests the plug-in end to end on a server built per test over a fresh temporary folder;
 * subclasses inherit every test and supply their own update texts. start makes a server that
 * prints into one byte buffer, loads the plug-in and lets the operator Steve join; tests edit the
 * written files and call start again on the same folder to apply them. shown drains that buffer so
 * each assertion reads only new output, and prepare fills the menu with an item and a generated
 * book before a click. serve answers every HTTP request with one version and redirects the update
 * check through a JVM-wide property that stopServing clears.
 */
package me.bralatro.enchanter;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tests both parts share, run through the stand-in server on a temporary folder, with the
 * plug-in loaded from the test class path as a server loads it from its jar.
 */
abstract class EnchanterTestBase {
	static final String TITLE = "§9Book Enchanter";
	/**
	 * The chat prefix of the shipped config.yml; replies to players start with it until a test
	 * edits the prefix.
	 */
	static final String PREFIX = "§f[§9BookEnchanter§f] ";

	/**
	 * JUnit makes a new folder for each test, and every start within that test reuses it, so files
	 * written by one server survive into the next.
	 */
	@TempDir
	File folder;
	/**
	 * Collects the output of every server in the test, across restarts, until shown drains it.
	 */
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;
	JavaPlugin plugin;
	Player steve;
	HttpServer versions;
	int requests;

	/** The new-version text that the part logs and tells operators, for a served 9.9. */
	abstract String newVersion();

	/** What the part logs when the served version is its own. */
	abstract String sameVersion();

	/**
	 * Every test begins without the economy plug-in; tests that need it call start(true), which
	 * builds another server on the same folder.
	 */
	@BeforeEach
	void start() throws Exception {
		start(false);
	}

	/** A new server on the same folder, as after a restart; Steve, an operator, joins. */
	void start(boolean economy) throws Exception {
		// Autoflush keeps printed text from waiting in the stream, and UTF-8 matches how shown
		// decodes, so section signs survive.
		server = new Server(folder, new PrintStream(out, true, "UTF-8"));
		// The test class's loader finds plugin.yml and the plug-in classes on the test class path.
		plugin = server.start(getClass().getClassLoader(), economy);
		steve = server.join("Steve", true);
	}

	/** Serves the version at a loopback address, and points the update check there. */
	void serve(String version) throws IOException {
		// Port 0 lets the system choose a free port and backlog 0 takes the default, so no fixed
		// port can clash.
		versions = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The context "/" matches every path, so whatever the update check appends after the
		// address gets the same body.
		versions.createContext("/", exchange -> {
			requests++;
			byte[] body = version.getBytes(StandardCharsets.UTF_8);
			// The exact byte length goes out first; with no line end in the body, the reader's
			// first line is the whole version, such as "9.9".
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		versions.start();
		// The bound port is read back because 0 was asked for; the property is JVM-wide, which is
		// why stopServing clears it.
		System.setProperty("enchanter.update-url", "http://127.0.0.1:" + versions.getAddress().getPort() + "/");
	}

	@AfterEach
	void stopServing() {
		if (versions != null) versions.stop(0);
		// Left set, it would point a later test's update check in this JVM at this stopped port.
		System.clearProperty("enchanter.update-url");
	}

	/** What the server has shown since the last call. */
	String shown() {
		String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
		// Resetting after reading makes each call return only what appeared since the last one;
		// tests call shown() alone to discard setup output.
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
		// A change applies only at the next start or a reload, and the file must already exist, so
		// a server has to have written it first.
		String text = new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
		// Fails, naming the searched text, when the file no longer contains it, instead of
		// silently changing nothing.
		assertTrue(text.contains(from), from);
		Files.write(data(name).toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	String title() {
		// Tests expect "Crafting" here when no menu is open.
		return steve.getOpenInventory().getTitle();
	}

	/** Steve's items in slot order. */
	String inventory() {
		List<ItemStack> items = new ArrayList<>();
		for (int slot = 0; slot < steve.getInventory().getSize(); slot++) {
			// Empty slots are skipped, so "[]" means empty and positions are lost, as in
			// "[DIAMOND_SWORD, BOOK]".
			if (steve.getInventory().getItem(slot) != null) items.add(steve.getInventory().getItem(slot));
		}
		return items.toString();
	}

	Map<Enchantment, Integer> stored(int slot) {
		// The slot must hold an enchanted book; an empty slot or another item fails here.
		return ((EnchantmentStorageMeta) steve.getInventory().getItem(slot).getItemMeta()).getStoredEnchants();
	}

	/** Steve puts the item into the menu slot from his hand. */
	void put(ItemStack item, int slot) {
		// Slot 8 acts as the hand and loses what it held; in the click, true places the held item
		// into the menu slot, as the console's put verb does.
		steve.getInventory().setItem(8, item);
		steve.getInventory().setHeldItemSlot(8);
		steve.click(slot, true);
	}

	/**
	 * Closes the menu, empties Steve's inventory, opens the menu and puts the item (when not null)
	 * and a book generated with the enchantments (when not null) into their slots.
	 */
	void prepare(Material item, String enchants) {
		// Closing first lets the old menu hand back its inputs before the wipe, so they can't
		// reappear in the inventory afterwards.
		steve.closeInventory();
		for (int slot = 0; slot < steve.getInventory().getSize(); slot++) steve.getInventory().setItem(slot, null);
		ItemStack book = null;
		if (enchants != null) {
			// Holding the empty slot 8 makes generate create a new book rather than change a held
			// one; in the emptied inventory it lands in slot 0.
			steve.getInventory().setHeldItemSlot(8);
			command("enchanter generate " + enchants);
			book = steve.getInventory().getItem(0);
			// Taken out again so the book reaches the menu only through put.
			steve.getInventory().setItem(0, null);
		}
		command("enchanter");
		if (item != null) put(new ItemStack(item), 11);
		if (book != null) put(book, 15);
		// Discards generate's reply and other setup output, so the next shown() holds only the
		// output of the test's own action.
		shown();
	}

	ItemStack menu(int slot) {
		// The tests use slot 11 for the item, 15 for the book, 21 for Ready and 23 for cancel.
		return steve.getOpenInventory().getItem(slot);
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
		// Crafting means no menu opened.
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
		// Each clickable line contains "[click: " once, so the number of pieces minus one counts
		// them: "a[click: x][click: y]" splits into 3 pieces, giving 2.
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
		// Steve holds the sword in slot 0, so a new book is made and lands in slot 1.
		command("enchanter generate DAMAGE_ALL:5,DURABILITY:3");
		assertTrue(shown().contains(PREFIX + "§aYour enchanted book is ready!"));
		assertEquals("{DAMAGE_ALL=5, DURABILITY=3}", stored(1).toString());
		steve.getInventory().setHeldItemSlot(1);
		// gen works as well; level 0 removes DURABILITY, MENDING is added and DAMAGE_ALL stays.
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

	@Test
	void readyPutsTheBookOnTheItem() throws Exception {
		prepare(Material.DIAMOND_SWORD, "DAMAGE_ALL:5");
		steve.click(21, false);
		assertEquals("[DIAMOND_SWORD {DAMAGE_ALL=5}]", inventory());
		assertNull(menu(11));
		assertNull(menu(15));
		assertTrue(shown().contains("[effect ENDER_SIGNAL to Steve]"));
		// An effect that takes data plays as well, and the item is given once.
		edit("config.yml", "type: ENDER_SIGNAL", "type: STEP_SOUND");
		start(false);
		prepare(Material.DIAMOND_SWORD, "DAMAGE_ALL:5");
		steve.click(21, false);
		steve.closeInventory();
		assertEquals("[DIAMOND_SWORD {DAMAGE_ALL=5}]", inventory());
		assertTrue(shown().contains("[effect STEP_SOUND to Steve]"));
	}

	@Test
	void readyRefusesMissingInputs() {
		prepare(null, null);
		steve.click(21, false);
		assertTrue(shown().contains(PREFIX + "§cPut an item and an enchanted book into the menu!"));
		prepare(null, "DAMAGE_ALL:5");
		steve.click(21, false);
		assertTrue(shown().contains(PREFIX + "§cPut the item to enchant into the menu!"));
		// With only a book, the book stays in its menu slot.
		assertEquals(Material.ENCHANTED_BOOK, menu(15).getType());
		prepare(Material.DIAMOND_SWORD, null);
		steve.click(21, false);
		assertTrue(shown().contains(PREFIX + "§cPut an enchanted book into the menu!"));
		assertEquals("[DIAMOND_SWORD]", inventory());
		prepare(Material.DIAMOND_SWORD, null);
		put(new ItemStack(Material.BOOK), 15);
		steve.click(21, false);
		assertTrue(shown().contains(PREFIX + "§cThat is not an enchanted book!"));
		// Both inputs come back and the menu is closed.
		assertEquals("[DIAMOND_SWORD, BOOK]", inventory());
		assertEquals("Crafting", title());
	}

	@Test
	void readyRefusesEnchantsTheRulesForbid() throws Exception {
		prepare(Material.STONE, "DAMAGE_ALL:5");
		steve.click(21, false);
		assertTrue(shown().contains(PREFIX + "§cThis item can't be enchanted here!"));
		assertEquals("[STONE, ENCHANTED_BOOK stores {DAMAGE_ALL=5}]", inventory());
		prepare(Material.DIAMOND_SWORD, "DAMAGE_ALL:1,FIRE_ASPECT:1");
		steve.click(21, false);
		assertTrue(shown().contains(PREFIX + "§cThis book holds a disabled enchantment!"));
		// A disabled enchantment leaves both inputs in the menu.
		assertEquals("DIAMOND_SWORD", menu(11).toString());
		assertEquals(Material.ENCHANTED_BOOK, menu(15).getType());
		// DAMAGE_ALL fits, PROTECTION_ENVIRONMENTAL doesn't: the item comes back without either.
		prepare(Material.DIAMOND_SWORD, "DAMAGE_ALL:1,PROTECTION_ENVIRONMENTAL:1");
		steve.click(21, false);
		assertTrue(shown().contains(PREFIX + "§cThis enchantment can't be put on this item!"));
		assertEquals("[DIAMOND_SWORD, ENCHANTED_BOOK stores {DAMAGE_ALL=1, PROTECTION_ENVIRONMENTAL=1}]", inventory());
		// With fill-all every material passes the material rule.
		edit("config.yml", "enchantable_item_fill_all: false", "enchantable_item_fill_all: true");
		start(false);
		prepare(Material.STONE, "DAMAGE_ALL:5");
		steve.click(21, false);
		// Stone now passes the material rule but fails the enchantment's own fit.
		assertTrue(shown().contains(PREFIX + "§cThis enchantment can't be put on this item!"));
	}

	@Test
	void unsafeEnchantsApplyWhatSafeModeRefuses() throws Exception {
		edit("config.yml", "enable_Unsafe_Enchants: false", "enable_Unsafe_Enchants: true");
		start(false);
		prepare(Material.DIAMOND_SWORD, "PROTECTION_ENVIRONMENTAL:1");
		steve.click(21, false);
		assertEquals("[DIAMOND_SWORD {PROTECTION_ENVIRONMENTAL=1}]", inventory());
	}

	@Test
	void cancelAndCloseHandBackTheInputs() {
		prepare(Material.DIAMOND_SWORD, "DAMAGE_ALL:5");
		// Cancel with inputs hands them back and keeps the menu open; a second cancel, with both
		// slots empty, closes it.
		steve.click(23, false);
		assertEquals("[DIAMOND_SWORD, ENCHANTED_BOOK stores {DAMAGE_ALL=5}]", inventory());
		assertEquals(TITLE, title());
		steve.click(23, false);
		assertEquals("Crafting", title());
		prepare(Material.DIAMOND_SWORD, "DAMAGE_ALL:5");
		steve.closeInventory();
		assertEquals("[DIAMOND_SWORD, ENCHANTED_BOOK stores {DAMAGE_ALL=5}]", inventory());
	}

	@Test
	void eachPlayerUsesTheMenuHeOpened() {
		prepare(Material.DIAMOND_SWORD, "DAMAGE_ALL:5");
		Player alex = server.join("Alex", true);
		server.dispatch(alex, "enchanter");
		steve.click(21, false);
		assertEquals("[DIAMOND_SWORD {DAMAGE_ALL=5}]", inventory());
		alex.getInventory().addItem(new ItemStack(Material.DIAMOND_AXE));
		// Alex puts his axe into his own menu's item slot.
		alex.click(11, true);
		prepare(Material.BOW, null);
		steve.closeInventory();
		assertEquals("[BOW]", inventory());
		alex.closeInventory();
		assertEquals("DIAMOND_AXE", alex.getInventory().getItem(0).toString());
	}

	@Test
	void whatFindsNoRoomDropsAtThePlayersFeet() {
		for (int run = 0; run < 2; run++) {
			prepare(Material.DIAMOND_SWORD, "DAMAGE_ALL:5");
			// Every slot is filled only after the inputs went into the menu, so nothing handed
			// back fits.
			for (int slot = 0; slot < steve.getInventory().getSize(); slot++) steve.getInventory().setItem(slot, new ItemStack(Material.DIRT));
			if (run == 0) steve.click(21, false);
			else steve.closeInventory();
			String dropped = shown();
			assertTrue(dropped.contains(run == 0 ? "[dropped DIAMOND_SWORD {DAMAGE_ALL=5}]" : "[dropped DIAMOND_SWORD]"), dropped);
			// The book drops only when closing, since Ready consumes it.
			assertEquals(run == 1, dropped.contains("[dropped ENCHANTED_BOOK stores {DAMAGE_ALL=5}]"), dropped);
		}
	}

	@Test
	void menuItemsCannotBeTakenOut() {
		prepare(null, null);
		// Captured before the clicks, since cancel at 23 with both slots empty closes the menu.
		Inventory menu = steve.getOpenInventory().getTopInventory();
		for (int slot : new int[] { 0, 2, 6, 21, 23 }) steve.click(slot, false);
		assertEquals("[]", inventory());
		for (int slot = 0; slot < menu.getSize(); slot++) assertEquals(slot != 11 && slot != 15, menu.getItem(slot) != null);
	}

	@Test
	void aNewVersionIsLoggedAndToldToOperators() throws Exception {
		serve("9.9");
		// The check is off in the shipped config, so it is switched on before the restart.
		edit("config.yml", "check-update: false", "check-update: true");
		start(false);
		assertTrue(shown().contains("[BookEnchanter] " + PREFIX + "§2§l" + newVersion()));
		server.join("Alex", false);
		assertEquals("", shown());
		server.join("Notch", true);
		String notice = shown();
		assertTrue(notice.contains("[to Notch] " + PREFIX) && notice.contains(newVersion()), notice);
	}

	@Test
	void theSameVersionOrAFailedCheckTellsNobody() throws Exception {
		serve(plugin.getDescription().getVersion());
		edit("config.yml", "check-update: false", "check-update: true");
		start(false);
		String text = shown();
		assertTrue(text.contains(sameVersion()), text);
		assertFalse(text.contains("New version"), text);
		// With the version server stopped, the next check cannot connect.
		versions.stop(0);
		start(false);
		assertTrue(shown().contains("Could not check the versions! :/"));
		command("enchanter");
		assertEquals(TITLE, title());
	}

	@Test
	void noRequestWhileTheCheckIsOff() throws Exception {
		serve("9.9");
		// A restart runs enable again; with check-update still false, nothing is requested.
		start(false);
		assertEquals(0, requests);
	}

	@Test
	void languageSelectsTheMessagesFile() throws Exception {
		edit("config.yml", "lang: en", "lang: hu");
		start(false);
		assertTrue(data("messages_hu.yml").isFile());
		server.dispatch(server.getConsoleSender(), "enchanter");
		assertTrue(shown().contains("[Server] §cEzt a parancsot csak játékos használhatja!"));
		edit("config.yml", "lang: hu", "lang: de");
		start(false);
		server.dispatch(server.getConsoleSender(), "enchanter");
		assertTrue(shown().contains("[Server] §cOnly a player can use this command!"));
	}
}

/*
 * Handles the /enchanter command. With no arguments it rebuilds the enchanter menu and opens it
 * for the player. With one argument it runs reload or help, and with two it runs get enchants or
 * generate. Each branch reads its permission node from the permissions config, where a missing key
 * or an empty value means no check. GenerateEnchanterMenu writes the new inventory and the
 * material list back into BookEnchanter, so anything reading plugin.getEnchanterInventory later
 * sees the menu from the latest open. Non-player senders are refused before any argument is
 * examined.
 */
package me.bralatro.enchanter;

import java.util.List;

import me.bralatro.enchanter.subcommands.generate;
import me.bralatro.enchanter.subcommands.getenchants;
import me.bralatro.enchanter.subcommands.help;
import me.bralatro.enchanter.utils.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Commands implements CommandExecutor{

    private BookEnchanter plugin;

    public Commands(BookEnchanter plugin) {
        this.plugin = plugin;
    }

    /**
     * Builds a new inventory on every call and stores it in the plugin, replacing the previously
     * stored instance.
     */
    public void GenerateEnchanterMenu() {
        // With Options.enchantable_item_fill_all the list keeps every material, as Events filled it.
        if (!plugin.getConfig().getBoolean("Options.enchantable_item_fill_all")) {
            // Clearing first keeps the shared list from collecting duplicates across opens; it is
            // then refilled in config order from Options.enchantable_items, each name passed to
            // Material.getMaterial, which matches enum constant names such as DIAMOND_SWORD.
            plugin.getEnabledEnchantableMaterials().clear();
            List<String> enchantableitems = plugin.getConfig().getStringList("Options.enchantable_items");
            for(int i=0; i<enchantableitems.size(); i++) {
                plugin.getEnabledEnchantableMaterials().add(Material.getMaterial(enchantableitems.get(i)));
            }
        }

        // Bukkit chest inventories take a size that is a multiple of 9 up to 54, so
        // Options.menu.size is expected to be 9, 18, 27, 36, 45 or 54; the null holder ties the
        // inventory to no block or entity.
        plugin.setEnchanterInventory(Bukkit.getServer().createInventory(null, plugin.getConfig().getInt("Options.menu.size"), plugin.getConfig().getString("Options.menu.title")));

        ItemStack glass = new ItemBuilder(Material.getMaterial(plugin.getConfig().getString("Options.menu.fill_item.material")))
                .setName(plugin.getConfig().getString("Options.menu.fill_item.name")).toItemStack();
        ItemStack info1 = new ItemBuilder(Material.getMaterial(plugin.getConfig().getString("Options.menu.enchanting_place_info.material")))
                .setName(plugin.getConfig().getString("Options.menu.enchanting_place_info.name")).toItemStack();
        ItemStack info2 = new ItemBuilder(Material.getMaterial(plugin.getConfig().getString("Options.menu.enchanted_book_place_info.material")))
                .setName(plugin.getConfig().getString("Options.menu.enchanted_book_place_info.name")).toItemStack();

        ItemStack confirm = new ItemBuilder(Material.getMaterial(plugin.getConfig().getString("Options.menu.ready.material")))
                .setName(plugin.getConfig().getString("Options.menu.ready.name")).toItemStack();
        ItemStack cancel = new ItemBuilder(Material.getMaterial(plugin.getConfig().getString("Options.menu.cancel.material")))
                .setName(plugin.getConfig().getString("Options.menu.cancel.name")).toItemStack();

        // Fixed items are placed before the glass fill so that the fill loop skips their slots.
        plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.enchanting_place_info.slot"), info1);
        plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.enchanted_book_place_info.slot"), info2);
        plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.cancel.slot"), cancel);
        plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.ready.slot"), confirm);

        // Every slot still empty gets the same glass ItemStack; with size 27 and four fixed items
        // on distinct slots, 23 slots are filled here.
        for (int i = 0; i<plugin.getEnchanterInventory().getSize(); i++) {
            if (plugin.getEnchanterInventory().getItem(i) == null) {
                plugin.getEnchanterInventory().setItem(i, glass);
            }
        }
        // Both input slots are cleared after the fill, so they end up empty even if a fixed item
        // was configured on the same slot; these are the slots that getEnchantSlot and getBookSlot
        // return.
        plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting"), null);
        plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.empty_slots.book"), null);
    }

    /**
     * Returns true only after a branch has run; a non-player sender, a denied permission or any
     * unmatched argument pattern returns false, which makes Bukkit show the command's usage text.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String lbl, String[] args) {
        if (cmd.getName().equals("enchanter")) {
            if (!(sender instanceof Player)) {
                // Unlike the permission-denied messages, this one is sent without the prefix.
                sender.sendMessage(plugin.getMessagesConfig().getString("Messages.must_player"));
                return false;
            }
            Player p = (Player) sender;

            if (args.length == 0) {
                // A missing Permissions.open key or an empty value lets any player open the menu;
                // only a non-empty node is checked against the player.
                if (plugin.getPermissionConfig().contains("Permissions.open")) {
                    if (!plugin.getPermissionConfig().getString("Permissions.open").equals("")) {
                        if (!p.hasPermission(plugin.getPermissionConfig().getString("Permissions.open"))) {
                            p.sendMessage(plugin.getConfig().getString("Options.prefix") + plugin.getMessagesConfig().getString("Messages.dont_have_permission"));
                            return false;
                        }
                    }
                }
                // Rebuilt right before opening, so each open shows a new inventory with empty
                // input slots.
                GenerateEnchanterMenu();
                p.openInventory(plugin.getEnchanterInventory());
                return true;
            } else if (args.length == 1) {
                if (args[0].equals("reload")) {
                    // Reload Command
                    if (plugin.getPermissionConfig().contains("Permissions.reload")) {
                        if (!plugin.getPermissionConfig().getString("Permissions.reload").equals("")) {
                            if (!p.hasPermission(plugin.getPermissionConfig().getString("Permissions.reload"))) {
                                p.sendMessage(plugin.getConfig().getString("Options.prefix") + plugin.getMessagesConfig().getString("Messages.dont_have_permission"));
                                return false;
                            }
                        }
                    }

                    // Disabling and then enabling runs onEnable again, which re-reads every YAML
                    // file and registers fresh listeners and a new executor; the message below
                    // therefore uses the reloaded prefix.
                    plugin.getServer().getPluginManager().disablePlugin(plugin);
                    plugin.getServer().getPluginManager().enablePlugin(plugin);
                    p.sendMessage(plugin.getConfig().getString("Options.prefix") + "§cReloaded");

                    return true;
                } else if (args[0].equals("help")) {
                    // Help Command
                    if (plugin.getPermissionConfig().contains("Permissions.help")) {
                        // Same rule as the open check: no key or an empty node skips the
                        // permission test.
                        if (!plugin.getPermissionConfig().getString("Permissions.help").equals("")) {
                            if (!p.hasPermission(plugin.getPermissionConfig().getString("Permissions.help"))) {
                                p.sendMessage(plugin.getConfig().getString("Options.prefix") + plugin.getMessagesConfig().getString("Messages.dont_have_permission"));
                                return false;
                            }
                        }
                    }

                    new help(plugin).execute(p);
                    return true;
                }
            } else if (args.length == 2) {
                // Both words must match exactly, case included, so "get Enchants" falls through to
                // return false.
                if (args[0].equals("get") && args[1].equals("enchants")) {
                    // Get enchants command
                    if (plugin.getPermissionConfig().contains("Permissions.getenchants")) {
                        if (!plugin.getPermissionConfig().getString("Permissions.getenchants").equals("")) {
                            if (!p.hasPermission(plugin.getPermissionConfig().getString("Permissions.getenchants"))) {
                                p.sendMessage(plugin.getConfig().getString("Options.prefix") + plugin.getMessagesConfig().getString("Messages.dont_have_permission"));
                                return false;
                            }
                        }
                    }

                    new getenchants(plugin).execute(p);
                    return true;
                } else if (args[0].equals("gen") || args[0].equals("generate")) {
                    // Generate command
                    if (plugin.getPermissionConfig().contains("Permissions.generate")) {
                        if (!plugin.getPermissionConfig().getString("Permissions.generate").equals("")) {
                            if (!p.hasPermission(plugin.getPermissionConfig().getString("Permissions.generate"))) {
                                p.sendMessage(plugin.getConfig().getString("Options.prefix") + plugin.getMessagesConfig().getString("Messages.dont_have_permission"));
                                return false;
                            }
                        }
                    }

                    new generate(plugin).execute(p, args);
                    return true;
                }
            }
        }
        // Also reached when cmd is not enchanter or when three or more arguments are given.
        return false;
    }
}

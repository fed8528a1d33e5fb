/*
 * Handles the enchanter command for players: with no arguments it rebuilds the enchanting menu
 * from the main config and opens it, and with one or two arguments it dispatches to reload, help,
 * get enchants or generate. Each branch first checks an optional permission node read from the
 * permission config, while menu text, the prefix and error messages come from the main and
 * messages configs. The menu inventory is stored on the plugin object, so each open replaces the
 * inventory that getEnchanterInventory returns.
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
    /**
     * Gives access to the three configs, the enabled material list and the menu inventory, which
     * are held on the plugin.
     */
    private BookEnchanter plugin;
    public Commands(BookEnchanter plugin){this.plugin=plugin;}
    /**
     * Rebuilds both the enabled material list (kept as Events filled it when
     * Options.enchantable_item_fill_all is true) and the menu inventory from config on every call.
     * Material.getMaterial returns null for an unknown name, so a misspelt entry adds null to the
     * list.
     */
    public void GenerateEnchanterMenu(){
        if(!plugin.getConfig().getBoolean("Options.enchantable_item_fill_all")){
            plugin.getEnabledEnchantableMaterials().clear();
            List<String> enchantableitems=plugin.getConfig().getStringList("Options.enchantable_items");
            for(int i=0;i<enchantableitems.size();i++){
                plugin.getEnabledEnchantableMaterials().add(Material.getMaterial(enchantableitems.get(i)));
            }
        }

        // The size comes straight from Options.menu.size, and Bukkit rejects chest inventories
        // whose size is not a multiple of 9 up to 54, so a bad value throws here.
        plugin.setEnchanterInventory(Bukkit.getServer().createInventory(null,plugin.getConfig().getInt("Options.menu.size"),plugin.getConfig().getString("Options.menu.title")));

        ItemStack glass=new ItemBuilder(Material.getMaterial(plugin.getConfig().getString("Options.menu.fill_item.material"))).setName(plugin.getConfig().getString("Options.menu.fill_item.name")).toItemStack();
        ItemStack info1=new ItemBuilder(Material.getMaterial(plugin.getConfig().getString("Options.menu.enchanting_place_info.material"))).setName(plugin.getConfig().getString("Options.menu.enchanting_place_info.name")).toItemStack();
        ItemStack info2=new ItemBuilder(Material.getMaterial(plugin.getConfig().getString("Options.menu.enchanted_book_place_info.material"))).setName(plugin.getConfig().getString("Options.menu.enchanted_book_place_info.name")).toItemStack();

        ItemStack confirm=new ItemBuilder(Material.getMaterial(plugin.getConfig().getString("Options.menu.ready.material"))).setName(plugin.getConfig().getString("Options.menu.ready.name")).toItemStack();
        ItemStack cancel=new ItemBuilder(Material.getMaterial(plugin.getConfig().getString("Options.menu.cancel.material"))).setName(plugin.getConfig().getString("Options.menu.cancel.name")).toItemStack();


        // The info and button items are placed before the fill loop, which only fills slots that
        // are still null, so the loop never overwrites them.
        plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.enchanting_place_info.slot"),
                info1);
        plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.enchanted_book_place_info.slot"),
                info2);
        plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.cancel.slot"),
                cancel);
        plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.ready.slot"),
                confirm);

        // For example, with size 27 and four distinct configured slots, 23 slots get the fill
        // item. The two free slots are cleared after this, so a free slot that shares an index
        // with an info or button slot loses that item too.
        for(int i=0;i<plugin.getEnchanterInventory().getSize();i++){
            if(plugin.getEnchanterInventory().getItem(i)==null)plugin.getEnchanterInventory().setItem(i,glass);
        }
        // Leave the item and book slots free for the player
        plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.empty_slots.enchanting"),null);
        plugin.getEnchanterInventory().setItem(plugin.getConfig().getInt("Options.menu.empty_slots.book"),null);
    }
    @Override @SuppressWarnings("deprecation")
    public boolean onCommand(CommandSender sender, Command cmd, String lbl, String[] args){
        // Bukkit reports the registered name here even when the player typed an alias, so lbl is
        // not needed.
        if(cmd.getName().equals("enchanter")){
            if(!(sender instanceof Player)){
                sender.sendMessage(plugin.getMessagesConfig().getString("Messages.must_player"));
                // Returning false also makes Bukkit send the usage text for the command.
                return false;
            }
            Player p=(Player)sender;
            if(args.length==0){

                // A permission is enforced only when the key exists and is not blank. A missing or
                // empty node lets every player through, and each subcommand below uses the same
                // three-part test.
                if(plugin.getPermissionConfig().contains("Permissions.open") && !plugin.getPermissionConfig().getString("Permissions.open").equals("") && !p.hasPermission(plugin.getPermissionConfig().getString("Permissions.open"))){
                    p.sendMessage(plugin.getConfig().getString("Options.prefix")+plugin.getMessagesConfig().getString("Messages.dont_have_permission"));
                    return false;
                }
                // The menu is rebuilt on every open, so config edits that are already loaded show
                // up without a restart.
                GenerateEnchanterMenu();
                p.openInventory(plugin.getEnchanterInventory());
            }else if(args.length==1){
                if(args[0].equals("reload")){
                    if(plugin.getPermissionConfig().contains("Permissions.reload") && !plugin.getPermissionConfig().getString("Permissions.reload").equals("") && !p.hasPermission(plugin.getPermissionConfig().getString("Permissions.reload"))){
                        p.sendMessage(plugin.getConfig().getString("Options.prefix")+plugin.getMessagesConfig().getString("Messages.dont_have_permission"));
                        return false;
                    }
                    p.sendMessage("§4Please restart your server, because /enchanter reload is not working now!");
                }else if(args[0].equals("help")){
                    if(plugin.getPermissionConfig().contains("Permissions.help") && !plugin.getPermissionConfig().getString("Permissions.help").equals("") && !p.hasPermission(plugin.getPermissionConfig().getString("Permissions.help"))){
                        p.sendMessage(plugin.getConfig().getString("Options.prefix")+plugin.getMessagesConfig().getString("Messages.dont_have_permission"));
                        return false;
                    }
                    new help(plugin).execute(p);
                }
            }else if(args.length==2){
                // Matching is case-sensitive and needs both words exactly, so "get Enchants" falls
                // through to the final return with no reply.
                if(args[0].equals("get") && args[1].equals("enchants")){
                    if(plugin.getPermissionConfig().contains("Permissions.getenchants") && !plugin.getPermissionConfig().getString("Permissions.getenchants").equals("") && !p.hasPermission(plugin.getPermissionConfig().getString("Permissions.getenchants"))){
                        p.sendMessage(plugin.getConfig().getString("Options.prefix")+plugin.getMessagesConfig().getString("Messages.dont_have_permission"));
                        return false;
                    }
                    new getenchants(plugin).execute(p);
                }else if(args[0].equals("gen") || args[0].equals("generate")){
                    if(plugin.getPermissionConfig().contains("Permissions.generate") && !plugin.getPermissionConfig().getString("Permissions.generate").equals("") && !p.hasPermission(plugin.getPermissionConfig().getString("Permissions.generate"))){
                        p.sendMessage(plugin.getConfig().getString("Options.prefix")+plugin.getMessagesConfig().getString("Messages.dont_have_permission"));
                        return false;
                    }
                    // The whole argument array is passed on, so generate reads its own value from
                    // args[1].
                    new generate(plugin).execute(p,args);
                }
            }
        }
        // Unmatched arguments and other command names also end here with true, so Bukkit shows no
        // usage text for them.
        return true;
    }
}

/*
 * Sends the player a help menu: a header with the configured prefix, then one clickable line per
 * subcommand that puts that command into the chat box when clicked. Each line is shown only if its
 * node in the permissions config is empty or the player holds that node. Players therefore see
 * only the commands their permissions allow.
 */
package me.bralatro.enchanter.subcommands;

import me.bralatro.enchanter.BookEnchanter;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class help {

	private BookEnchanter plugin;
	
	public help(BookEnchanter plugin) {
		this.plugin = plugin;
	}
	
	public void execute(Player p) {
		
		// The header reuses the chat prefix from the main config, framed by colour codes.
		p.sendMessage("§6§l<§f------" + plugin.getConfig().getString("Options.prefix") +"§f------§6§l>");
		

		
		TextComponent open = new TextComponent("§c/enchanter §f- " + plugin.getMessagesConfig().getString("Messages.help_enchanter"));
		open.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/enchanter"));

		// An empty node means the line is shown to everyone; otherwise the player must hold the
		// configured node.
		if(plugin.getPermissionConfig().getString("Permissions.open").equals("")) {
			p.spigot().sendMessage(open);
		} else if(p.hasPermission(plugin.getPermissionConfig().getString("Permissions.open"))) {
			p.spigot().sendMessage(open);
		}
		
		TextComponent reload = new TextComponent("§c/enchanter reload §f- " + plugin.getMessagesConfig().getString("Messages.help_reload"));
		reload.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/enchanter reload"));

		if(plugin.getPermissionConfig().getString("Permissions.reload").equals("")) {
			p.spigot().sendMessage(reload);
		} else if(p.hasPermission(plugin.getPermissionConfig().getString("Permissions.reload"))) {
			p.spigot().sendMessage(reload);
		}
		
		TextComponent getenchants = new TextComponent("§c/enchanter get enchants §f- " + plugin.getMessagesConfig().getString("Messages.help_getenchants"));
		getenchants.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/enchanter get enchants"));

		if(plugin.getPermissionConfig().getString("Permissions.getenchants").equals("")) {
			p.spigot().sendMessage(getenchants);
		} else if(p.hasPermission(plugin.getPermissionConfig().getString("Permissions.getenchants"))) {
			p.spigot().sendMessage(getenchants);
		}
		
		
		TextComponent generate = new TextComponent("§c/enchanter generate <enchantment:level>,<enchantment:level> §f- " + plugin.getMessagesConfig().getString("Messages.help_generate"));
		// Unlike the other lines, clicking this one suggests a filled-in sample pair rather than
		// the placeholder syntax shown in its text.
		generate.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/enchanter generate DAMAGE_ALL:1"));

		if(plugin.getPermissionConfig().getString("Permissions.generate").equals("")) {
			p.spigot().sendMessage(generate);
		} else if(p.hasPermission(plugin.getPermissionConfig().getString("Permissions.generate"))) {
			p.spigot().sendMessage(generate);
		}
	}
	
}

/*
 * Tells operators on join, when `check-update` is enabled, that a newer version exists. It builds
 * an `Updater` from the plugin and a fixed id, and asks it on each such join.
 */
package me.bralatro.enchanter.events;

import me.bralatro.enchanter.BookEnchanter;
import me.bralatro.enchanter.utils.Updater;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class SendUpdateMessage implements Listener{

	
	private BookEnchanter plugin;
	
	//Tells operators about a new version when they join.
	public SendUpdateMessage(BookEnchanter plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		if(!plugin.getConfig().getBoolean("Options.check-update")) return;
		
		Player player = event.getPlayer();
		if(!player.isOp()) return;
		Updater update = new Updater(plugin, 61798);
		try {
			// Any failure from the check is printed and the join carries on without a message.
			if(update.checkForUpdates()) {
				player.sendMessage(plugin.getConfig().getString("Options.prefix")+
						(ChatColor.DARK_GREEN+""+ChatColor.BOLD) +"New version is avaible!"
								+ " "+ChatColor.GREEN+"Version: v"+update.getLatestVersion());
			}
		}catch(Exception exception) {
			exception.printStackTrace();
		}
		
	}
	
}

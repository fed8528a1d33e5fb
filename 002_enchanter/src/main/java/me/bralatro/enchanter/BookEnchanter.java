/*
 * Acts as the plugin's entry point. On enable it loads four YAML files through CustomYML: the main
 * config, permissions, disabled enchants, and a messages file chosen by Options.lang. It then
 * optionally checks for a newer release, registers the enchanter command and two listeners, starts
 * bStats metrics and hooks GemsEconomyAPI when that plugin is enabled. The loaded configurations,
 * the shared enchanter inventory and the enchantable material list live here and are handed out
 * through getters, so Commands and the listeners it passes itself to read and change the same
 * state.
 */
package me.bralatro.enchanter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.bralatro.enchanter.bstats.Metrics;
import me.bralatro.enchanter.events.Events;
import me.bralatro.enchanter.events.SendUpdateMessage;
import me.bralatro.enchanter.utils.CustomYML;
import me.bralatro.enchanter.utils.Updater;
import me.xanium.gemseconomy.api.GemsEconomyAPI;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

public class BookEnchanter extends JavaPlugin{

    private CustomYML customYML;
    private File configfile;
    private FileConfiguration config;
    private File permissionfile;
    private FileConfiguration permissionconfig;
    private File disabledfile;
    private FileConfiguration disabledconfig;
    private File messagesfile;
    private FileConfiguration messagesconfig;
    /**
     * Stays null until Commands builds the menu; each open of the menu stores a fresh inventory
     * here.
     */
    private Inventory enchanterinv = null;
    private List<Material> enabledenchant = new ArrayList<>();
    /**
     * Assigned only when the GemsEconomy plugin is already enabled while this plugin enables,
     * otherwise it stays null.
     */
    public GemsEconomyAPI api = null;

    public void onEnable() {
        // Built first because every createFile and createYML call below goes through it.
        customYML = new CustomYML(this);

        configfile = customYML.createFile("config");
        config = customYML.createYML(configfile, "config");
        permissionfile = customYML.createFile("permissions");
        permissionconfig = customYML.createYML(permissionfile, "permissions");
        disabledfile = customYML.createFile("disabled");
        disabledconfig = customYML.createYML(disabledfile, "disabled");

        // Only "en" and "hu" pick a dedicated messages file; any other value falls back to
        // messages_en, so lang "de" loads messages_en.
        if (config.getString("Options.lang").equals("en")) {
            messagesfile = customYML.createFile("messages_en");
            messagesconfig = customYML.createYML(messagesfile, "messages_en");
        }else if (config.getString("Options.lang").equals("hu")) {
            messagesfile = customYML.createFile("messages_hu");
            messagesconfig = customYML.createYML(messagesfile, "messages_hu");
        }else {
            messagesfile = customYML.createFile("messages_en");
            messagesconfig = customYML.createYML(messagesfile, "messages_en");
        }

        // Runs after the main config is loaded because UpdateCheck reads Options.check-update and
        // Options.prefix from it.
        UpdateCheck();

        // getConfig is overridden further down to return the config field, so this logs the menu
        // title from the file loaded above.
        getLogger().info(getConfig().getString("Options.menu.title"));

        getCommand("enchanter").setExecutor(new Commands(this));

        getServer().getPluginManager().registerEvents(new Events(this), this);
        getServer().getPluginManager().registerEvents(new SendUpdateMessage(this), this);

        new Metrics(this);

        // Checked once here, so api reflects the plugin state at this moment until the next enable
        // or reload.
        if (getServer().getPluginManager().isPluginEnabled("GemsEconomy")) {
            api = new GemsEconomyAPI();
        }
    }

    /**
     * Does nothing when Options.check-update is false; otherwise it logs a notice, asks Updater
     * whether a newer release exists, and logs the latest version if so, while any exception from
     * the check is logged with its stack trace so enabling continues.
     */
    public void UpdateCheck() {
        if (getConfig().getBoolean("Options.check-update")) {
            getLogger().info(config.getString("Options.prefix") + "§6Checking for updates...");
            Updater update = new Updater(this, 61798);
            try {
                if (update.checkForUpdates()) {
                    getLogger().info(config.getString("Options.prefix") + "§2§lNew version is avaible! "+ "§aVersion: v" + update.getLatestVersion());
                }
            } catch (Exception e) {
                getLogger().info(config.getString("Options.prefix") + "§4Could not check the versions! :/");
                e.printStackTrace();
            }
        }
    }

    public CustomYML getCustomYML() { return this.customYML; }

    public Inventory getEnchanterInventory() { return this.enchanterinv; }

    /**
     * This returns the live list. Commands clears and refills it on every menu open, unless
     * Options.enchantable_item_fill_all is true.
     */
    public List<Material> getEnabledEnchantableMaterials() {return this.enabledenchant; }

    public void setEnchanterInventory(Inventory inv) {
        this.enchanterinv = inv;
    }

    //Main Config
    public File getConfigFile() { return this.configfile; }

    /**
     * Overrides JavaPlugin.getConfig, so every getConfig() call, including those inside this
     * class, returns the CustomYML-loaded config rather than the default reader.
     */
    public FileConfiguration getConfig() { return this.config; }

    //Permission Config
    public File getPermissionFile() { return this.permissionfile; }

    public FileConfiguration getPermissionConfig() { return this.permissionconfig; }

    //Disabled Enchants config
    public File getDisabledFile() { return this.disabledfile; }

    public FileConfiguration getDisabledConfig() { return this.disabledconfig; }

    //Messages Config
    public File getMessagesFile() { return this.messagesfile; }

    public FileConfiguration getMessagesConfig() { return this.messagesconfig; }

    //Menu settings read by the root package Events
    public String getPrefix() { return this.config.getString("Options.prefix"); }

    /**
     * Reads the config on each call, so after a reload the slot matches the one
     * GenerateEnchanterMenu leaves empty.
     */
    public int getEnchantSlot() { return this.config.getInt("Options.menu.empty_slots.enchanting"); }

    public int getBookSlot() { return this.config.getInt("Options.menu.empty_slots.book"); }

    public String getReadyItemName() { return this.config.getString("Options.menu.ready.name"); }

    public String getCancelItemName() { return this.config.getString("Options.menu.cancel.name"); }
}

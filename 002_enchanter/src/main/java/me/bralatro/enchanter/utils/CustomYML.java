package me.bralatro.enchanter.utils;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's YAML files in its data folder. A missing file is copied from the bundled one of the
 * same name; no defaults are merged in, so a key missing from the file stays missing.
 */
public class CustomYML {

    private JavaPlugin plugin;

    public CustomYML(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public File createFile(String name) {
        return new File(plugin.getDataFolder(), name + ".yml");
    }

    public FileConfiguration createYML(File file, String name) {
        if (!file.exists()) {
            plugin.saveResource(name + ".yml", false);
        }
        return YamlConfiguration.loadConfiguration(file);
    }
}

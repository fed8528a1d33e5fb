package me.bralatro.enchanter.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads the latest version of the resource as text from the update address followed by the
 * resource id. The system property enchanter.update-url replaces the address.
 */
public class Updater {

    private static final String UPDATE_URL = "https://api.spigotmc.org/legacy/update.php?resource=";

    private JavaPlugin plugin;
    private int resourceId;
    private String latestVersion;

    public Updater(JavaPlugin plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    /**
     * True when the latest version differs from the plugin's own. Throws when the address can't be
     * read.
     */
    public boolean checkForUpdates() throws Exception {
        URL url = new URL(System.getProperty("enchanter.update-url", UPDATE_URL) + resourceId);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            latestVersion = reader.readLine();
        }
        return !plugin.getDescription().getVersion().equals(latestVersion);
    }

    public String getLatestVersion() {
        return latestVersion;
    }
}

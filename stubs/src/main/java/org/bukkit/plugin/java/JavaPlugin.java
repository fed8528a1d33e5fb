// Stand-in (stubs/) of Bukkit's JavaPlugin: a plug-in's description, data folder
// (plugins/<name>/ under the server folder), bundled resources and logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private ClassLoader loader;
	private File dataFolder;
	private final Logger logger = Logger.getAnonymousLogger();
	private boolean enabled;

	/** Called once by the PluginManager that loads the plug-in. */
	public final void init(Server server, PluginDescriptionFile description, ClassLoader loader) {
		this.server = server;
		this.description = description;
		this.loader = loader;
		this.dataFolder = new File(new File(server.folder, "plugins"), description.getName());
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) { server.out.println("[" + description.getName() + "] " + record.getMessage()); }

			public void flush() {
			}

			public void close() {
			}
		});
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public final boolean isEnabled() { return enabled; }

	/** Calls onEnable or onDisable when the state changes. */
	public final void setEnabled(boolean enable) {
		if (enabled == enable) return;
		enabled = enable;
		if (enable) onEnable();
		else onDisable();
	}

	public Server getServer() { return server; }

	public PluginDescriptionFile getDescription() { return description; }

	public File getDataFolder() { return dataFolder; }

	public Logger getLogger() { return logger; }

	public PluginCommand getCommand(String name) { return server.getPluginManager().getCommand(name); }

	/** Copies the bundled resource into the data folder, over an existing file only when replace is true. */
	public void saveResource(String path, boolean replace) {
		File target = new File(dataFolder, path);
		if (target.exists() && !replace) return;
		try (InputStream in = loader.getResourceAsStream(path)) {
			if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
			target.getParentFile().mkdirs();
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}

/*
 * Plugin entry point. On enable it stores itself in a static field, registers the use listener,
 * then reads config.yml to decide whether to look up WorldGuard. Commands are dispatched by name:
 * the main command goes to BaseCommand, and the reload command re-reads the config after a
 * permission check.
 */
package me.peltazo.almightyhand;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.io.File;

import me.peltazo.almightyhand.almightyhand.BaseCommand;
import me.peltazo.almightyhand.almightyhand.Permissions;
import me.peltazo.almightyhand.almightyhand.UseListener;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	/**
	 * Static handle that loadConfig reads; it is null until onEnable assigns it.
	 */
	public static Main plugin;

	@Override
	public void onEnable() {
		super.onEnable();
		plugin = this;
		registerEvents();
		// Must follow the assignment above, because loadConfig dereferences plugin.
		loadConfig();
	}

	private void registerEvents() {
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new UseListener(), this);
	}

	private static void loadConfig() {
		File configFile = new File(plugin.getDataFolder(), "config.yml");
		// With replace set to false, the bundled file is written only when none exists yet.
		plugin.saveResource(configFile.getName(), false);
		FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);

		// A missing key reads as false, so WorldGuard is then not looked up.
		boolean useWorldGuard = config.getBoolean("use-worldguard-7");
		if (useWorldGuard) {
			WGChecker.worldGuardPlugin = (WorldGuardPlugin) Bukkit.getPluginManager().getPlugin("WorldGuard");
			if (WGChecker.worldGuardPlugin == null) {
				throw new IllegalStateException("WorldGuard was not found on the server.");
			}
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		switch (cmd.getName()) {
			case "almightyhand":
				new BaseCommand(sender, args).execute();
				return true;
			case "almightyhand-reload":
				if (Permissions.hasPermission(sender, Permissions.forReload())) {
					loadConfig();
					sender.sendMessage(ChatColor.GRAY + "Reloaded.");
				} else {
					sender.sendMessage(ChatColor.RED + "You do not have permission.");
				}
				return true;
			default:
				// Names other than the two above fall back to JavaPlugin's default handling.
				return super.onCommand(sender, cmd, label, args);
		}
	}

}

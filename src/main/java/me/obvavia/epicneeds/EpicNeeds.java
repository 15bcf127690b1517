/*
 * Plugin entry point: on enable it writes the default config if absent, loads the data files, then
 * registers commands and the listener, so data is ready before any command runs.
 */
package me.obvavia.epicneeds;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class EpicNeeds extends JavaPlugin {

    private static EpicNeeds instance;

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        DataManager.setup(this);
        CommandHandler.register(this);
        Bukkit.getConsoleSender().sendMessage("§8[§bEpicNeeds§8] §aPlugin enabled successfully!");
    }

    @Override
    public void onDisable() {
        Bukkit.getConsoleSender().sendMessage("§8[§bEpicNeeds§8] §cPlugin disabled.");
    }

    public static EpicNeeds getInstance() {
        return instance;
    }
}

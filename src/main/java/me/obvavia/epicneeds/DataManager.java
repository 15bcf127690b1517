/*
 * Keeps one YAML configuration per named data file in the plugin's data folder, loaded into memory
 * by setup and written back by save. Callers change the in-memory FileConfiguration returned by
 * get, then call save with the same name to persist it.
 */
package me.obvavia.epicneeds;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class DataManager {
    private static final HashMap<String, FileConfiguration> configs = new HashMap<>();
    private static final HashMap<String, File> files = new HashMap<>();
    private static Plugin plugin;

    /**
     * Must run before get or save; a name outside these six has no entry, so get returns null for
     * it.
     */
    public static void setup(Plugin pl) {
        plugin = pl;
        load("homes");
        load("spawn");
        load("warps");
        load("tpa");
        load("back");
        load("nicks");
    }

    private static void load(String name) {
        File file = new File(plugin.getDataFolder(), name + ".yml");
        // A missing file is created empty first; if creation fails, only a stack trace is printed
        // before loading.
        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        configs.put(name, config);
        files.put(name, file);
    }

    public static FileConfiguration get(String name) {
        return configs.get(name);
    }

    public static void save(String name) {
        try {
            configs.get(name).save(files.get(name));
        } catch (IOException e) {
            // Wrapped as unchecked so callers need no throws clause; CommandHandler's catch turns
            // it into a chat error.
            throw new UncheckedIOException(e);
        }
    }

    public static void reload(String name) {
        // Replaces the cached config with the file's contents, dropping in-memory changes not yet
        // saved.
        FileConfiguration config = YamlConfiguration.loadConfiguration(files.get(name));
        configs.put(name, config);
    }
}

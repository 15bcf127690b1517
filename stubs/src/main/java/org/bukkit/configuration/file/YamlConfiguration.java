// Stand-in for the Minecraft server and its Bukkit API, which no registry here serves.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            Map<?, ?> map = new Yaml().load(reader);
            // Keeps only top-level keys and leaves nested maps as plain maps, where Bukkit turns
            // them into sections reachable by dotted paths.
            if (map != null) map.forEach((key, value) -> config.set(String.valueOf(key),
                    value instanceof Map && "org.bukkit.Location".equals(((Map<?, ?>) value).get("==")) ? Location.deserialize((Map<?, ?>) value) : value));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return config;
    }

    @Override
    public void save(File file) throws IOException {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key, value instanceof Location ? ((Location) value).serialize() : value));
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            new Yaml().dump(map, writer);
        }
    }
}

// Stand-in for the Minecraft server and its Bukkit API, which no registry here serves.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class FileConfiguration {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Dotted paths stay flat keys here, where Bukkit nests them.
     */
    public Object get(String path) {
        return values.get(path);
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public Set<String> getKeys(boolean deep) {
        return values.keySet();
    }

    public abstract void save(File file) throws IOException;
}

// Stand-in for the Minecraft server and its Bukkit API, which no registry here serves.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.Server;

public interface Plugin {
    File getDataFolder();

    Server getServer();
}

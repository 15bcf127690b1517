// Stand-in for the Minecraft server and its Bukkit API, which no registry here serves.
package org.bukkit.event;

public interface Listener {
}

// Stand-in for the Minecraft server and its Bukkit API, which no registry here serves.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Bukkit {
    static Server server;

    public static void broadcastMessage(String message) {
        server.print(message);
    }

    public static Player getPlayerExact(String name) {
        for (Player p : server.players) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public static Player getPlayer(UUID id) {
        for (Player p : server.players) if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    /**
     * Gives the server's own mutable list, where Bukkit hands out an unmodifiable view.
     */
    public static Collection<Player> getOnlinePlayers() {
        return server.players;
    }

    public static CommandSender getConsoleSender() {
        return server::print;
    }

    public static World getWorld(String name) {
        return server.world.name.equals(name) ? server.world : null;
    }
}

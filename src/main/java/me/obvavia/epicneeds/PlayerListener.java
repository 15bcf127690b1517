/*
 * Tracks, per player UUID, a back location and an AFK flag in memory, updated from death,
 * teleport, movement and chat events and read by the command handler. The same instance must serve
 * both event registration and command lookups.
 */
package me.obvavia.epicneeds;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class PlayerListener implements Listener {
    private static final String PREFIX = "§8[§bEpicNeeds§8] §r";
    /**
     * A player with no entry counts as not AFK through getOrDefault.
     */
    private final HashMap<UUID, Boolean> isAfk = new HashMap<>();
    private final HashMap<UUID, Location> backLocations = new HashMap<>();

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        Player p = e.getEntity();
        backLocations.put(p.getUniqueId(), p.getLocation());
    }

    @EventHandler
    public void onTeleport(PlayerTeleportEvent e) {
        Player p = e.getPlayer();
        // The event fires before the move completes, so getLocation is still the spot being left;
        // only players with the back permission have it recorded.
        if (p.hasPermission("epicneeds.back")) {
            backLocations.put(p.getUniqueId(), p.getLocation());
        }
    }

    public Location getBackLocation(Player p) {
        return backLocations.get(p.getUniqueId());
    }

    @EventHandler
    public synchronized void onMove(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        // Only a change of position counts, so turning the head alone leaves the player AFK.
        if (e.getFrom().getX() != e.getTo().getX() || e.getFrom().getY() != e.getTo().getY() || e.getFrom().getZ() != e.getTo().getZ()) {
            if (isAfk.getOrDefault(p.getUniqueId(), false)) {
                isAfk.put(p.getUniqueId(), false);
                Bukkit.broadcastMessage(PREFIX + "§e" + p.getName() + " §ais no longer AFK.");
            }
        }
    }

    @EventHandler
    public synchronized void onChat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        if (isAfk.getOrDefault(p.getUniqueId(), false)) {
            isAfk.put(p.getUniqueId(), false);
            Bukkit.broadcastMessage(PREFIX + "§e" + p.getName() + " §ais no longer AFK.");
        }
    }

    public synchronized void toggleAFK(Player p) {
        if (isAfk.getOrDefault(p.getUniqueId(), false)) {
            isAfk.put(p.getUniqueId(), false);
            Bukkit.broadcastMessage(PREFIX + "§e" + p.getName() + " §ais no longer AFK.");
        } else {
            isAfk.put(p.getUniqueId(), true);
            Bukkit.broadcastMessage(PREFIX + "§e" + p.getName() + " §7is now §cAFK§7.");
        }
    }

    public void setBackLocation(Player p, Location loc) {
        backLocations.put(p.getUniqueId(), loc);
    }
}

// Stand-in for the Minecraft server and its Bukkit API, which no registry here serves.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;

public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final UUID id;
    private String displayName;
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight, invulnerable, op;

    public Player(Server server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.displayName = name;
        this.location = location;
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /**
     * Any permission is granted exactly when the player is op, where Bukkit also checks permission
     * defaults and attachments.
     */
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    public boolean teleport(Location to) {
        // The event cannot be cancelled and the move always happens, where Bukkit aborts a
        // teleport whose event is cancelled.
        server.getPluginManager().callEvent(new PlayerTeleportEvent(this, location, to));
        location = to;
        return true;
    }

    public boolean teleport(Player destination) {
        return teleport(destination.getLocation());
    }
}

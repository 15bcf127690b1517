// Stand-in for the Minecraft server and its Bukkit API, which no registry here serves.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public static GameMode getByValue(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}

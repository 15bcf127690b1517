// Stand-in for the Minecraft server and its Bukkit API, which no registry here serves.
package org.bukkit;

public class World {
    final String name;
    long time;
    boolean storm, thundering;

    World(String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }
}

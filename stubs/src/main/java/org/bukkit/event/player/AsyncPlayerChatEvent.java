// Stand-in for the Minecraft server and its Bukkit API, which no registry here serves.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Carries no message and cannot be cancelled, unlike Bukkit's.
 */
public class AsyncPlayerChatEvent extends PlayerEvent {
    public AsyncPlayerChatEvent(Player player) {
        super(player);
    }
}

// Stand-in for the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class InventoryClickEvent extends Event {

    public InventoryClickEvent(Player player) {
        super(player);
    }

    /**
     * Bukkit returns HumanEntity; this stub returns Entity.
     */
    public Entity getWhoClicked() {
        return player;
    }
}

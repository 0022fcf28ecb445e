// Stand-in for the Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class EntityDamageByEntityEvent extends EntityDamageEvent {

    private final Player damager;

    /**
     * Bukkit accepts any Entity as damager; here only a Player.
     */
    public EntityDamageByEntityEvent(Player damager, Player player) {
        super(player);
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }
}

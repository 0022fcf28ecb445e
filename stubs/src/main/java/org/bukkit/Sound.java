// Stand-in for the Bukkit API.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP, BLOCK_ANVIL_BREAK
}

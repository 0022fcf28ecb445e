// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<Map.Entry<Runnable, Long>> tasks = new ArrayList<>();
    private long currentTick;

    /**
     * Returns nothing, whereas Bukkit returns a cancellable BukkitTask.
     */
    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new SimpleEntry<>(task, currentTick + delay));
    }

    public void tick() {
        currentTick++;
        List<Runnable> due = new ArrayList<>();
        tasks.removeIf(task -> task.getValue() <= currentTick && due.add(task.getKey()));
        due.forEach(Runnable::run);
    }
}

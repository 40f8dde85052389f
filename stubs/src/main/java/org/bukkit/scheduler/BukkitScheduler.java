// Stand-in for the Bukkit API (no registry serves it): tasks that run on the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {

    private static final class Task {
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long nextRun;

        private Task(Plugin plugin, Runnable runnable, long nextRun, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    /** Runs the task once, on the next tick. */
    public void runTask(Plugin plugin, Runnable task) {
        // No check that the plugin is enabled; Bukkit throws for a disabled one.
        tasks.add(new Task(plugin, task, currentTick + 1, 0));
    }

    /** Runs the task after the delay in ticks (at least one), then every period ticks. */
    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(plugin, task, currentTick + Math.max(1, delay), period));
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    /** Advances one tick and runs the due tasks in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (Task task : List.copyOf(tasks)) {
            if (task.nextRun > currentTick || !tasks.contains(task)) {
                continue;
            }
            if (task.period > 0) {
                task.nextRun += task.period;
            } else {
                tasks.remove(task);
            }
            try {
                task.runnable.run();
            } catch (RuntimeException exception) {
                task.plugin.getLogger().log(Level.WARNING, "A task of " + task.plugin.getName() + " failed", exception);
            }
        }
    }
}

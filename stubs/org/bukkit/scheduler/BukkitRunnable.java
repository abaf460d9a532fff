/* Stand-in for the game server's BukkitRunnable (stubs/): a timer on the server's main thread. */
package org.bukkit.scheduler;

import java.util.concurrent.Future;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    private Future<?> task;

    /** Delay and period are in ticks of 50 ms. */
    public void runTaskTimer(Plugin plugin, long delay, long period) {
        task = Bukkit.getServer().runTaskTimer(this, delay, period);
    }

    public void cancel() {
        if (task != null) {
            task.cancel(false);
        }
    }
}

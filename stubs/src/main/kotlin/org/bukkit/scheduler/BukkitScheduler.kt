// Stand-in for the Bukkit API's scheduler: repeating tasks counted in server ticks.
package org.bukkit.scheduler

import org.bukkit.plugin.Plugin

class BukkitScheduler {
    private class Task(val plugin: Plugin, val task: Runnable, var due: Long, val period: Long)
    private val tasks = ArrayList<Task>()
    private var currentTick = 0L

    fun runTaskTimer(plugin: Plugin, task: Runnable, delay: Long, period: Long) {
        this.tasks.add(Task(plugin, task, this.currentTick + maxOf(delay, 1L), maxOf(period, 1L)))
    }

    fun cancelTasks(plugin: Plugin) { this.tasks.removeAll { it.plugin == plugin } }

    // One server tick: runs every task that is due.
    fun tick() {
        this.currentTick++
        for (t in this.tasks.toList()) {
            if (t.due <= this.currentTick && t in this.tasks) {
                t.due += t.period
                t.task.run()
            }
        }
    }
}

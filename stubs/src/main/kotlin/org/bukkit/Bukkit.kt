// Stand-in for the Bukkit API (org.bukkit): only the members this plugin calls.
package org.bukkit

import org.bukkit.entity.Player
import org.bukkit.scheduler.BukkitScheduler

object Bukkit {
    private lateinit var server: Server

    /**
     * Overwrites any earlier server, where Bukkit throws if one is already set.
     */
    fun setServer(server: Server) { this.server = server }
    fun getServer(): Server = server
    fun getScheduler(): BukkitScheduler = server.getScheduler()
    fun getOnlinePlayers(): Collection<Player> = server.getOnlinePlayers()
    fun getWorld(name: String): World? = server.getWorld(name)
}

interface Server {
    fun getScheduler(): BukkitScheduler
    fun getOnlinePlayers(): Collection<Player>
    fun getWorld(name: String): World?
}

class World(val name: String)

// Stand-in for the Bukkit API (org.bukkit.entity.Player): only the members this plugin calls.
package org.bukkit.entity

import org.bukkit.World
import org.bukkit.command.CommandSender

interface Player : CommandSender {
    val name: String
    val world: World
}

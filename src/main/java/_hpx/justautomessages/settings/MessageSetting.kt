/*
 * Holds one message's chat text together with its permission and world filters.
 */
package _hpx.justautomessages.settings

import org.bukkit.World

class MessageSetting(
    val text: String,
    val neededPermissions: List<String>,
    val antiPermissions: List<String>,
    val worlds: List<World>,
    val antiWorlds: List<World>
)

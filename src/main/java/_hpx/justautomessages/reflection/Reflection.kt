package _hpx.justautomessages.reflection

import org.bukkit.Bukkit
import org.bukkit.entity.Player

/**
 * Reaches the running server's own classes, whose package names carry its version
 * (org.bukkit.craftbukkit.v1_12_R1 gives net.minecraft.server.v1_12_R1).
 */
class Reflection {
    fun getNMSClass(name: String): Class<*> {
        val version = Bukkit.getServer().javaClass.`package`.name.split(".")[3]
        return Class.forName("net.minecraft.server.$version.$name")
    }

    // Hands the packet to the player's connection: getHandle().playerConnection.sendPacket(packet)
    fun sendPacket(player: Player, packet: Any) {
        val handle = player.javaClass.getMethod("getHandle").invoke(player)
        val connection = handle.javaClass.getField("playerConnection").get(handle)
        connection.javaClass.getMethod("sendPacket", this.getNMSClass("Packet")).invoke(connection, packet)
    }
}

// Stand-in for the game server's chat path, the classes the plugin reaches by reflection: the chat
// component parsed from JSON by gson, the chat packet, and a player's connection that prints it.
package net.minecraft.server.v1_12_R1

import com.google.gson.Gson
import com.google.gson.JsonElement

interface Packet

class PacketPlayOutChat(val component: IChatBaseComponent) : Packet

class IChatBaseComponent(val json: JsonElement) {
    object ChatSerializer {
        // Strict JSON: a malformed message throws, as on a real server.
        @JvmStatic
        fun a(json: String) = IChatBaseComponent(Gson().getAdapter(JsonElement::class.java).fromJson(json))
    }
}

class EntityPlayer(@JvmField val playerConnection: PlayerConnection)

class PlayerConnection(private val name: String, private val out: (String) -> Unit) {
    fun sendPacket(packet: Packet) {
        if (packet is PacketPlayOutChat) this.out("[${this.name}] ${packet.component.json}")
    }
}

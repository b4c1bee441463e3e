/*
 * Sends one automatic chat message to each online player every time it runs, and keeps a
 * per-player position in the message list so that sequential mode cycles through the messages. For
 * each player it tries indices until one message passes the permission and world filters. It then
 * builds a chat packet by reflection from that message's JSON text.
 */
package _hpx.justautomessages.runnables

import _hpx.justautomessages.main.Main
import _hpx.justautomessages.reflection.Reflection
import _hpx.justautomessages.settings.MessageSetting
import kotlin.random.Random
import org.bukkit.Bukkit

class AnnounceRunnable(val main: Main): Runnable {
    /**
     * Snapshot of the configured messages taken at construction, so later changes to messgesMap
     * are not seen here; the order follows the map's iteration order.
     */
    private var mlist: List<MessageSetting> = main.configs.settings.messgesMap.values.toList()
    /**
     * Last index tried for each player name; a missing entry makes the next sequential pick start
     * at 0.
     */
    private var playerMessageIndex: HashMap<String, Int> = HashMap()
    override fun run() {
        if(mlist.isEmpty())return
        for (p in Bukkit.getOnlinePlayers()) {
            var current_index: Int
            // Try messages in turn until one the player is allowed to see is found
            while(true) {
                // Sequential mode takes the stored index plus one and wraps past the end, e.g.
                // with 3 messages a stored 2 gives 3, which becomes 0; random mode picks any valid
                // index.
                current_index = (if (main.configs.settings.randomMessage()) Random.nextInt(mlist.size) else {
                    (playerMessageIndex[p.name] ?: -1) + 1
                }).run {
                    if (this >= mlist.size) 0 else this
                }
                playerMessageIndex[p.name] = current_index

                val msg = mlist[current_index]
                var canSend = true
                // Every needed permission must be held; once one check fails, the remaining ones
                // are skipped.
                for (perm in msg.neededPermissions) {
                    if (canSend) {
                        canSend = p.hasPermission(perm)
                    }
                }
                for (perm in msg.antiPermissions) {
                    if (canSend) {
                        canSend = !p.hasPermission(perm)
                    }
                }
                // The admin bypass permission overrides both permission lists, but not the world
                // checks below.
                if (!canSend) {
                    canSend = p.hasPermission("jamsg.adminbypass.perm")
                }
                if (canSend) {
                    // An empty world list means any world.
                    canSend = msg.worlds.contains(p.world) || msg.worlds.isEmpty() || p.hasPermission("jamsg.adminbypass.worldonly")
                }
                if (canSend) {
                    canSend = !msg.antiWorlds.contains(p.world) || msg.antiWorlds.isEmpty() || p.hasPermission("jamsg.adminbypass.worldonly")
                }

                if (canSend) {
                    // The packet is built from NMS classes looked up by name, and msg.text is
                    // passed to method a of IChatBaseComponent's first nested class, so the text
                    // must be in the JSON form that PluginSettings produces.
                    Reflection().sendPacket(
                        p,
                        Reflection().getNMSClass("PacketPlayOutChat").getConstructor(
                            Reflection().getNMSClass("IChatBaseComponent")
                        ).newInstance(
                            Reflection().getNMSClass("IChatBaseComponent")
                                .declaredClasses[0].getMethod("a", String::class.java)
                                .invoke(null, msg.text)
                        )
                    )
                    break
                }
                // Stops for this player once the last index has been tried, so in sequential mode
                // a filtered-out tail is not retried from 0 until the next run.
                if (current_index >= mlist.size-1) {
                    break
                }
            }
        }
    }
}

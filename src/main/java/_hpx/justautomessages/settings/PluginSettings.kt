/*
 * Loads plugin settings from three config files: general options, message definitions and
 * shortcuts. Shortcuts are read first because message parsing replaces %key tokens with them. Each
 * message's colour-coded text is then turned into a JSON chat component, and its permission and
 * world entries are split into required and excluded lists. The result is the MessageSetting map
 * that the announce task reads.
 */
package _hpx.justautomessages.settings

import _hpx.h_core.files.PluginFile
import _hpx.justautomessages.format.Shortcut
import _hpx.justautomessages.format.Symboles
import java.util.Locale
import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.World

class PluginSettings(
    val cf: PluginFile,
    val af: PluginFile,
    val sf: PluginFile
) {
    /**
     * Defaults to 60 when the key is missing; a non-integer value makes the cast fail.
     */
    val messagesCooldown = (cf.get("time-between-messages") ?: 60) as Int
    private val shortcutsList: HashMap<String, Shortcut>
    val messgesMap: HashMap<String, MessageSetting>
    private val randomMessage: Boolean

    init {
        // Only shortcut keys that have a text entry are kept, while their other fields may be
        // null; with no top-level keys the map is empty.
        shortcutsList = sf.parrentKey?.let { keyList ->
            val map = HashMap<String, Shortcut>()
            for(key in keyList){
                val text = sf.get("$key.text") as String?
                val clickLink = sf.get("$key.clicklink") as String?
                val clickCmd = sf.get("$key.clickcmd") as String?
                val clickText = sf.get("$key.usechat") as String?
                val hoverText = sf.get("$key.hovertext") as String?
                if(text != null){
                    map[key] = Shortcut(key, text, clickLink, clickText, clickCmd, hoverText)
                }
            }
            return@let map
        } ?: HashMap()
        // Defaults to false when the key is missing.
        randomMessage = (cf.get("random-message") ?: false) as Boolean
        messgesMap = if(af.parrentKey != null){
            val map = HashMap<String, MessageSetting>()
            af.parrentKey!!.forEach { key ->
                var text = Symboles.format((af.get("$key.message") as String).replace("&", "§"))
                // Plain text with colour codes is turned into a JSON chat component
                if(!text.contains("{\"text\":")) {
                    var formatedText = "{\"text\":\"\",\"extra\":[\"\""
                    var color: String? = null
                    (if (text.startsWith("§")) text else "§f$text").split("§").forEach { str ->
                        if(str.isNotEmpty()) {
                            // Formats accumulate in color across code-only segments until a
                            // segment with text uses them and clears them, e.g. §l§cHi gives Hi
                            // with both bold and red.
                            color = (color ?: "")
                            val chatc = ChatColor.getLastColors("§$str").replace("§", "").takeIf { it.isNotEmpty() }?.let { ChatColor.getByChar(it) }
                                ?: ChatColor.WHITE
                            // Style codes set their own flag; any other code is written as a
                            // colour named by the lowercase enum name, such as dark_red.
                            color += when (chatc) {
                                ChatColor.BOLD -> ",\"bold\":true"
                                ChatColor.ITALIC -> ",\"italic\":true"
                                ChatColor.UNDERLINE -> ",\"underlined\":true"
                                ChatColor.STRIKETHROUGH -> ",\"strikethrough\":true"
                                ChatColor.MAGIC -> ",\"obfuscated\":true"
                                else -> ",\"color\":\"${chatc.name.lowercase(Locale.getDefault())}\""
                            }

                            if(str.length > 1) {
                                var strCpy = str.substring(1)
                                // Each %key of a known shortcut is fenced with || so that the
                                // split below isolates it, e.g. "Hi %web" becomes "Hi ||web||" and
                                // splits into "Hi " and "web".
                                shortcutsList.keys.forEach { shortcutKey ->
                                    strCpy = strCpy.replace("%$shortcutKey", "||$shortcutKey||")
                                }

                                strCpy.split("||").forEach { mapKey ->
                                    if(mapKey.isNotEmpty()) {
                                        // Pieces that match a shortcut key are rendered by that
                                        // shortcut with the current ChatColor, and other pieces
                                        // become text objects carrying the accumulated formats.
                                        // Each piece starts with a comma because the extra array
                                        // opens with an empty string.
                                        formatedText +=
                                        shortcutsList[mapKey]?.toFomat(chatc) ?: (",{\"text\":\"$mapKey\"" + (color ?: "") + "}")
                                    }
                                }
                                color = null
                            }
                        }
                    }

                    formatedText += "]}"
                    text = formatedText
                }

                val neededPerms: MutableList<String> = mutableListOf()
                val antiPerms: MutableList<String> = mutableListOf()
                // Entries prefixed with - go into the excluded list with the dash removed; all
                // others are required.
                val perms: List<String>? = af.getList("$key.permissions") as List<String>?
                perms?.forEach { perm ->
                    if(perm[0] == '-'){
                        antiPerms.add(perm.removePrefix("-"))
                    }else{
                        neededPerms.add(perm)
                    }
                }

                // World names are resolved when the settings are built, so a name with no loaded
                // world is dropped; a - prefix marks an excluded world.
                val antiWorlds: MutableList<World> = mutableListOf()
                val neededWorlds: MutableList<World> = mutableListOf()
                (af.getList("$key.worlds") as List<String>?)?.forEach { world ->
                    if(world[0] == '-'){
                        Bukkit.getWorld(world.removePrefix("-"))?.let { antiWorlds.add(it) }
                    }else{
                        Bukkit.getWorld(world)?.let { neededWorlds.add(it) }
                    }
                }

                map[key] = MessageSetting(
                    text = text,
                    neededPermissions = neededPerms,
                    antiPermissions = antiPerms,
                    worlds = neededWorlds,
                    antiWorlds = antiWorlds
                )
            }
            map
        }else{
            hashMapOf()
        }
    }

    /**
     * Returns null for an unknown message key.
     */
    fun getMessageByName(name: String): MessageSetting? = messgesMap[name]

    /**
     * Message keys in the map's iteration order.
     */
    val messages: List<String> get() = messgesMap.keys.toList()

    fun randomMessage() = randomMessage
}

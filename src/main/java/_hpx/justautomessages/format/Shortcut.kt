/*
 * Holds one shortcut's text and its optional click and hover actions, and renders it as a fragment
 * of a chat JSON text component. Every fragment starts with a comma, so it can only follow an
 * earlier element in the surrounding array.
 */
package _hpx.justautomessages.format

import java.util.Locale

import org.bukkit.ChatColor

class Shortcut(val ref:String ,val text:String,  val clicklink:String?, val clicktext:String?, val clickcmd:String?, val hovertext:String?) {
    /**
     * Counts as clickable when any of the three click fields is set.
     */
    fun isClickable():Boolean { return (this.clicklink != null || this.clickcmd != null || this.clicktext != null) }
    fun isHoverable():Boolean { return (this.hovertext != null) }
    fun runCmd():Boolean { return (this.clickcmd != null) }
    fun runText():Boolean { return (this.clicktext != null) }
    fun openLink():Boolean { return(this.clicklink != null) }
    /**
     * For example, text "&aHi" with clickcmd "spawn" and color GOLD gives
     * ,{"text":"§aHi","clickEvent":{"action":"run_command","value":"/spawn"},"color":"gold"}.
     * clickcmd gets a slash in front of it, while clicktext is sent exactly as given.
     */
    fun toFomat(color: ChatColor):String {
        return ",{\"text\":\"" + text.replace("&", "\u00a7") + "\"" + (
                if (this.runCmd()) ",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/" + this.clickcmd + "\"}" else ""
                ) + (
                if (this.runText()) ",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"" + this.clicktext + "\"}" else ""
                )+ (
                if (this.openLink()) ",\"clickEvent\":{\"action\":\"open_url\",\"value\":\"" + this.clicklink + "\"}" else ""
                )+ (
                if(this.isHoverable()) ",\"hoverEvent\":{\"action\":\"show_text\",\"value\":\"" + this.hovertext?.replace("&", "\u00a7") + "\"}" else ""
                )+ ",\"color\":\"" + color.name.lowercase(Locale.getDefault()) + "\"}"
    }
}

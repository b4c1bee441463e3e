// Stand-in for the Bukkit API's ChatColor: the codes and the two helpers this plugin calls.
package org.bukkit

enum class ChatColor(val char: Char, val isColor: Boolean = true) {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'),
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'),
    LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), MAGIC('k', false), BOLD('l', false),
    STRIKETHROUGH('m', false), UNDERLINE('n', false), ITALIC('o', false), RESET('r', false);

    override fun toString() = "\u00a7$char"

    companion object {
        fun getByChar(code: String): ChatColor? {
            require(code.isNotEmpty()) { "Code must have at least one char" }
            return entries.firstOrNull { it.char == code[0].lowercaseChar() }
        }

        // The codes in force at the end of input: the last colour (or reset) and the styles after it.
        fun getLastColors(input: String): String {
            var result = ""
            for (i in input.length - 2 downTo 0) {
                if (input[i] != '\u00a7') continue
                val color = getByChar(input[i + 1].toString()) ?: continue
                result = color.toString() + result
                if (color.isColor || color == RESET) break
            }
            return result
        }
    }
}

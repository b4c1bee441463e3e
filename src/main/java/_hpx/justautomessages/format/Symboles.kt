/*
 * Maps placeholder names to symbol characters, and format swaps each "<name>" tag for its symbol
 * across all entries.
 */
package _hpx.justautomessages.format

enum class Symboles(val str:String, val symbole:String) {
    S1("s1", "\u2780")
    ;
    companion object {
        // replaces every <str> placeholder with its symbol
        fun format(string:String):String {
            var result = string
            for(typ in Symboles.entries) {
                result = result.replace("<"+typ.str+">", typ.symbole)
            }
            return  result
        }
    }
}

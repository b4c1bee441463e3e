/*
 * Runs the plugin end to end: each test writes server.yml and the plugin's data files into a
 * temporary folder, starts a CraftServer that enables the plugin, then dispatches commands or
 * advances ticks and compares the printed lines. Chat packets print as "[NAME] {json}" and plain
 * messages as "[NAME] text", all gathered in out. When a test starts several servers, the newest
 * becomes Bukkit's server and the older ones are never ticked again.
 */
package _hpx.justautomessages

import _hpx.justautomessages.main.Main
import java.io.File
import org.bukkit.craftbukkit.v1_12_R1.CraftServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

// Each job through the stand-in server, which loads the plugin from target/classes as from a jar.
class JobsTest {
    @TempDir lateinit var folder: File
    private val data get() = File(folder, "plugins/JustAutoMessages")
    /**
     * Every line printed by every server of the test, in order; tests clear it between phases.
     */
    private val out = ArrayList<String>()
    private lateinit var plugin: Main

    /**
     * Files are written before the server is built, so the plugin finds them when it is enabled;
     * players is the inside of a flow YAML map, by default Alice alone with both command
     * permissions.
     */
    private fun start(vararg files: Pair<String, String>, players: String = "Alice: {world: world, permissions: [jamsg.commands, jamsg.reloadplugin]}"): CraftServer {
        File(folder, "server.yml").writeText("worlds: [world, world_nether]\nplayers: {$players}\n")
        data.mkdirs()
        files.forEach { (name, text) -> File(data, name).writeText(text) }
        return CraftServer(folder) { out.add(it) }.also { plugin = it.load(File("target/classes")) as Main }
    }

    private fun CraftServer.ticks(n: Int) = repeat(n) { tick() }
    /**
     * Keeps chat packets, whose JSON starts with "{", without the name tag; the plain messages in
     * these tests start with a colour code.
     */
    private fun packets(name: String) = out.filter { it.startsWith("[$name] {") }.map { it.removePrefix("[$name] ") }
    /**
     * One second, which the first test shows is 20 ticks.
     */
    private val oneSecond = "config.yml" to "time-between-messages: 1\n"

    @Test
    fun startCopiesMissingFilesLeavesPresentOnesAndAnnouncesEachPeriodUntilStop() {
        // With no data files the plugin copies its defaults, whose announces file holds three
        // messages.
        start().dispatch("justautomessages info")
        assertTrue("[CONSOLE] \u00a77The plugin have 3 messages loaded !" in out)
        File(data, "shortcuts.yml").delete()
        out.clear()
        // config.yml is present and kept as written; the deleted shortcuts.yml is copied again.
        val server = start(oneSecond, "announces.yml" to "m: {message: '&aHi'}")
        assertEquals("time-between-messages: 1\n", File(data, "config.yml").readText())
        assertTrue(File(data, "shortcuts.yml").exists())
        server.ticks(19)
        assertEquals(emptyList<String>(), out)
        server.ticks(1)
        assertEquals(listOf("[Alice] {\"text\":\"\",\"extra\":[\"\",{\"text\":\"Hi\",\"color\":\"green\"}]}"), out)
        // stop only calls onDisable, so silence over 60 more ticks means the plugin cancels its
        // own timer.
        server.stop()
        server.ticks(60)
        assertEquals(1, out.size)
    }

    @Test
    fun messagesComeInTurnPerPlayerOrAtRandom() {
        val three = "announces.yml" to "a: {message: '{\"text\":\"a\"}'}\nb: {message: '{\"text\":\"b\"}'}\nc: {message: '{\"text\":\"c\"}'}\n"
        // Four rounds at ticks 20, 40, 60 and 80: a, b, c, then a again, in messgesMap order.
        start(oneSecond, three).ticks(80)
        val texts = plugin.configs.settings.messgesMap.values.map { it.text }
        assertEquals(texts + texts[0], packets("Alice"))
        out.clear()
        // Random mode: 200 ticks give ten rounds, each one of the three texts in any order.
        start("config.yml" to "time-between-messages: 1\nrandom-message: true\n", three).ticks(200)
        assertEquals(10, packets("Alice").size)
        assertTrue(texts.containsAll(packets("Alice")))
    }

    // Players: Alice in world, Bob and Dan in world_nether, Carol in world with both bypasses.
    private fun receivers(filter: String): List<String> {
        // Each call uses a fresh server and returns the sorted "[NAME]" tags of one round.
        out.clear()
        start(oneSecond, "announces.yml" to "m: {message: '&aHi', $filter}",
            players = "Alice: {world: world, permissions: [p.need]}, Bob: {world: world_nether, permissions: [p.need, p.not]}, " +
            "Carol: {world: world, permissions: [jamsg.adminbypass.perm, jamsg.adminbypass.worldonly, p.not]}, Dan: {world: world_nether}").ticks(20)
        return out.map { it.substringBefore(" ") }.sorted()
    }

    @Test
    fun permissionAndWorldFilters() {
        // Bob is cut by -p.not, Dan lacks p.need, and Carol passes on jamsg.adminbypass.perm.
        assertEquals(listOf("[Alice]", "[Carol]"), receivers("permissions: [p.need, -p.not]"))
        // Carol gets in by jamsg.adminbypass.worldonly; the unknown world name causes no error.
        assertEquals(listOf("[Bob]", "[Carol]", "[Dan]"), receivers("worlds: [world_nether, unknown]"))
        assertEquals(listOf("[Alice]", "[Carol]"), receivers("worlds: ['-world_nether']"))
        // A list of only unknown worlds filters nobody.
        assertEquals(listOf("[Alice]", "[Bob]", "[Carol]", "[Dan]"), receivers("worlds: [unknown]"))
    }

    @Test
    fun messageTextCodesSymbolsAndShortcutsBecomeJson() {
        start(oneSecond,
            "announces.yml" to "a: {message: 'Go &a<s1> &l&mnow'}\nb: {message: '{\"text\":\"raw\",\"color\":\"red\"}'}\nc: {message: '&eSee %web or %home, %hi'}\nd: {message: 'Tom & Jerry'}\n",
            "shortcuts.yml" to "web: {text: '&bWeb', clicklink: 'https://x.test', hovertext: '&7Open'}\nhome: {text: Home, clickcmd: spawn}\nhi: {text: Hi, usechat: hello}\n")
        val text = plugin.configs.settings.messgesMap.mapValues { it.value.text }
        // <s1> became a symbol, and the styles after &a end the green part and carry no colour.
        assertEquals("{\"text\":\"\",\"extra\":[\"\",{\"text\":\"Go \",\"color\":\"white\"},{\"text\":\"\u2780 \",\"color\":\"green\"}," +
            "{\"text\":\"now\",\"bold\":true,\"strikethrough\":true}]}", text["a"])
        assertEquals("{\"text\":\"raw\",\"color\":\"red\"}", text["b"])
        // Shortcut parts keep the surrounding yellow; clickcmd gains a leading slash, usechat text
        // runs as given, and & codes in shortcut text become § codes.
        assertEquals("{\"text\":\"\",\"extra\":[\"\",{\"text\":\"See \",\"color\":\"yellow\"}," +
            "{\"text\":\"\u00a7bWeb\",\"clickEvent\":{\"action\":\"open_url\",\"value\":\"https://x.test\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":\"\u00a77Open\"},\"color\":\"yellow\"}," +
            "{\"text\":\" or \",\"color\":\"yellow\"},{\"text\":\"Home\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/spawn\"},\"color\":\"yellow\"}," +
            "{\"text\":\", \",\"color\":\"yellow\"},{\"text\":\"Hi\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"hello\"},\"color\":\"yellow\"}]}", text["c"])
        // An unknown code falls back to white.
        assertEquals("{\"text\":\"\",\"extra\":[\"\",{\"text\":\"Tom \",\"color\":\"white\"},{\"text\":\"Jerry\",\"color\":\"white\"}]}", text["d"])
    }

    @Test
    fun infoReloadUsageAndRefusal() {
        val server = start(oneSecond, "announces.yml" to "a: {message: '{\"text\":\"a\"}'}\n",
            players = "Alice: {world: world, permissions: [jamsg.commands, jamsg.reloadplugin]}, Bob: {world: world, permissions: [jamsg.commands]}, Dan: {world: world}")
        // infos also gives the info; a bare or unknown subcommand gives the usage echoing the
        // label as typed; Dan and Bob are refused.
        for (line in listOf("justautomessages infos", "Alice: /JustAutoMessages", "Alice: /justautomessages what", "Dan: /justautomessages info", "Bob: /justautomessages reload")) server.dispatch(line)
        val usage = listOf("\u00a7e/JustAutoMessages reload \u00a77to reload the config", "\u00a7e/JustAutoMessages info \u00a77to see informations about the plugin")
        val refusal = "\u00a7cSorry but you don't have to permission to do this."
        assertEquals(listOf("[CONSOLE] \u00a7aPlugin JustAutoMessage version: 1.0", "[CONSOLE] \u00a7aDeveloped by \u00a7nKalvren", "[CONSOLE] \u00a77The plugin have 1 messages loaded !") +
            usage.map { "[Alice] $it" } + usage.map { "[Alice] ${it.replace("JustAutoMessages", "justautomessages")}" } + "[Dan] $refusal" + "[Bob] $refusal", out)
        out.clear()
        File(data, "announces.yml").writeText("b: {message: '{\"text\":\"b\"}'}\n")
        // After the reload, one round in 20 ticks carries only the new message, so a single timer
        // is left running.
        server.dispatch("Alice: /justautomessages reload")
        server.ticks(20)
        assertEquals(listOf("[Alice] \u00a7aPlugin reloaded !", "[Alice] {\"text\":\"b\"}", "[Bob] {\"text\":\"b\"}", "[Dan] {\"text\":\"b\"}"), out)
    }
}

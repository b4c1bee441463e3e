// Stand-in for a Minecraft 1.12 server, not a game server: it loads the plugin jars of plugins/,
// takes its worlds and online players from server.yml, ticks 20 times a second and reads console
// commands from standard input. Chat packets and messages are printed as "[NAME] text".
package org.bukkit.craftbukkit.v1_12_R1

import java.io.File
import java.net.URLClassLoader
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread
import kotlin.system.exitProcess
import net.minecraft.server.v1_12_R1.EntityPlayer
import net.minecraft.server.v1_12_R1.PlayerConnection
import org.bukkit.Bukkit
import org.bukkit.Server
import org.bukkit.World
import org.bukkit.command.CommandSender
import org.bukkit.command.PluginCommand
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.entity.Player
import org.bukkit.plugin.PluginDescriptionFile
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitScheduler

class CraftServer(private val folder: File, private val out: (String) -> Unit = ::println) : Server {
    private val config = YamlConfiguration.loadConfiguration(File(folder, "server.yml"))
    private val worlds = (this.config.getList("worlds") ?: emptyList<Any>()).associate { it.toString() to World(it.toString()) }
    private val players = ((this.config.get("players") ?: emptyMap<Any, Any>()) as Map<*, *>).entries.associate { (name, p) ->
        val player = p as Map<*, *>
        name.toString() to CraftPlayer(name.toString(), getWorld(player["world"].toString())!!, player["permissions"] as List<*>? ?: emptyList<Any>(), this.out)
    }
    private val console = object : CommandSender {
        override fun hasPermission(name: String) = true
        override fun sendMessage(message: String) = out("[CONSOLE] $message")
    }
    private val scheduler = BukkitScheduler()
    private val plugins = ArrayList<JavaPlugin>()
    private val commands = HashMap<String, PluginCommand>()

    init { Bukkit.setServer(this) }

    override fun getScheduler() = this.scheduler
    override fun getOnlinePlayers(): Collection<Player> = this.players.values
    /**
     * Exact-case lookup, where CraftBukkit ignores the case of the world name.
     */
    override fun getWorld(name: String): World? = this.worlds[name]

    // Loads a plugin from a jar (or a folder of classes) as the server does, and enables it.
    fun load(source: File): JavaPlugin {
        val loader = URLClassLoader(arrayOf(source.toURI().toURL()), javaClass.classLoader)
        val description = loader.findResource("plugin.yml").openStream().use { PluginDescriptionFile(it) }
        val plugin = loader.loadClass(description.main).getDeclaredConstructor().newInstance() as JavaPlugin
        plugin.description = description
        plugin.dataFolder = File(this.folder, "plugins/" + description.name)
        for (name in description.commands) {
            this.commands[name.lowercase()] = PluginCommand(name).also { plugin.commands[name] = it }
        }
        this.plugins.add(plugin)
        // Only onEnable runs here; Bukkit calls onLoad first.
        plugin.onEnable()
        return plugin
    }

    // "CMD args" runs /CMD as the console, "NAME: /CMD args" as that online player.
    fun dispatch(line: String) {
        val asPlayer = Regex("(\\S+): /(.*)").matchEntire(line.trim())
        val sender = if (asPlayer == null) this.console else this.players[asPlayer.groupValues[1]]
        val words = (asPlayer?.groupValues?.get(2) ?: line).trim().removePrefix("/").split(Regex("\\s+"))
        val command = this.commands[words[0].lowercase()]
        if (sender == null) this.out("No player named ${asPlayer!!.groupValues[1]} is online.")
        else if (command == null) this.out("Unknown command: ${words[0]}")
        else command.execute(sender, words[0], words.drop(1).toTypedArray())
    }

    fun tick() = this.scheduler.tick()

    /**
     * Only onDisable runs here; Bukkit also cancels the plugin's scheduled tasks when disabling
     * it.
     */
    fun stop() = this.plugins.forEach { it.onDisable() }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = CraftServer(File("."))
            File("plugins").listFiles { f -> f.name.endsWith(".jar") }?.sorted()?.forEach { server.load(it) }
            val lines = LinkedBlockingQueue<String>()
            thread(isDaemon = true) {
                System.`in`.bufferedReader().forEachLine { lines.put(it) }
                lines.put("stop")
            }
            while (true) {
                while (lines.isNotEmpty()) {
                    val line = lines.take()
                    if (line.trim() == "stop") {
                        server.stop()
                        exitProcess(0)
                    }
                    // A plugin's error is printed and the server goes on, as a server does.
                    if (line.isNotBlank()) runCatching { server.dispatch(line) }.onFailure { it.printStackTrace() }
                }
                runCatching { server.tick() }.onFailure { it.printStackTrace() }
                Thread.sleep(50)
            }
        }
    }
}

class CraftPlayer(override val name: String, override val world: World, private val permissions: List<*>, private val out: (String) -> Unit) : Player {
    private val handle = EntityPlayer(PlayerConnection(name, out))

    fun getHandle() = this.handle
    /**
     * Only listed permissions hold, where Bukkit also grants permissions by their defaults and to
     * operators.
     */
    override fun hasPermission(name: String) = name in this.permissions
    override fun sendMessage(message: String) = this.out("[${this.name}] $message")
}

// Stand-in for the Bukkit API (org.bukkit.plugin.java.JavaPlugin): only the members this plugin calls.
package org.bukkit.plugin.java

import java.io.File
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.command.PluginCommand
import org.bukkit.plugin.Plugin
import org.bukkit.plugin.PluginDescriptionFile

abstract class JavaPlugin : Plugin, CommandExecutor {
    lateinit var description: PluginDescriptionFile
        internal set
    final override lateinit var dataFolder: File
        internal set
    internal val commands = HashMap<String, PluginCommand>()

    open fun onEnable() {}
    open fun onDisable() {}
    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>) = false
    fun getCommand(name: String): PluginCommand? = this.commands[name]

    // Copies a resource of the plugin's jar into the data folder; an existing file stays unless replace.
    final override fun saveResource(resourcePath: String, replace: Boolean) {
        val target = File(this.dataFolder, resourcePath)
        if (target.exists() && !replace) return
        val input = javaClass.classLoader.getResourceAsStream(resourcePath)
            ?: throw IllegalArgumentException("The embedded resource '$resourcePath' cannot be found")
        target.parentFile.mkdirs()
        input.use { target.outputStream().use(it::copyTo) }
    }
}

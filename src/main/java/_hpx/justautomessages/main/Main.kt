/*
 * Acts as the plugin entry point. onEnable loads the configuration files, starts a repeating
 * announce task and registers this class as the executor of the justautomessages command.
 * onCommand first requires the jamsg.commands permission. It then handles "reload", which also
 * needs jamsg.reloadplugin, and "info"/"infos", and shows usage text for anything else.
 */
package _hpx.justautomessages.main

import _hpx.justautomessages.files.PluginConfigs
import _hpx.justautomessages.runnables.AnnounceRunnable

import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.plugin.java.JavaPlugin

class Main : JavaPlugin() {
    lateinit var configs:PluginConfigs
        private set

    override fun onEnable() {
        this.configs = PluginConfigs(this)
        // The cooldown in seconds is multiplied by 20 ticks per second, so 60 gives 1200 ticks
        // both before the first run and between runs.
        Bukkit.getScheduler().runTaskTimer(this, AnnounceRunnable(this), this.configs.settings.messagesCooldown*20L, this.configs.settings.messagesCooldown*20L)
        this.getCommand("justautomessages")!!.setExecutor(this)
    }

    override fun onDisable() {
        // Cancels every task this plugin scheduled, including the announce timer.
        Bukkit.getScheduler().cancelTasks(this)
    }

    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        if(!sender.hasPermission("jamsg.commands")) {
            sender.sendMessage("\u00a7cSorry but you don't have to permission to do this.")
            // Returning false makes Bukkit also show the command's usage text.
            return false
        }
        if(args.isNotEmpty()) {
            when(args[0]) {
                "reload" -> {
                    if(!sender.hasPermission("jamsg.reloadplugin")) {
                        sender.sendMessage("\u00a7cSorry but you don't have to permission to do this.")
                        return false
                    }
                    // Reload runs the normal lifecycle again: the old timer is cancelled,
                    // PluginConfigs is rebuilt from disk, and a new timer starts with the current
                    // cooldown. Calling onEnable without onDisable would leave the old timer
                    // running alongside the new one.
                    this.onDisable()
                    this.onEnable()
                    sender.sendMessage("\u00a7aPlugin reloaded !")
                    return true
                }
                "info", "infos" -> {
                    sender.sendMessage("\u00a7aPlugin JustAutoMessage version: " + this.description.version)
                    sender.sendMessage("\u00a7aDeveloped by \u00a7nKalvren")
                    sender.sendMessage("\u00a77The plugin have " + this.configs.settings.messages.size + " messages loaded !")
                    return true
                }
            }
        }
        // Reached when there are no arguments or the subcommand is unknown.
        sender.sendMessage("\u00a7e/$label reload \u00a77to reload the config")
        sender.sendMessage("\u00a7e/$label info \u00a77to see informations about the plugin")
        return true
    }
}

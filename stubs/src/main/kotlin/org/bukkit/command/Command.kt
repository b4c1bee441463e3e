// Stand-in for the Bukkit API (org.bukkit.command): only the members this plugin calls.
package org.bukkit.command

interface CommandSender {
    fun hasPermission(name: String): Boolean
    fun sendMessage(message: String)
}

interface CommandExecutor {
    fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean
}

open class Command(val name: String)

class PluginCommand(name: String) : Command(name) {
    private var executor: CommandExecutor? = null

    fun setExecutor(executor: CommandExecutor) { this.executor = executor }
    /**
     * No permission check and no usage message on false here, unlike Bukkit's PluginCommand.
     */
    fun execute(sender: CommandSender, label: String, args: Array<out String>): Boolean =
        this.executor?.onCommand(sender, this, label, args) ?: false
}

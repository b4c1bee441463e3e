// Stand-in for the Bukkit API (org.bukkit.plugin): only the members this plugin calls.
package org.bukkit.plugin

import java.io.File
import java.io.InputStream
import org.yaml.snakeyaml.Yaml

interface Plugin {
    val dataFolder: File
    fun saveResource(resourcePath: String, replace: Boolean)
}

// What a plugin's plugin.yml says.
class PluginDescriptionFile(stream: InputStream) {
    private val yml: Map<String, Any?> = Yaml().load(stream)
    val name = this.yml["name"] as String
    val version = this.yml["version"].toString()
    val main = this.yml["main"] as String
    val commands = (this.yml["commands"] as Map<*, *>?)?.keys?.map { it.toString() } ?: emptyList()
}

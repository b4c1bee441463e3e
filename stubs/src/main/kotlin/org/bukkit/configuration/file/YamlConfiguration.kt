// Stand-in for the Bukkit API's YamlConfiguration: dotted paths into nested sections, defaults,
// and the YAML itself read and written by snakeyaml.
package org.bukkit.configuration.file

import java.io.File
import org.yaml.snakeyaml.DumperOptions
import org.yaml.snakeyaml.Yaml

class YamlConfiguration private constructor(private val values: MutableMap<String, Any?>) {
    private val defaults = LinkedHashMap<String, Any?>()
    private var copyDefaults = false

    inner class Options {
        fun copyDefaults(value: Boolean): Options { this@YamlConfiguration.copyDefaults = value; return this }
    }

    fun options() = Options()

    fun get(path: String): Any? = find(this.values, path) ?: find(this.defaults, path)
    fun getList(path: String): List<*>? = get(path) as? List<*>
    /**
     * A null value stays stored under its key, where Bukkit removes the key.
     */
    fun set(path: String, value: Any?) = put(this.values, path, value)
    fun addDefault(path: String, value: Any?) = put(this.defaults, path, value)

    /**
     * deep is ignored and only top-level keys come back, where Bukkit with deep true also lists
     * nested paths.
     */
    fun getKeys(deep: Boolean): Set<String> =
        LinkedHashSet(this.values.keys).apply { if (copyDefaults) addAll(defaults.keys) }

    fun save(file: File) {
        val options = DumperOptions().apply { defaultFlowStyle = DumperOptions.FlowStyle.BLOCK }
        file.writeText(Yaml(options).dump(if (this.copyDefaults) merge(this.defaults, this.values) else this.values))
    }

    companion object {
        fun loadConfiguration(file: File): YamlConfiguration =
            YamlConfiguration(section(if (file.exists()) Yaml().load<Map<*, *>?>(file.readText()) else null))

        // Nested maps with their keys as strings, as the sections of a configuration.
        private fun section(map: Map<*, *>?): MutableMap<String, Any?> =
            (map ?: emptyMap<Any, Any>()).entries.associateTo(LinkedHashMap()) { (k, v) ->
                k.toString() to if (v is Map<*, *>) section(v) else v
            }

        private fun find(root: Map<String, Any?>, path: String): Any? =
            path.split('.').fold(root as Any?) { node, key -> (node as? Map<*, *>)?.get(key) }

        @Suppress("UNCHECKED_CAST")
        private fun put(root: MutableMap<String, Any?>, path: String, value: Any?) {
            val keys = path.split('.')
            val parent = keys.dropLast(1).fold(root) { node, key ->
                node[key] as? MutableMap<String, Any?> ?: LinkedHashMap<String, Any?>().also { node[key] = it }
            }
            parent[keys.last()] = value
        }

        @Suppress("UNCHECKED_CAST")
        private fun merge(under: Map<String, Any?>, over: Map<String, Any?>): Map<String, Any?> =
            LinkedHashMap(under).also { result ->
                over.forEach { (k, v) ->
                    val u = result[k]
                    result[k] = if (u is Map<*, *> && v is Map<*, *>) merge(u as Map<String, Any?>, v as Map<String, Any?>) else v
                }
            }
    }
}

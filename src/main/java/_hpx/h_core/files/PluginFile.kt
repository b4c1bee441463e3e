/*
 * Wraps one YAML file on disk in a Bukkit YamlConfiguration. The configuration is loaded at
 * construction only when the file already exists; otherwise it stays null until create() runs.
 * Each setter writes straight to disk through save(). While no configuration is loaded, every
 * accessor returns null and the setters change nothing.
 */
package _hpx.h_core.files

import java.io.File

import org.bukkit.configuration.file.YamlConfiguration

class PluginFile(name:String, path:String) {
    val ymlfile:File = File(path, name)
    var config:YamlConfiguration? = null
    init {
        if(this.ymlfile.exists()) {
            this.config = YamlConfiguration.loadConfiguration(this.ymlfile)
            // With copyDefaults on, values registered through setDefault are written into the file
            // on the next save.
            this.config!!.options().copyDefaults(true)
        }
    }
    fun create(): Boolean {
        if(!this.ymlfile.exists()) {
            // the file itself is only created when no parent directory had to be made
            val created = File(this.ymlfile.parent).mkdirs() || this.ymlfile.createNewFile()
            this.config = YamlConfiguration.loadConfiguration(this.ymlfile)
            this.config?.options()?.copyDefaults(true)
            return created
        }
        // An existing file counts as success, and the configuration is not reloaded.
        return true
    }
    fun set(path:String, value:Any):PluginFile {
        this.config?.set(path, value)
        this.save()
        return this
    }
    fun setDefault(path:String, value:Any):PluginFile {
        this.config?.addDefault(path, value)
        this.save()
        return this
    }
    fun getList(path:String):List<*>? {
        return this.config?.getList(path)
    }
    fun get(path:String):Any? { return this.config?.get(path) }
    /**
     * Returns null when nothing is loaded, and an IOException from saving is passed on to the
     * caller.
     */
    fun save(): Unit? { return this.config?.save(this.ymlfile) }
    fun exist():Boolean {
        return this.ymlfile.exists()
    }
    /**
     * Returns only the top-level keys, because deep is false.
     */
    val parrentKey:Set<String>? get() {
        return this.config?.getKeys(false)
    }
}

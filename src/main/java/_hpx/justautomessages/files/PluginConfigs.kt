/*
 * Copies the bundled config.yml, announces.yml and shortcuts.yml into the plugin's data folder
 * when any of them is missing. It then wraps each file in a PluginFile and passes all three to
 * PluginSettings.
 */
package _hpx.justautomessages.files

import _hpx.h_core.files.PluginFile
import _hpx.justautomessages.settings.PluginSettings
import java.io.File

import org.bukkit.plugin.Plugin

class PluginConfigs(val pl:Plugin) {
    private val cfgFile:PluginFile
    private val annFile:PluginFile
    private val shrFile:PluginFile
    val settings:PluginSettings

    init {
        if (!File(pl.dataFolder, "config.yml").exists() || !File(pl.dataFolder, "announces.yml").exists() || !File(pl.dataFolder, "shortcuts.yml").exists()) {
            pl.dataFolder.mkdirs()
            // Because replace is false, files that are already there are left as they are, and
            // only the missing ones are written.
            pl.saveResource("announces.yml", false)
            pl.saveResource("config.yml", false)
            pl.saveResource("shortcuts.yml", false)
        }
        // These files are opened only after extraction, so each one exists and gets a loaded
        // configuration.
        this.cfgFile = PluginFile("config.yml", pl.dataFolder.absolutePath)
        this.annFile = PluginFile("announces.yml", pl.dataFolder.absolutePath)
        this.shrFile = PluginFile("shortcuts.yml", pl.dataFolder.absolutePath)
        this.settings = PluginSettings(this.cfgFile, this.annFile, this.shrFile)
    }

}

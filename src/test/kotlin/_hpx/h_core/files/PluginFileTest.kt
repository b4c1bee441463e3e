/*
 * Writes values and a default through one PluginFile, then reads them through a second instance on
 * the same path, so only what reached disk can pass.
 */
package _hpx.h_core.files

import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class PluginFileTest {
    @Test
    fun valuesAndDefaultsAreWrittenToDiskAndReadBack(@TempDir folder: File) {
        val file = PluginFile("data.yml", File(folder, "sub").path)
        file.create()
        file.set("a.b", 5).setDefault("a.c", listOf("x", "y")).set("top", "v")

        val read = PluginFile("data.yml", File(folder, "sub").path)
        assertEquals(5, read.get("a.b"))
        assertEquals(listOf("x", "y"), read.getList("a.c"))
        assertEquals(setOf("a", "top"), read.parrentKey)
    }
}

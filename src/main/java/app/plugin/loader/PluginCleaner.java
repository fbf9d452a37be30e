package app.plugin.loader;

import android.content.Context;

import java.io.File;

/**
 * Removes what an earlier load of a plugin file left behind.
 */
public class PluginCleaner {

    /**
     * Deletes the optimized dex named after the file in ODEX_DIR, and the native libraries that
     * PluginRegistrar copied into LIB_DIR.
     */
    public static void clean(Context host, String fileName) {
        int dot = fileName.lastIndexOf('.');
        // A name with no dot, or only a leading dot, is used whole. For example, "a.apk" matches
        // odex files starting with "a.".
        String baseName = dot > 0 ? fileName.substring(0, dot) : fileName;
        File[] odexFiles = host.getDir(DexPathInjector.ODEX_DIR, Context.MODE_PRIVATE).listFiles();
        if (odexFiles != null) {
            for (File file : odexFiles) {
                if (file.getName().startsWith(baseName + ".")) {
                    file.delete();
                }
            }
        }
        File[] libFiles = host.getDir(DexPathInjector.LIB_DIR, Context.MODE_PRIVATE).listFiles();
        if (libFiles != null) {
            for (File file : libFiles) {
                // Every file in LIB_DIR is removed, whichever plugin copied it.
                file.delete();
            }
        }
    }
}

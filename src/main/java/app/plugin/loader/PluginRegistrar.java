/*
 * Extracts one ABI's native libraries from a plugin APK into libDir, the folder that PluginCleaner
 * later empties. register walks the device's ABIs in preference order, and copy streams a single
 * zip entry to a file.
 */
package app.plugin.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Copies the plugin's native libraries into the folder where its class loader looks for them.
 */
public class PluginRegistrar {

    /**
     * Takes lib/ABI/*.so of the device's first supported ABI that the APK has.
     */
    public static void register(Context host, String apkPath, PackageInfo info, File libDir) throws IOException {
        // The zip is closed on every exit; if no ABI matches, nothing is copied and no error is
        // raised.
        try (ZipFile apk = new ZipFile(apkPath)) {
            // Order counts: with ABIs arm64-v8a then armeabi-v7a and an APK holding only
            // lib/armeabi-v7a/a.so, the first pass finds nothing and the second copies a.so.
            for (String abi : Build.SUPPORTED_ABIS) {
                String prefix = "lib/" + abi + "/";
                boolean found = false;
                Enumeration<? extends ZipEntry> entries = apk.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String name = entry.getName();
                    // Only files directly under the ABI folder count: lib/arm64-v8a/x/b.so has a
                    // slash after the prefix and is skipped.
                    if (name.startsWith(prefix) && name.endsWith(".so") && name.indexOf('/', prefix.length()) < 0) {
                        // libDir must already exist; a file of the same name is overwritten.
                        copy(apk, entry, new File(libDir, name.substring(prefix.length())));
                        found = true;
                    }
                }
                if (found) {
                    Log.i("PluginRegistrar", (info == null ? apkPath : info.packageName) + " native libraries: " + abi);
                    // Stops at the first ABI that has any library, so libraries of two ABIs are
                    // never mixed.
                    return;
                }
            }
        }
    }

    public static void copy(ZipFile apk, ZipEntry entry, File target) throws IOException {
        try (InputStream in = apk.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}

/*
 * Builds a Resources object that reads the plugin APK's own resources.
 */
package app.plugin.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.lang.reflect.InvocationTargetException;

/**
 * The plugin APK's resources, shown with the host's metrics and configuration.
 */
public class PluginResources {

    public static Resources create(Context host, String apkPath) throws NoSuchMethodException,
            InstantiationException, IllegalAccessException, InvocationTargetException {
        // Reflection is used because the public API offers no way to build an AssetManager over an
        // arbitrary APK path.
        AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apkPath);
        Resources hostResources = host.getResources();
        // Taking the host's metrics and configuration makes density and locale match the host.
        return new Resources(assets, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
    }
}

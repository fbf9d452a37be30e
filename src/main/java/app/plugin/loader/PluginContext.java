/*
 * Lookups of resources, assets or classes through this context reach the plugin, while every other
 * call, such as getSystemService or file paths, still goes to the host base.
 */
package app.plugin.loader;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * The host context, answering with the plugin's resources, assets and class loader.
 */
public class PluginContext extends ContextWrapper {

    public PluginLoader loader;

    public PluginContext(PluginLoader loader, Context base) {
        super(base);
        this.loader = loader;
    }

    @Override
    public Resources getResources() {
        // Asked of the loader on every call rather than cached, so it follows whatever the loader
        // holds.
        return loader.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return loader.getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        return loader.getClassLoader();
    }
}

/*
 * Loads a plugin archive from a file path into the host app: a DexClassLoader for its code,
 * Resources and an AssetManager for its resources, and a lazily built PluginContext wrapping the
 * host context. The constructor runs loadPlugin, which records the path and passes the file name
 * to PluginCleaner when the file is missing or its version name is not "2.3.1". loadPlugin then
 * calls prepareLoader, which builds the class loader with the host loader as parent, creates
 * resources, and passes the loader to DexPathInjector and the package info to PluginRegistrar.
 * loaded is true only when the file exists and both the class loader and resources were built.
 */
package app.plugin.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

public class PluginLoader {
    public Context pluginContext;
    public Context hostContext;
    public DexClassLoader classLoader;
    public Resources resources;
    public AssetManager assets;
    public String pluginPath;
    /**
     * Set at the end of loadPlugin; it stays false when the path is empty or an exception escapes
     * before that assignment.
     */
    public boolean loaded = false;
    public String[] pluginInfo;
    public File odexDir;
    public File libDir;

    public PluginLoader(Context context, String pluginPath) {
        this.hostContext = context;
        loadPlugin(pluginPath);
    }

    public AssetManager getAssets(){
        return assets;
    }
    public Context getPluginContext(){
        // Built on first request and reused on later calls.
        if(pluginContext == null){
            pluginContext = new PluginContext(this,hostContext);
        }
        return pluginContext;
    }
    public DexClassLoader getClassLoader(){
        return classLoader;
    }


    /**
     * 获取插件文件的包名和版本号
     * @return [包名, 版本号]
     */
    public String[] getPluginInfo() {
        // A fresh two-slot array is made on every call; when the archive cannot be parsed both
        // slots stay null, so the version read in loadPlugin is null in that case.
        pluginInfo = new String[2];
        PackageInfo info = getPackageInfo();
        if (info != null) {
            String packageName = info.applicationInfo.packageName;
            String version = info.versionName;
            hostContext.getPackageManager().getApplicationIcon(info.applicationInfo);
            pluginInfo[0] = packageName;
            pluginInfo[1] = version;
        }
        return pluginInfo;
    }

    public PackageInfo getPackageInfo(){
        File file = new File(pluginPath);
        // A null result from getPackageArchiveInfo means the file could not be parsed as a
        // package.
        final int flags = PackageManager.GET_ACTIVITIES;
        return hostContext.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), flags);
    }

    public Resources getResources(){
        return resources;
    }


    public boolean isLoaded(){
        return loaded;
    }

    /**
     * 创建指定类名的实例
     */
    public Object createInstance(String className){
        try {
            // Uses the no-argument constructor; a missing class, a class that cannot be
            // instantiated or an inaccessible constructor is printed and yields null, so callers
            // must check for null.
            Class<?> cls = classLoader.loadClass(className);
            return cls.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 加载插件逻辑
     *
     * @param pluginPath 插件路径
     */
    public void loadPlugin(String pluginPath) {
        try {
            if (TextUtils.isEmpty(pluginPath)) {
                Log.e("LoadedPlugin", "file path is null");
                return;
            }
            this.pluginPath = pluginPath;
            File file = new File(pluginPath);
            String fileName = file.getName();
            // A missing file and a version mismatch lead to the same cleanup call; the version
            // check parses the archive, and an unreadable archive gives a null version, which also
            // triggers cleanup.
            if (!file.exists()) { // 插件文件不存在
                PluginCleaner.clean(hostContext, fileName);
            } else if (!"2.3.1".equals(getPluginInfo()[1])) { // 插件文件版本不一样
                PluginCleaner.clean(hostContext, fileName);
            }
            // prepareLoader runs even after cleanup; the exists check on the next line is what
            // keeps loaded false for a missing file.
            prepareLoader();
            loaded = file.exists() && classLoader != null && resources != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void prepareLoader(){
        // Both directories are private to the host app; the first is passed as the optimized dex
        // output directory and the second as the native library search path of the new loader.
        odexDir = hostContext.getDir(DexPathInjector.ODEX_DIR, Context.MODE_PRIVATE);
        libDir = hostContext.getDir(DexPathInjector.LIB_DIR, Context.MODE_PRIVATE);
        try {
            // The host class loader is the parent, so under normal parent delegation classes it
            // can find are resolved there first.
            classLoader = new DexClassLoader(
                    pluginPath,
                    odexDir.getAbsolutePath(),
                    libDir.getAbsolutePath(),
                    hostContext.getClassLoader()
            );
            resources = PluginResources.create(hostContext,pluginPath);
            assets = resources.getAssets();

            // These steps run only after the loader and resources are built; if any step throws,
            // the exception is printed and later fields keep their previous values, for example
            // resources stays null when PluginResources.create fails, so loaded becomes false.
            DexPathInjector.inject(classLoader,hostContext.getClassLoader(),libDir);
            PluginRegistrar.register(hostContext,pluginPath,getPackageInfo(),libDir);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}

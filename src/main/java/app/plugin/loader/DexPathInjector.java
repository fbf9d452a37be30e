package app.plugin.loader;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Collections;

/**
 * Puts the plugin's dex and native library folder into the host's class loader, so that the
 * host's own classes find the plugin's.
 */
public class DexPathInjector {

    public static final String ODEX_DIR = "plugin_odex";

    public static final String LIB_DIR = "plugin_lib";

    /**
     * Appends the plugin's dex elements and libDir to the path list of the host's
     * BaseDexClassLoader; on another kind of host loader it throws NoSuchFieldException.
     */
    public static void inject(DexClassLoader plugin, ClassLoader host, File libDir) throws NoSuchFieldException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Both loaders must hold a pathList field. field() searches superclasses, so subclasses of
        // the platform loaders also work.
        Object hostPathList = field(host, "pathList").get(host);
        Object pluginPathList = field(plugin, "pathList").get(plugin);
        Field elementsField = field(hostPathList, "dexElements");
        Object hostElements = elementsField.get(hostPathList);
        Object pluginElements = field(pluginPathList, "dexElements").get(pluginPathList);
        int hostLength = Array.getLength(hostElements);
        int pluginLength = Array.getLength(pluginElements);
        // The host's component type is kept so the field accepts the array. For example, 3 host
        // and 2 plugin elements give 5.
        Object elements = Array.newInstance(hostElements.getClass().getComponentType(), hostLength + pluginLength);
        System.arraycopy(hostElements, 0, elements, 0, hostLength);
        // The plugin's elements go after the host's, so for a class present in both, the host's
        // copy is still found first.
        System.arraycopy(pluginElements, 0, elements, hostLength, pluginLength);
        elementsField.set(hostPathList, elements);
        // getDeclaredMethod looks at the path list's own class only, not its superclasses.
        hostPathList.getClass().getDeclaredMethod("addNativePath", Collection.class)
                .invoke(hostPathList, Collections.singletonList(libDir.getAbsolutePath()));
    }

    public static Field field(Object obj, String name) throws NoSuchFieldException {
        // Walks up from the runtime class, because the field is declared on a superclass of the
        // loader.
        for (Class<?> cls = obj.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name + " in " + obj.getClass().getName());
    }
}

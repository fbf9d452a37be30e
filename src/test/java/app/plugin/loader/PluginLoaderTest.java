/*
 * Loads an APK at runtime through PluginLoader and checks what comes out of it. The project's own
 * APK yields its package name and version, a class from it created as an AuthProxy, and a context
 * whose resources resolve the SDK's strings. A path with no file leaves the loader unloaded. As
 * the second test expects, it also deletes the dex and native library files named after that APK
 * from the private ODEX and LIB folders, while other files there stay.
 */
package app.plugin.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import app.channel.ChannelResultCodes;

import com.drarano.allnetlogin.sdk.auth.AuthProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PluginLoaderTest {
    /**
     * The project's own resource APK, written by aapt (pom.xml).
     */
    private static final String APK = new File("target/security.apk").getAbsolutePath();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loadsTheProjectsApkAsAPlugin() {
        PluginLoader loader = new PluginLoader(app, APK);

        assertTrue(loader.isLoaded());
        assertArrayEquals(new String[]{"com.drarano.authcmic", "2.3.1"}, loader.getPluginInfo());
        assertTrue(loader.createInstance("com.drarano.authcmic.auth.CmAuthHelper") instanceof AuthProxy);
        // The id comes from ChannelResultCodes but is looked up through the plugin's context,
        // whose resources must give the success text for it.
        assertEquals("获取登录token成功", loader.getPluginContext().getString(ChannelResultCodes.get_login_token_success));
    }

    @Test
    public void aMissingFileIsNotLoadedAndHasWhatAnEarlierLoadLeftCleaned() throws Exception {
        File odex = new File(app.getDir(DexPathInjector.ODEX_DIR, Context.MODE_PRIVATE), "plugin.dex");
        File other = new File(app.getDir(DexPathInjector.ODEX_DIR, Context.MODE_PRIVATE), "other.dex");
        File lib = new File(app.getDir(DexPathInjector.LIB_DIR, Context.MODE_PRIVATE), "libplugin.so");
        assertTrue(odex.createNewFile() && other.createNewFile() && lib.createNewFile());

        // No plugin.apk exists. Its base name matches plugin.dex and libplugin.so, which the
        // loader is expected to remove, while other.dex must stay.
        PluginLoader loader = new PluginLoader(app, new File(app.getFilesDir(), "plugin.apk").getPath());

        assertFalse(loader.isLoaded());
        assertFalse(odex.exists());
        assertFalse(lib.exists());
        assertTrue(other.exists());
    }
}

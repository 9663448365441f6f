/*
 * Checks application start-up by calling onCreate directly after seeding a saved value and
 * resetting the static state, then asserting the side effects and waiting for the background
 * engine initialisation.
 */
package webshell.browser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.AppConfig;
import app.AppHelper;
import app.webload.SdkState;
import common.AppContextHolder;
import update.PreferenceStore;

public class AppStartTest extends AppTestBase {

    // settings applied, context held, stored values copied, screen width read, engine init marks the app ready
    @Test
    public void applicationStart() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is stored before onCreate reads the
        // preferences.
        app.getSharedPreferences(StringDecoder.decode(""), 0).edit().putString("agreed", "true").commit();
        // Each static value is set opposite to its expected result, so the asserts below pass only
        // if onCreate changed it.
        AppConfig.showWelcome = false;
        AppConfig.appReady = false;
        AppHelper.screenWidth = 0;
        PreferenceStore.values.clear();

        app.onCreate();

        assertTrue(AppConfig.showWelcome);
        assertSame(app, AppContextHolder.appContext);
        assertSame(app, MainApplication.instance);
        assertEquals("true", PreferenceStore.values.get("agreed"));
        assertTrue(AppHelper.screenWidth > 0);
        assertNotNull(SdkState.initTask);
        // Engine initialisation finishes on another thread, so the test polls until appReady
        // becomes true instead of asserting at once.
        await(() -> AppConfig.appReady);
        assertTrue(SdkState.initialized);
    }
}

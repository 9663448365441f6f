/*
 * Exercises static helpers from AppHelper, CompatHelper, StringDecoder and ConfirmDialog, checking
 * each result directly or through Robolectric shadows for the log, toasts, permission requests and
 * dialogs. The three test methods share no state with each other. Steps that need a running screen
 * first get a MainActivity from the base class's start().
 */
package webshell.browser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.util.Log;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.AppHelper;
import app.ui.listeners.ConfirmDialog;
import compat.CompatHelper;
import shellapp.res.R;

public class HelpersTest extends AppTestBase {

    // binary searches find an index or encode where the value would go
    @Test
    public void binarySearches() {
        // The first argument is how many leading elements are searched. For (4, 6) it returns
        // index 2. A miss returns the bitwise complement of the insertion point, as
        // Arrays.binarySearch does, so ~1 equals -2.
        int[] ints = {2, 4, 6, 8};
        assertEquals(2, AppHelper.binarySearchInts(4, 6, ints));
        assertEquals(~1, AppHelper.binarySearchInts(4, 3, ints));
        // Only {2, 4} is searched here, so 9 would go at index 2, after both, and the result is ~2
        // even though 9 is also absent from the whole array.
        assertEquals(~2, AppHelper.binarySearchInts(2, 9, ints));
        long[] longs = {10L, 20L, 30L};
        // This overload takes the array first, then the count, then the key; 31 is above every
        // element, so its insertion point is the end, 3.
        assertEquals(0, AppHelper.binarySearchLongs(longs, 3, 10L));
        assertEquals(~3, AppHelper.binarySearchLongs(longs, 3, 31L));
    }

    // package check, logging through MessageFormatter, settings from header values, messages
    @Test
    public void appHelpers() {
        assertTrue(AppHelper.isPackageAllowed(RuntimeEnvironment.getApplication()));
        assertTrue(AppHelper.isProductionBuild);

        // The log is cleared so that the size check below counts only these two calls.
        ShadowLog.clear();
        AppHelper.logDebug(this, "hidden {}", 1);
        AppHelper.logWarning(HelpersTest.class, "loaded {} of {}", 3, "pages");
        // With isProductionBuild true, the logDebug call leaves no entry, so the warning is the
        // only one.
        assertEquals(1, ShadowLog.getLogs().size());
        ShadowLog.LogItem item = ShadowLog.getLogs().get(0);
        assertEquals(Log.WARN, item.type);
        // The tag is the simple name of the class passed in.
        assertEquals("HelpersTest", item.tag);
        // The {} placeholders are filled in order, first with 3 and then with "pages".
        assertEquals("loaded 3 of pages", item.msg);

        // The value after filename= is stored, without the quotes. A second value for the same URL
        // does not replace the first, and an empty filename stores no key at all.
        AppHelper.putSetting("https://a.example/f", "[attachment; filename=\"f.zip\"]");
        AppHelper.putSetting("https://a.example/f", "[attachment; filename=\"other.zip\"]");
        AppHelper.putSetting("https://b.example/g", "filename=");
        assertEquals("f.zip", AppHelper.settings.get("https://a.example/f"));
        assertFalse(AppHelper.settings.containsKey("https://b.example/g"));

        // From the application context the toast is there at once; from the activity it is checked
        // only after idle(0) has run.
        AppHelper.showMessage(RuntimeEnvironment.getApplication(), "plain context");
        assertEquals("plain context", ShadowToast.getTextOfLatestToast());
        MainActivity activity = start();
        AppHelper.showMessage(activity, "from the activity");
        idle(0);
        assertEquals("from the activity", ShadowToast.getTextOfLatestToast());
    }

    // hidden strings stay empty, text direction, permission request code, the alert
    @Test
    public void decoderCompatAndAlert() {
        assertEquals("", StringDecoder.decode(""));
        assertEquals("plain", StringDecoder.decode("plain"));

        // Three characters laid out 100 pixels wide; with the RTL heuristic applied through the
        // compat helper, the first paragraph must come out right-to-left.
        StaticLayout.Builder builder = StaticLayout.Builder.obtain("abc", 0, 3, new TextPaint(), 100);
        CompatHelper.applyTextDirection(builder, TextDirectionHeuristics.RTL);
        assertEquals(Layout.DIR_RIGHT_TO_LEFT, builder.build().getParagraphDirection(0));

        MainActivity activity = start();
        CompatHelper.requestAppPermissions(activity, new String[]{"android.permission.CAMERA"});
        // Permission requests always use request code 100.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);

        ConfirmDialog.showAlert(activity, "Something went wrong");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alert_title), shadowOf(alert).getTitle().toString());
        assertEquals("Something went wrong", shadowOf(alert).getMessage().toString());
        // The positive button dismisses the alert; idle(0) lets the dismissal run before it is
        // checked.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(alert.isShowing());
    }
}

/*
 * Drives the browser controls of a started MainActivity: the navigation buttons, the more menu,
 * the address bar, the back key with its exit paths, and pull-to-refresh. History is faked with
 * pushEntryToHistory and setCanGoBack on the shadow web view, and results are read back from the
 * shadow's counters and last loaded URL. The exit paths are observed by calling trapExit() first;
 * from then on the test expects a SecurityException, and it checks that the activity was already
 * finishing when the exception came.
 */
package webshell.browser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.AppConfig;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import shellapp.res.R;

public class NavigationTest extends AppTestBase {

    // back/forward and their alpha, home, more menu and its items, exit
    @Test
    public void navigationBar() {
        MainActivity activity = start();
        ShadowWebView web = web(activity);
        // After two entries the second page is current, so back is possible and forward is not;
        // 255 is full alpha and 120 marks a button that is dimmed.
        web.pushEntryToHistory("https://first.example/");
        web.pushEntryToHistory("https://next.example/");
        activity.updateNavButtons();
        assertEquals(255, activity.btnBack.getImageAlpha());
        assertEquals(120, activity.btnForward.getImageAlpha());

        // After going back, forward becomes full alpha, so the click handler refreshes both
        // buttons itself.
        activity.btnBack.performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(255, activity.btnForward.getImageAlpha());
        activity.btnForward.performClick();
        assertEquals(1, web.getGoForwardInvocations());

        // A different URL is loaded first so that the home button's load can be told apart from
        // it.
        activity.systemWebView.loadUrl("https://elsewhere.example/");
        activity.btnHome.performClick();
        assertEquals(activity.homeUrl, web.getLastLoadedUrl());

        // The more menu has three items: 0 reloads, 1 starts a share chooser, 2 is never clicked.
        // Each item click closes the menu, so it is opened again before every check.
        activity.btnMore.performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, menu.getListView().getCount());
        shadowOf(menu).clickOnItem(0);
        assertEquals(1, web.getReloadInvocations());
        activity.btnMore.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.btnMore.performClick();
        menu = ShadowAlertDialog.getLatestAlertDialog();
        menu.cancel();
        assertFalse(menu.isShowing());

        activity.btnExit.performClick();
        assertTrue(activity.isFinishing());
    }

    // Enter loads the typed URL, focus selects it, the go icon follows the text, onSearchSubmit fills the bar
    @Test
    public void addressBar() {
        MainActivity activity = start();
        // The go icon follows the text: hidden while the bar is empty, shown as soon as there is
        // text.
        activity.mSearch.setText("");
        assertEquals(View.GONE, activity.qrIcon.getVisibility());
        activity.mSearch.setText("https://typed.example/");
        assertEquals(View.VISIBLE, activity.qrIcon.getVisibility());

        // Enter (key down) loads the text in the bar as a URL.
        activity.mSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("https://typed.example/", web(activity).getLastLoadedUrl());
        // Focus is cleared and then requested again so that the focus listener fires and selects
        // the whole text, from 0 to length.
        activity.mSearch.clearFocus();
        activity.mSearch.requestFocus();
        assertEquals(0, activity.mSearch.getSelectionStart());
        assertEquals(activity.mSearch.length(), activity.mSearch.getSelectionEnd());

        // After another page has been loaded, a tap on the icon loads the text still in the bar
        // again.
        activity.systemWebView.loadUrl("https://other.example/");
        activity.qrIcon.performClick();
        assertEquals("https://typed.example/", web(activity).getLastLoadedUrl());

        activity.onSearchSubmit("Page title");
        assertEquals("Page title", activity.mSearch.getText().toString());
    }

    // back in history, "press again" then leave, the exit dialog, leaving full-screen video
    @Test
    public void backKeyAndExit() {
        MainActivity activity = start();
        // While the web view can go back, back moves through history and does not start the exit
        // path.
        web(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());

        web(activity).setCanGoBack(false);
        // lastBackPressTime is static; zeroing it makes this press count as the first one whatever
        // ran before, so it only shows the "press again" toast.
        MainActivity.lastBackPressTime = 0;
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        trapExit();
        try {
            // This second press comes within the window set by the first, so the activity leaves.
            activity.onBackPressed();
            fail("the app should leave");
        } catch (SecurityException expected) {
            assertTrue(activity.isFinishing());
        }
    }

    // with confirmExit the dialog shows title and message; cancel stays, confirm leaves
    @Test
    public void exitDialog() {
        MainActivity activity = start();
        // confirmExit is set after start() and still takes effect, so it is read when back is
        // pressed, not at creation.
        AppConfig.confirmExit = true;
        activity.onBackPressed();
        Dialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.dialog_title), ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
        assertEquals(activity.getString(R.string.exit_confirm_message), ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        // Cancel only closes the dialog; the second back press opens a new dialog, and "sure" on
        // that one leaves.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        trapExit();
        try {
            latestDialog().findViewById(R.id.sure).performClick();
            fail("the app should leave");
        } catch (SecurityException expected) {
            assertTrue(activity.isFinishing());
        }
    }

    // back during full-screen video leaves full screen
    @Test
    public void backLeavesFullScreenVideo() {
        MainActivity activity = start();
        // Full screen plus paused stands in for a playing full-screen video. Back must clear
        // paused, drop FLAG_FULLSCREEN and show the progress bar again.
        activity.setFullScreen(true);
        MainApplication.paused = true;
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(MainApplication.paused);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
    }

    // pull-to-refresh shows the frame with its web view; a pull reloads and completes
    @Test
    public void pullToRefresh() throws Exception {
        // With hideWebView the pull-to-refresh frame is shown, webview11 is hidden, webview21
        // becomes currentView, and the home URL is still loaded into it.
        AppConfig.hideWebView = true;
        MainActivity activity = start();
        PtrClassicFrameLayout frame = activity.findViewById(R.id.fragment_rotate_header_with_text_view_frame1);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webview11).getVisibility());
        assertSame(activity.findViewById(R.id.webview21), activity.currentView);
        assertNotNull(web(activity).getLastLoadedUrl());

        // the handler that the app gave the frame, called as the frame calls it once a pull is released
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        // mPtrHandler is private in PtrFrameLayout, so it is read by reflection. Calling
        // onRefreshBegin directly skips simulating touches; the handler reloads once and has
        // already completed the refresh when the call returns.
        handler.setAccessible(true);
        ((PtrHandler) handler.get(frame)).onRefreshBegin(frame);
        assertEquals(1, web(activity).getReloadInvocations());
        assertFalse(frame.isRefreshing());
    }
}

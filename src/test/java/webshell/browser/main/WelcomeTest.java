/*
 * Checks the welcome screen that a started MainActivity shows first: the countdown into the
 * website, the agreement gate that blocks it, and the laws and privacy links that open in a
 * separate welcome web view. The agreement is stored both in PreferenceStore.values and in shared
 * preferences, and a later start reads it to decide whether the gate shows again.
 */
package webshell.browser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

import app.AppConfig;
import shellapp.res.R;
import update.PreferenceStore;

public class WelcomeTest extends AppTestBase {

    // the 3 s countdown, then the website with the home URL; a tap on the image skips
    @Test
    public void countdownShowsTheWebsite() {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.welcomeDiv.getVisibility());
        assertEquals(View.VISIBLE, activity.countdownText.getVisibility());
        // The countdown starts at "3 s"; after 3100 ms the website is shown and the home URL is
        // loaded. A tap on the image skips the wait at once.
        assertEquals("3 s", activity.countdownText.getText().toString());

        idle(3100);
        assertEquals(View.GONE, activity.welcomeDiv.getVisibility());
        assertEquals(View.VISIBLE, activity.websiteDiv.getVisibility());
        assertEquals(activity.homeUrl, web(activity).getLastLoadedUrl());

        MainActivity tapped = start();
        tapped.findViewById(R.id.iv_welcome).performClick();
        assertEquals(View.GONE, tapped.welcomeDiv.getVisibility());
    }

    // with requireAgree the agreement waits; agree stores it and goes on, disagree leaves
    @Test
    public void agreementWaitsAndIsStored() {
        // With requireAgree the agreement layout shows, and neither a tap on the image nor 4 s of
        // waiting leaves the welcome screen.
        AppConfig.requireAgree = true;
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.lawLayout.getVisibility());
        activity.findViewById(R.id.iv_welcome).performClick();
        idle(4000);
        assertEquals(View.VISIBLE, activity.welcomeDiv.getVisibility());

        // Agree stores "true" under one key in both the in-memory store and shared preferences,
        // hides the layout, and lets the welcome screen go within 1600 ms.
        activity.findViewById(R.id.tv_agree).performClick();
        String key = StringDecoder.decode("");
        assertEquals("true", PreferenceStore.values.get(key));
        assertEquals("true", activity.getSharedPreferences(key, 0).getString(key, null));
        assertEquals(View.GONE, activity.lawLayout.getVisibility());
        idle(1600);
        assertEquals(View.GONE, activity.welcomeDiv.getVisibility());

        // The stored agreement keeps the layout hidden on the next start.
        MainActivity again = start();
        assertEquals(View.GONE, again.lawLayout.getVisibility());

        // Only the in-memory store is cleared here; on the start after that, disagree finishes the
        // activity.
        PreferenceStore.values.clear();
        MainActivity refused = start();
        refused.findViewById(R.id.tv_disagree).performClick();
        assertTrue(refused.isFinishing());
    }

    // the laws and privacy links open in the welcome web view, close hides it
    @Test
    public void linksOpenInTheWelcomeWebView() {
        // Both URLs are set before start(). Each link shows frmWebsite and loads its URL into
        // welcomeWebView, and close hides the frame again.
        AppConfig.lawsUrl = "https://laws.example/";
        AppConfig.privacyUrl = "https://privacy.example/";
        MainActivity activity = start();

        activity.findViewById(R.id.linkLaws).performClick();
        assertEquals(View.VISIBLE, activity.frmWebsite.getVisibility());
        assertEquals("https://laws.example/", shadowOf(activity.welcomeWebView).getLastLoadedUrl());
        activity.findViewById(R.id.linkPrivate).performClick();
        assertEquals("https://privacy.example/", shadowOf(activity.welcomeWebView).getLastLoadedUrl());
        activity.findViewById(R.id.btnCloseWeb).performClick();
        assertEquals(View.GONE, activity.frmWebsite.getVisibility());
    }
}

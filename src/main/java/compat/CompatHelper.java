/*
 * Forwards two calls unchanged: setting a StaticLayout.Builder's text direction, and requesting
 * runtime permissions from MainActivity, whose results return with request code 100.
 */
package compat;

import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;

import webshell.browser.main.MainActivity;

public abstract class CompatHelper {

    public static void applyTextDirection(StaticLayout.Builder staticLayoutBuilder, TextDirectionHeuristic textDirectionHeuristic) {
        staticLayoutBuilder.setTextDirection(textDirectionHeuristic);
    }

    public static void requestAppPermissions(MainActivity mainActivity, String[] permissions) {
        // 100 is the permission request code
        mainActivity.requestPermissions(permissions, 100);
    }

}

/*
 * Decodes Base64 text, keeps the part after the HEAD marker and unescapes quotes, returning the
 * input unchanged on any failure.
 */
package webshell.browser.main;

import android.util.Base64;

public class StringDecoder {
    public StringDecoder() {
    }

    private static String HEAD = "a\u01dc\u0103";

    public static String decode(String s) {
        try {
            String result = new String(Base64.decode(s, Base64.DEFAULT));
            result = result.split(HEAD)[1];
            result = result.replace("\\'", "'");
            return result;
        } catch (Exception e) {
            return s;
        }
    }
}

/*
 * Static fields shared app-wide: a current activity, context and WebView, two app-state flags, and
 * a message string.
 */
package net.solrivo.bfickr;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

public class VariableHandler {
    public static Activity tmpActivity = null;
    public static Context tmpContext = null;
    public static WebView tmpWebView = null;

    public static boolean AppLive = false;
    public static boolean AppStop = false;
    public static String msgStr = "";
}

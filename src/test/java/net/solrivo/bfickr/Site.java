package net.solrivo.bfickr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** Test helpers: MainActivity on a URL as its menu opens it, its WebView, and waiting for background work. */
final class Site {
    static final String KR = "http://app-server.example";
    static final String EN = "http://en.app-server.example";

    static MainActivity main(String url) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("url", url).putExtra("alim", "main").putExtra("info", "no");
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.main_webview);
    }

    static ShadowWebView web(MainActivity activity) {
        return shadowOf(webView(activity));
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}

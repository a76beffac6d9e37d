package com.solvefen.check;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;
import net.solrivo.bfickr.i77_lib;

/**
 * Worker thread that compares the installed versionName with the version scraped from the Play
 * Store page of this app's package.
 */
public class UpdateCheck extends Thread {

    Context ctx;
    Handler han;

    public UpdateCheck(Context ctx) {
        this.ctx = ctx;
        // Created on the constructing thread, so the update prompt posted later runs on that
        // thread's looper; construct from the UI thread.
        han = new Handler();
    }

    @Override
    public void run() {

        try {

            // The store page checked below is this app's, whose installed version is compared.
            final String pack = ctx.getPackageName();

            String TAG_VERSION = "softwareVersion";

            //현재버젼
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            String mVersion = packageInfo.versionName;

            // Versions are compared part by part, so "1.10" is newer than "1.9" and "1.2.3" reads;
            // a part that is not a number ends the check. Versions of 1 or less skip the check.
            if (compareVersions(mVersion, "1") > 0) {
                String url = "https://play.google.com/store/apps/details?id=" + pack;
                Source source = new Source(new URL(url));
                source.fullSequentialParse();
                List<Element> elements = source.getAllElementsByClass("content");
                //구글버젼
                String storeVersion;

                // Stops at the first "content" element whose itemprop is softwareVersion; if none
                // matches, nothing is shown.
                for (int i = 0, len = elements.size(); i < len; i++) {
                    Element item = elements.get(i);
                    if (TAG_VERSION.equals(item.getAttributeValue("itemprop"))) {
                        storeVersion = item.getContent().toString();
                        if (compareVersions(mVersion, storeVersion) < 0)
                        {
                            // Posted through the handler because the update prompt touches UI and
                            // this code runs off the main thread.
                            han.post(new Runnable(){
                                @Override
                                public void run() {
                                    i77_lib.update_check(ctx, pack);
                                }
                            });
                        }
                        break;
                    }
                }


            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /** Negative, zero or positive as dotted version a is older than, the same as or newer than b. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }
}

package com.solvefen.check;

import android.app.ActivityManager;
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
 * Store page of the foreground app's package.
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

            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the topmost task is requested; its package, not necessarily this app's, names
            // the store page checked below.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            final String pack = taskInfo.get(0).topActivity.getPackageName();

            String TAG_VERSION = "softwareVersion";

            //현재버젼
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            String mVersion = packageInfo.versionName;

            // versionName must parse as a float; a value like "1.2.3" throws
            // NumberFormatException, which none of the catch blocks handle. Versions of 1 or less
            // skip the check.
            if (Float.parseFloat(mVersion) > 1) {
                String url = "https://play.google.com/store/apps/details?id=" + pack;
                Source source = new Source(new URL(url));
                source.fullSequentialParse();
                List<Element> tables = source.getAllElementsByClass("content");
                //구글버젼
                float storeVersion;

                // Stops at the first "content" element whose itemprop is softwareVersion; if none
                // matches, nothing is shown.
                for (int i = 0, len = tables.size(); i < len; i++) {
                    Element item = tables.get(i);
                    if (TAG_VERSION.equals(item.getAttributeValue("itemprop"))) {
                        storeVersion = Float.parseFloat(item.getContent().toString());
                        if (Float.parseFloat(mVersion) < storeVersion)
                        {
                            // Posted through the handler because the update prompt touches UI and
                            // this code runs off the main thread.
                            han.post(new Runnable(){
                                @Override
                                public void run() {
                                    new i77_lib();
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
        }
    }
}

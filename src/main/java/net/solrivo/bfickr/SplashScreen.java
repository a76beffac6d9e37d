/*
 * Shows the splash layout and a toast. After a 3000 ms delay posted on a Handler, it opens
 * MainActivity with the English service URL and fixed extras, then finishes itself. The Log.d
 * calls only mark progress through these steps.
 */
package net.solrivo.bfickr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

public class SplashScreen extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("test","111");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        Log.d("test","222");
        //스플래시를 띄우기 위한 toast messgae
        Toast.makeText(this,getResources().getString(R.string.splash_toast), Toast.LENGTH_SHORT).show();
        Log.d("test","333");
        // The splash stays on screen for three seconds without holding up the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("test","444");
                Log.d("test","555");
                Log.d("test","666");
                Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                intent.putExtra("url", getResources().getString(R.string.service_url_en));
                intent.putExtra("alim", "action");
                intent.putExtra("info","no");
                intent.putExtra("back", "");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                // Passing 0 for both animations removes the transition as this screen hands over
                // to MainActivity, alongside the no-animation flag above.
                overridePendingTransition(0, 0);
                finish();
            }
        }, 3000);
    }
}

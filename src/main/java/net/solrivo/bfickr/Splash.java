/*
 * Shows the splash layout and a toast. After 3000 ms it opens MainActivity with the English
 * service URL and fixed extras, then finishes itself so Back skips the splash.
 */
package net.solrivo.bfickr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

public class Splash extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //스플래시를 띄우기 위한 toast messgae
        Toast.makeText(getApplicationContext(),getResources().getString(R.string.splash_toast), Toast.LENGTH_SHORT).show();

        Handler handler = new Handler();
        // The delayed Runnable runs on this thread's looper, so the splash shows without blocking
        // it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Splash.this, MainActivity.class);

                intent.putExtra("url", getResources().getString(R.string.service_url_en));

                intent.putExtra("alim", "action");
                intent.putExtra("info", "no");
                intent.putExtra("back", "");

                // Starts MainActivity without a transition animation.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                startActivity(intent);
                finish();
            }
        }, 3000);
    }
}

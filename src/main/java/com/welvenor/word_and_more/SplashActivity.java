package com.welvenor.word_and_more;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the splash layout for a fixed time, then hands over to the menu.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Delay before the menu opens, in milliseconds.
     */
    int tiemposplash = 1500; // tiempo de demora de splash en milisegundos.
    private Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // Forzar horizontal
        if (getSupportActionBar() != null){//ocultar barra superior
            getSupportActionBar().hide();
        }else{
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.activity_splash);
        // The task runs on the Timer's own thread once the delay has passed.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent().setClass(SplashActivity.this, MenuActivity.class);
                startActivity(intent);
                // The splash is finished so that going back from the menu does not return to it.
                SplashActivity.this.finish();
            }
        };
        timer = new Timer();
        timer.schedule(task, tiemposplash);

    }

    @Override
    protected void onDestroy() {
        // A splash left before the delay opens no menu, and the timer's thread ends.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.splash, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

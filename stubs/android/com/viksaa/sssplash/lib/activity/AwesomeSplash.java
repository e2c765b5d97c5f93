// Stand-in for com.viksaa.sssplash.lib.activity.AwesomeSplash (the AwesomeSplash library is not
// served by any registry). A plain splash: the logo above the title on the background colour, built
// in code; animationsFinished() is called on the main thread once the longer of the logo and title
// animation durations has passed. No animation is played: no circular reveal, no path, no technique.
package com.viksaa.sssplash.lib.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.viksaa.sssplash.lib.model.ConfigSplash;

public abstract class AwesomeSplash extends AppCompatActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Called from onCreate, before the splash is built, to fill the configuration. */
    public abstract void initSplash(ConfigSplash configSplash);

    /** Called once on the main thread when the splash time is over. */
    public abstract void animationsFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigSplash config = new ConfigSplash();
        initSplash(config);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        if (config.getBackgroundColor() != 0) {
            root.setBackgroundColor(ContextCompat.getColor(this, config.getBackgroundColor()));
        }

        ImageView logo = new ImageView(this);
        if (config.getLogoSplash() != 0) {
            logo.setImageResource(config.getLogoSplash());
        }
        root.addView(logo, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        if (config.getTitleSplash() != null) {
            title.setText(config.getTitleSplash());
        }
        if (config.getTitleTextColor() != 0) {
            title.setTextColor(ContextCompat.getColor(this, config.getTitleTextColor()));
        }
        if (config.getTitleTextSize() > 0) {
            title.setTextSize(config.getTitleTextSize());
        }
        root.addView(title, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);

        long delay = Math.max(0, Math.max(config.getAnimLogoSplashDuration(), config.getAnimTitleDuration()));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationsFinished();
            }
        }, delay);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

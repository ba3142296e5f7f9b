/*
 * Prepares every activity in order. It applies the stored locale, defaulting to "th" when none is
 * saved, starts Crashlytics, initializes Contextor, then initializes the location tracker once
 * AppCompat's own creation is done. The locale is applied again on each post-resume, so a changed
 * preference takes effect when the screen returns.
 */
package dev.ralvilin.common.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import dev.ralvilin.common.Contextor;
import dev.ralvilin.common.Controller;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.SharedPreferenceUtils;

import io.fabric.sdk.android.Fabric;

public class InitialActivity extends AppCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Locale and Contextor are set before super.onCreate, while the tracker waits until after
        // it.
        initialLocale();
        Fabric.with(this, new Crashlytics());
        Contextor.getInstance().init(InitialActivity.this);
        super.onCreate(savedInstanceState);
        Controller.getInstance().initLocationTracker(this);

    }

    private void initialLocale() {
        if(TextUtils.isEmpty(SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.LOCALE")))
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.LOCALE", "th");
        AppUtils.switchLocale(InitialActivity.this,SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.LOCALE"));
    }

    @Override
    protected void onPostResume() {

        initialLocale();
        super.onPostResume();
    }
}

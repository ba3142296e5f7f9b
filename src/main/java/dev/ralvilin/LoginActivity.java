/*
 * Shows the login form: username and password fields, a checkbox that picks the PacJob mode, a
 * version label and a language button. The login listener checks both fields and starts
 * LoginAsyncTask with the chosen mode only when neither is empty. The language listener switches
 * between Thai and English, saves the choice in shared preferences and restarts through the splash
 * screen. A short delay after creation clears focus and hides the keyboard, so the form opens
 * without the soft keyboard.
 */
package dev.ralvilin;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import dev.ralvilin.async.LoginAsyncTask;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.activity.InitialActivity;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.SharedPreferenceUtils;

public class LoginActivity extends InitialActivity {

    // code/resource
    private EditText fieldUsername;
    private EditText fieldPassword;
    private CheckBox chkPacJob;
    private Button btnLogin;
    private Button btnLanguage;
    private TextView txtVersionName;

    //  *** ON CREATE ****************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The views must be bound here, before the delayed task in onPostCreate uses
        // fieldUsername.
        initInstance();
    }

    private void initInstance() {
        fieldUsername = (EditText) findViewById(R.id.fieldUsername);
        fieldPassword = (EditText) findViewById(R.id.fieldPassword);
        chkPacJob = (CheckBox) findViewById(R.id.chkPacJob);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLanguage = (Button) findViewById(R.id.btnLang);
        txtVersionName = (TextView) findViewById(R.id.txtVersionName);

        btnLogin.setOnClickListener(onClickLogin);
        btnLanguage.setOnClickListener(onClickLanguage);

        txtVersionName.setText("V. "+AppUtils.getApplicationVersionNumber(this));
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The 200 ms delay makes focus clearing and keyboard hiding run after creation has
        // finished, not during it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clear all editText focus.
                AppUtils.clearAllFocus(LoginActivity.this);
                // Hide keyboard.
                AppUtils.hideKeyboard(LoginActivity.this,fieldUsername);
            }
        },200);
    }

    //  *** ON CLICK LISTENER ****************************************************************

    private View.OnClickListener onClickLogin = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String username = fieldUsername.getText().toString();
            String password = fieldPassword.getText().toString();

            int mode;
            if(chkPacJob.isChecked()){
                mode = AppConstant.APP_MODE_PACJOB;
            }else{
                // An unchecked box gives mode 0, so LoginAsyncTask receives either APP_MODE_PACJOB
                // or 0.
                mode = 0;
            }

            // Each empty field gets its own error marker, so two blank fields are both flagged. No
            // request starts until both fields hold text.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {

                if (TextUtils.isEmpty(username)) {
                    fieldUsername.setError(getString(R.string.title_please_input_field));
                }
                if (TextUtils.isEmpty(password)) {
                    fieldPassword.setError(getString(R.string.title_please_input_field));
                }

            } else {

                LoginAsyncTask loginAsyncTask = new LoginAsyncTask(LoginActivity.this, username, password, mode);
                // The thread pool executor lets this task run alongside other AsyncTasks instead
                // of waiting in the serial queue.
                loginAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };

    private View.OnClickListener onClickLanguage = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            String currentLocaleCode = AppUtils.getLocaleCode(LoginActivity.this);
            Log.e("LOCALE", "CURRENT LOCALE = "+currentLocaleCode);

            String targetLocale;
            // Both the bare language code and the Thai country variant count as Thai and switch to
            // English. Any other locale, English included, switches to Thai.
            if(currentLocaleCode.equals("th") || currentLocaleCode.equals("th_TH")){
                targetLocale = "en";
            }else{
                targetLocale = "th";
            }

            Log.e("LOCALE", "SWITCH LOCALE = "+targetLocale);

            // The choice is stored before the switch. Starting the splash screen and finishing
            // this screen then rebuilds the UI under the new locale.
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.LOCALE", targetLocale);

            AppUtils.switchLocale(LoginActivity.this, targetLocale);
            AppUtils.startNewActivityWithFinish(LoginActivity.this, SplashScreenActivity.class);
        }
    };
}

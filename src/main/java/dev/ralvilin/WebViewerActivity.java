package dev.ralvilin;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import dev.ralvilin.common.activity.InitialActivity;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.DialogUtils;

/**
 * Shows the page whose address comes in the extras under BUNDLE_KEY_URL.
 */
public class WebViewerActivity extends InitialActivity {

    //Layout
    private WebView webView;
    private ProgressDialog progressDialog;
    private String url;

    //Bundle Keys
    public static final String BUNDLE_KEY_URL = "WebViewerActivity.BUNDLE_KEY_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_viewer);
        // The views and progress dialog are set up before reading the bundle, so the error dialog
        // and onPostCreate's loadUrl both find them ready.
        initToolbar();
        initInstance();

        //Bundle
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // A missing or empty address shows an alert whose button closes the activity.
            url = bundle.getString(BUNDLE_KEY_URL, null);
            if (TextUtils.isEmpty(url)){
                showErrorEmpty();
            }
        } else{
            showErrorEmpty();
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loading starts here, after onCreate has set up webView and progressDialog.
        loadUrl();
    }

    private void showErrorEmpty(){
        DialogUtils.showAlertDialog(this, null, this.getString(R.string.error_url_not_found),
                new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
    }

    private void initToolbar() {
        //Set Title Toolbar
        ImageButton btnBack = findViewById(R.id.btnToolbarBack);
        ImageButton btnRefresh = findViewById(R.id.btnToolbarRefresh);
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getString(R.string.title_pac_job));

        //Button Refresh
        btnRefresh.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
               // Reloads the address read in onCreate.
               loadUrl();
            }
        });

        //Button Back
        btnBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                finish();
            }
        });
    }

    private void initInstance(){
        //Initial View
        webView = findViewById(R.id.webViewer);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays on without the on-screen zoom buttons.
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // progressDialog is created later in this method, but pages only start loading
                // from onPostCreate, after it exists.
                progressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                AppUtils.logE(error.toString());
                // This callback reports failures of any resource the page loads; only the page's own
                // failure brings the alert.
                if (request.isForMainFrame())
                    DialogUtils.showAlertDialog(WebViewerActivity.this, getString(R.string.title_error), getString(R.string.alert_please_try_again));
            }
        });

        //Loading Dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.title_pac_job));
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        // Not cancelable, so it stays until onPageFinished dismisses it.
        progressDialog.setCancelable(false);
    }

    private void loadUrl(){
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // A page still loading leaves its progress dialog showing.
        progressDialog.dismiss();
        super.onDestroy();
    }
}

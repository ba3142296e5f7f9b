/*
 * Downloads a PDF from a URL passed in the intent and shows it page by page. onCreate reads the
 * URL and the toolbar title, sets up the toolbar and calls loadPDF. loadPDF shows a progress
 * dialog and creates a RemotePDFViewPager, which downloads the file and reports back through the
 * DownloadFile.Listener methods here. On success a PDFPagerAdapter is attached and the pager
 * replaces whatever the layout held; on failure the error is logged and shown. A missing URL shows
 * an alert whose button finishes the activity.
 */
package dev.ralvilin;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.DialogUtils;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

public class RemotePDFViewerActivity extends AppCompatActivity implements DownloadFile.Listener {

    /**
     * Intent extra keys: the URL is required, and the title only labels the toolbar.
     */
    public static final String BUNDLE_KEY_URL = "RemotePDFViewerActivity.BUNDLE_KEY_URL";
    public static final String BUNDLE_KEY_TITLE = "RemotePDFViewerActivity.BUNDLE_KEY_TITLE";

    private RemotePDFViewPager remotePDFViewPager;

    private PDFPagerAdapter adapter;

    private String url;
    private String title;
    private LinearLayout pdfViewPagerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        // data pass from parent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing extra comes back as null, which TextUtils.isEmpty treats the same as an
            // empty URL.
            url = bundle.getString(BUNDLE_KEY_URL, null);
            title = bundle.getString(BUNDLE_KEY_TITLE, null);

            if (TextUtils.isEmpty(url)) {
                showErrorEmpty();
            }
        } else {
            showErrorEmpty();
        }

        // init main toolbar.
        initToolbar();

        // init instance.
        initInstance();

        // load pdf.
        loadPDF();
    }

    private void loadPDF() {
        if (!TextUtils.isEmpty(url)) {
            DialogUtils.showProgressDialog(this, null, getString(R.string.loading), false);
            // Each call builds a new pager and starts a new download, which is how the refresh
            // button reloads the file. The progress dialog stays open until onSuccess or onFailure
            // dismisses it.
            remotePDFViewPager = new RemotePDFViewPager(this, url, this);
        } else {
            showErrorEmpty();
        }
    }

    private void showErrorEmpty() {
        DialogUtils.showAlertDialog(this, null, getString(R.string.error_url_not_found), new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    private void initToolbar() {
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnToolbarBack);
        ImageButton btnRefresh = (ImageButton) findViewById(R.id.btnToolbarRefresh);

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        // The title is null when it was not passed, and the toolbar then shows no text.
        toolbarTitle.setText(title);

        btnRefresh.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                loadPDF();
            }
        });

        btnBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                finish();
            }
        });
    }

    private void initInstance() {
        pdfViewPagerLayout = (LinearLayout) findViewById(R.id.pdfViewPagerLayout);
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        DialogUtils.dismissProgressDialog();

        // The adapter opens the file by the name taken from the URL, not by destinationPath. The
        // adapter of an earlier download is closed first.
        if (adapter != null) {
            adapter.close();
        }
        adapter = new PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url));
        remotePDFViewPager.setAdapter(adapter);

        // Clearing the layout first means only the pager from the latest download is shown after a
        // refresh.
        pdfViewPagerLayout.removeAllViewsInLayout();
        pdfViewPagerLayout.addView(remotePDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        Crashlytics.logException(e);
        DialogUtils.dismissProgressDialog();
        // The alert has no finish action, so the user stays on the screen and can retry with
        // refresh.
        DialogUtils.showAlertDialog(this, getString(R.string.title_error), e.getMessage());
    }

    @Override
    public void onProgressUpdate(int progress, int total) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter exists only after a successful download.
        if (adapter != null) {
            adapter.close();
        }
    }
}

/*
 * Shows one image, with an optional caption, in a modal AlertDialog. The constructor builds the
 * view and the dialog straight away, but the image is only requested through Glide when show runs,
 * so an instance can be built early and shown later.
 */
package dev.ralvilin.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import dev.ralvilin.R;
import dev.ralvilin.common.listeners.OnOneClickListener;

public class ViewImageDialog {
    private ImageView imageView;
    private TextView imageName;
    private Button btnClose;
    private Activity activity;
    private AlertDialog alertDialog;
    private String imageSrcPath;
    private String imageNameText;
    /**
     * Shared Glide options: fit the image inside the view, show a placeholder drawable while it
     * loads, and show an error drawable if the load fails.
     */
    private RequestOptions glideRequestOptions;

    public ViewImageDialog(Activity activity, String imageSrcPath) {
        this(activity, imageSrcPath, null);
    }

    public ViewImageDialog(Activity activity, String imageSrcPath, String imageNameText) {
        this.activity = activity;
        this.imageSrcPath = imageSrcPath;
        this.imageNameText = imageNameText;
        glideRequestOptions = new RequestOptions()
                .centerInside()
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .error(R.drawable.ic_action_explanation_red);
        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_view_image, null);
        imageView = (ImageView) dialogView.findViewById(R.id.imageView);
        imageName = (TextView) dialogView.findViewById(R.id.imageName);
        btnClose = (Button) dialogView.findViewById(R.id.btnClose);

        // A null or empty caption sets the caption view to GONE, so it takes no space. Otherwise
        // the view is made visible and the text is set.
        if (!TextUtils.isEmpty(imageNameText)) {
            imageName.setVisibility(View.VISIBLE);
            imageName.setText(imageNameText);
        } else {
            imageName.setVisibility(View.GONE);
        }

        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        // Touching outside the dialog does not close it. The close button, dismiss and cancel
        // still close it.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void loadImage() {
        // With a null or empty path, no request is made and the view keeps whatever its layout
        // gives it.
        if (!TextUtils.isEmpty(imageSrcPath)) {
            Glide.with(activity)
                    .load(imageSrcPath)
                    .apply(glideRequestOptions)
                    .into(imageView);

        }
    }

    public void show() {
        // Loading starts before the dialog opens, so the placeholder is already set when it
        // appears. Each call to show makes a new Glide request.
        loadImage();
        alertDialog.show();
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }
}

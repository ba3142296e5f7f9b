/*
 * Shows a signature-capture AlertDialog with a drawing pad, an optional signer-name field and a
 * title. When the user confirms, it passes the drawn bitmap, the name and a pass-through bundle to
 * an OnAcceptSignatureListeners. The constructor builds the dialog once. show() must run next so
 * the confirm and clear buttons exist and get styled, and confirm starts disabled. A text watcher
 * and a signing listener share the isSigned flag and the name and check settings to decide when
 * confirm is enabled. The full-screen button cancels the dialog and starts
 * SignatureFullScreenActivity, passing the settings in a bundle.
 */
package dev.ralvilin.plugin.signature;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;

import dev.ralvilin.R;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.AppUtils;

public class SignatureDialog {

    private SignaturePad signaturePad;
    private EditText signatureName;
    private TextView signatureTitle;
    private AppCompatActivity activity;
    private AlertDialog alertDialog;
    private OnAcceptSignatureListeners onAcceptSignatureListeners;
    private boolean isSignatureNameEnabled = true;
    private boolean isSignatureNameRequired = true;
    /**
     * When true, a stroke counts as signed only after SignatureUtils.signatureIsDrawn accepts the
     * pad's bitmap; when false, any finished stroke enables confirm.
     */
    private boolean isCheckSignedRequired = true;
    private boolean canceledOnTouchOutside = false;
    /**
     * Set once a signature is accepted on this dialog. Only onClear resets it.
     */
    private boolean isSigned = false;
    private Button btnConfirm, btnClear;
    private ImageButton btnSignatureFullScreen;
    private Bundle extraBundle = new Bundle(); // Pass through parameters from outside.

    public SignatureDialog(AppCompatActivity activity, OnAcceptSignatureListeners onAcceptSignatureListeners) {
        this(activity, onAcceptSignatureListeners, null);
    }

    public SignatureDialog(AppCompatActivity activity, OnAcceptSignatureListeners onAcceptSignatureListeners, Bundle extraBundle) {
        this.activity = activity;
        this.onAcceptSignatureListeners = onAcceptSignatureListeners;
        if (extraBundle != null) {
            // The caller's bundle object itself is kept, so later putExtraBundle calls write into
            // it.
            this.extraBundle = extraBundle;
        }
        initialDialog();
    }

    public SignatureDialog(AppCompatActivity activity) {
        this(activity, null);
    }

    private void initialDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = this.activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_signature, null);
        signaturePad = (SignaturePad) dialogView.findViewById(R.id.signature_pad);
        signatureName = (EditText) dialogView.findViewById(R.id.signature_name);
        signatureTitle = (TextView) dialogView.findViewById(R.id.titleSignature);
        btnSignatureFullScreen = (ImageButton) dialogView.findViewById(R.id.btnSignatureFullScreen);

        // The pad gets a quarter of the screen height; for example, a height of 1920 gives a pad
        // 480 high.
        float dialogHeight = SignatureUtils.getScreenHeight(activity) / 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Float.valueOf(dialogHeight).intValue());
        params.topMargin = SignatureUtils.convertSizeToDP(activity, 2.0f);
        params.leftMargin = SignatureUtils.convertSizeToDP(activity, 10.0f);
        params.rightMargin = SignatureUtils.convertSizeToDP(activity, 10.0f);

        signaturePad.setLayoutParams(params);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setPositiveButton(activity.getString(R.string.signature_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // The listener receives the transparent bitmap, the name text (empty if nothing
                // was typed) and extraBundle; with no listener set, confirm only clears the dialog
                // and closes it.
                if (SignatureDialog.this.onAcceptSignatureListeners != null) {
                    SignatureDialog.this.onAcceptSignatureListeners.onAccept(signaturePad.getTransparentSignatureBitmap(true),
                            SignatureDialog.this.signatureName.getText().toString(), extraBundle);
                }
                // Clearing the pad and the name lets the same dialog object be shown again with a
                // blank pad.
                if (signaturePad != null) {
                    signaturePad.clear();
                }
                if (signatureName != null) {
                    signatureName.setText(null);
                }

                dialog.dismiss();
            }
        });

        // This builder listener stops being used once show() runs, because show() replaces the
        // clear button's click handler; AlertDialog's own handler would dismiss the dialog after
        // the click.
        dialogBuilder.setNeutralButton(activity.getString(R.string.signature_clear), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialogBuilder.setNegativeButton(activity.getString(R.string.signature_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (signaturePad != null) {
                    signaturePad.clear();
                }
                if (signatureName != null) {
                    signatureName.setText(null);
                }

                // cancel, unlike dismiss, also fires any cancel listener registered on the dialog.
                dialog.cancel();
            }
        });

        alertDialog = dialogBuilder.create();
        // Applied here with the default false; setCanceledOnTouchOutside later updates both the
        // field and the built dialog.
        alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // These listeners are attached before show(), which is why they check btnConfirm for null:
        // it exists only once the dialog has been shown.
        signatureName.addTextChangedListener(defaultTextWatcher);
        signaturePad.setOnSignedListener(defaultOnSignedListeners);
        btnSignatureFullScreen.setOnClickListener(onClickFullScreen);

    }

    private OnOneClickListener onClickFullScreen = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // The dialog is cancelled first so only the full-screen activity stays visible; its
            // result goes back to the host activity under
            // REQUEST_CODE_SIGNATURE_DIALOG_FULL_SCREEN.
            SignatureDialog.this.alertDialog.cancel();
            Bundle bundle = new Bundle();
            // The current settings, the title text and the pass-through bundle travel under
            // exactly these key strings.
            bundle.putBoolean("SignatureDialog.IS_SIGNATURE_NAME_ENABLE", isSignatureNameEnabled);
            bundle.putBoolean("SignatureDialog.IS_SIGNATURE_NAME_REQUIRED", isSignatureNameRequired);
            bundle.putBoolean("SignatureDialog.IS_CHECK_SIGNED_REQUIRED", isCheckSignedRequired);
            bundle.putString("SignatureDialog.SIGNATURE_TITLE", signatureTitle.getText().toString());
            bundle.putBundle("SignatureDialog.EXTRA_BUNDLE", extraBundle);
            AppUtils.startNewActivityWithResult(activity, SignatureFullScreenActivity.class, bundle, SignatureFullScreenActivity.REQUEST_CODE_SIGNATURE_DIALOG_FULL_SCREEN);
        }
    };

    public OnAcceptSignatureListeners getOnAcceptSignatureListeners() {
        return onAcceptSignatureListeners;
    }

    public void setOnAcceptSignatureListeners(OnAcceptSignatureListeners onAcceptSignatureListeners) {
        this.onAcceptSignatureListeners = onAcceptSignatureListeners;
    }


    public void show() {
        alertDialog.show();
        // getButton returns the buttons only after the dialog is shown, so the styling and the
        // click override must follow alertDialog.show().
        btnConfirm = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnConfirm.setBackground(activity.getResources().getDrawable(R.drawable.button_dialog_theme));

        btnClear = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        btnClear.setBackground(activity.getResources().getDrawable(R.drawable.button_dialog_red));
        btnClear.setTextColor(activity.getResources().getColor(android.R.color.white));

        // Confirm starts disabled on every show, whatever the previous showing left; the signing
        // and name listeners enable it again.
        btnConfirm.setEnabled(false);
        btnConfirm.setTextColor(activity.getResources().getColor(android.R.color.secondary_text_light_nodisable));
        // Replacing the neutral button's click handler clears the pad without closing the dialog.
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signaturePad.clear();
            }
        });
    }

    public void dissmiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }

    public boolean isSignatureNameEnabled() {
        return isSignatureNameEnabled;
    }

    public void setSignatureTitle(String title) {
        // Updates the title view at once; the full-screen button later forwards whatever text the
        // view shows.
        if (signatureTitle != null) {
            signatureTitle.setText(title);
        }
    }

    public void setSignatureNameEnabled(boolean signatureNameEnabled) {
        isSignatureNameEnabled = signatureNameEnabled;
        if (signatureName != null) {
            // GONE takes the field out of the layout; whether a name is required is a separate
            // setting, changed with setSignatureNameRequired.
            signatureName.setVisibility(isSignatureNameEnabled ? SignaturePad.VISIBLE : SignaturePad.GONE);
        }

    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (alertDialog != null) {
            alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    public void setSignatureNameRequired(boolean signatureNameRequired) {
        // Only later text and signing events read the new value; the current enabled state of
        // confirm is not recalculated.
        this.isSignatureNameRequired = signatureNameRequired;
    }

    public void putExtraBundle(Bundle bundle) {
        if (bundle != null) {
            // putAll merges the bundles: keys that already exist get the new bundle's values, and
            // all other keys are kept.
            extraBundle.putAll(bundle);
        }
    }

    private TextWatcher defaultTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs only after show() has created the button and only while a name is required;
            // otherwise the name never affects confirm.
            if (btnConfirm != null && isSignatureNameRequired) {
                if (TextUtils.isEmpty(s.toString())) {
                    btnConfirm.setEnabled(false);
                    btnConfirm.setTextColor(activity.getResources().getColor(android.R.color.secondary_text_light_nodisable));
                } else if (isSigned && !TextUtils.isEmpty(s.toString())) {
                    isSigned = true;
                    btnConfirm.setEnabled(true);
                    btnConfirm.setTextColor(activity.getResources().getColor(android.R.color.white));
                }
            }
        }
    };

    private SignaturePad.OnSignedListener defaultOnSignedListeners = new SignaturePad.OnSignedListener() {
        @Override
        public void onStartSigning() {
        }

        @Override
        public void onSigned() {
            // The drawn check runs on a new background thread, and the button changes that follow
            // from it are posted back through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!isCheckSignedRequired) {
                        if (btnConfirm != null) {
                            btnConfirm.setEnabled(true);
                            btnConfirm.setTextColor(activity.getResources().getColor(android.R.color.white));
                        }
                        isSigned = true;
                    } else if (SignatureUtils.signatureIsDrawn(signaturePad.getTransparentSignatureBitmap())) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isSignatureNameRequired) {
                                    // If a name is required but empty, the field shows an error
                                    // and confirm stays disabled; isSigned is still set, so typing
                                    // a name later enables confirm through the text watcher.
                                    if (!TextUtils.isEmpty(signatureName.getText().toString())) {
                                        if (btnConfirm != null) {
                                            btnConfirm.setEnabled(true);
                                            btnConfirm.setTextColor(activity.getResources().getColor(android.R.color.white));
                                        }
                                    } else {
                                        signatureName.setError(activity.getString(R.string.hint_signature_name));
                                    }
                                } else {
                                    if (btnConfirm != null) {
                                        btnConfirm.setEnabled(true);
                                        btnConfirm.setTextColor(activity.getResources().getColor(android.R.color.white));
                                    }
                                }
                                isSigned = true;
                            }
                        });
                    }
                }
            }).start();
        }

        @Override
        public void onClear() {
            // Clearing the pad resets the signed state and disables confirm, so a new stroke is
            // needed before the signature can be accepted.
            isSigned = false;
            btnConfirm.setEnabled(false);
            btnConfirm.setTextColor(activity.getResources().getColor(android.R.color.secondary_text_light_nodisable));
        }
    };

}

/*
 * Collects a handwritten signature and an optional name on a full-screen screen, saves the
 * signature as a PNG file and hands its path back to the caller. onCreate finds the views and
 * wires listeners, then loadIntentData applies the title and the name and signing flags from the
 * intent extras. The pad's signed and clear callbacks and the name field's text watcher share
 * isSigned and those flags to enable or disable the confirm button. Confirm starts
 * SaveSignatureAsyncTask, which writes the bitmap through SignatureUtils off the main thread, then
 * finishes with RESULT_OK and the path, name and extra entries, or shows an error alert; cancel
 * finishes with RESULT_CANCELED.
 */
package dev.ralvilin.plugin.signature;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.github.gcacace.signaturepad.views.SignaturePad;

import dev.ralvilin.R;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.activity.BaseActivity;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.FilesUtils;

import java.io.File;

public class SignatureFullScreenActivity extends BaseActivity {

	/**
	 * Key of intent data: Signature name
	 */
	public static final String BUNDLE_KEY_SIGNATURE_NAME = "SignatureDialog.SIGNATURE_NAME";

	/**
	 * Key of intent data: Indicate that signature name component is enabled or not
	 */
	public static final String BUNDLE_KEY_IS_SIGNATURE_NAME_ENABLE = "SignatureDialog.IS_SIGNATURE_NAME_ENABLE";

	/**
	 * Key of intent data: Indicate that signature name is required or not
	 */
	public static final String BUNDLE_KEY_IS_SIGNATURE_NAME_REQUIRED = "SignatureDialog.IS_SIGNATURE_NAME_REQUIRED";

	/**
	 * Key of intent data: Indicate that signature is required or not
	 */
	public static final String BUNDLE_KEY_IS_CHECK_SIGNED_REQUIRED = "SignatureDialog.IS_CHECK_SIGNED_REQUIRED";

	/**
	 * Key of intent data: Dialog title
	 */
	public static final String BUNDLE_KEY_SIGNATURE_TITLE = "SignatureDialog.SIGNATURE_TITLE";

	/**
	 * Key of intent data: Extra Bundle
	 */
	public static final String BUNDLE_KEY_EXTRA_BUNDLE = "SignatureDialog.EXTRA_BUNDLE";

	/**
	 * Key of intent data: Signature file destination path
	 */
	public static final String BUNDLE_KEY_SIGNATURE_FILE_PATH = "SignatureDialog.SIGNATURE_FILE_PATH";

	/**
	 * Request code of this dialog.
	 */
	public static final int REQUEST_CODE_SIGNATURE_DIALOG_FULL_SCREEN = 0x99;

	private EditText signatureName;
	private SignaturePad signaturePad;
	private TextView signatureTitle;
	private Button btnClear;
	private Button btnConfirm;
	private Button btnCancel;

	/**
	 * Set once a signature is accepted on this screen; onClear resets it.
	 */
	private boolean isSigned = false;

	/**
	 * Bundle passed in by the caller; its entries are copied into the result intent on a
	 * successful save.
	 */
	private Bundle extraBundle;

	/**
	 * These true defaults stay only when the intent carries no extras; once extras exist, any
	 * missing flag reads as false.
	 */
	private boolean isSignatureNameEnabled = true;
	private boolean isSignatureNameRequired = true;
	private boolean isCheckSignedRequired = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signature_full_screen);
		// Must run before loadIntentData, which sets the title text and name visibility on the
		// views found here.
		initInstance();
		loadIntentData();
	}

	private void initInstance() {
		signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
		signatureName = (EditText) findViewById(R.id.signature_name);
		signatureTitle = (TextView) findViewById(R.id.titleSignature);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnClear = (Button) findViewById(R.id.btnClear);
		btnClear.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				signaturePad.clear();
			}
		});
		btnCancel.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {

				// Clears the pad and name before leaving so no input is kept if this instance is
				// shown again.
				if (signaturePad != null) {
					signaturePad.clear();
				}

				if (signatureName != null) {
					signatureName.setText(null);
				}

				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		btnConfirm.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				// Bitmap and name text are captured at click time; THREAD_POOL_EXECUTOR runs the
				// save in parallel instead of queuing it behind other AsyncTasks on the default
				// serial executor.
				new SaveSignatureAsyncTask(signaturePad.getTransparentSignatureBitmap(true), signatureName.getText()
						.toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			}
		});
		signatureName.addTextChangedListener(defaultTextWatcher);
		signaturePad.setOnSignedListener(defaultOnSignedListeners);
	}

	private void loadIntentData() {
		Bundle b = getIntent().getExtras();
		if (BeanUtils.isNotEmpty(b)) {

			// A missing or empty title falls back to the signature_dialog_title string resource.
			String title = (!TextUtils.isEmpty(b.getString(BUNDLE_KEY_SIGNATURE_TITLE))) ? b
					.getString(BUNDLE_KEY_SIGNATURE_TITLE) : getString(R.string.signature_dialog_title);
			signatureTitle.setText(title);

			// Example: extras holding only a title turn all three flags false, so the name field
			// is hidden and no drawn-content check is made.
			isSignatureNameEnabled = b.getBoolean(BUNDLE_KEY_IS_SIGNATURE_NAME_ENABLE, false);
			isSignatureNameRequired = b.getBoolean(BUNDLE_KEY_IS_SIGNATURE_NAME_REQUIRED, false);
			isCheckSignedRequired = b.getBoolean(BUNDLE_KEY_IS_CHECK_SIGNED_REQUIRED, false);

			signatureName.setVisibility((isSignatureNameEnabled) ? View.VISIBLE : View.GONE);

			// May be null; onPostExecute checks for null and empty before using it.
			extraBundle = b.getBundle(BUNDLE_KEY_EXTRA_BUNDLE);
		}
	}

	/**
	 * Show alert dialog with custom message and title.
	 * 
	 * @param title
	 *            Dialog title. (NULL if not set)
	 * @param message
	 *            Dialog message.
	 */
	private void showAlertDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Only messages holding both "<html>" and "</html>" are parsed as HTML; API N and above
		// need the flag overload, older versions the one-argument form. A null message takes the
		// plain branch.
		if (BeanUtils.isNotNull(message) && message.contains("<html>") && message.contains("</html>") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			builder.setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
		} else if (BeanUtils.isNotNull(message) && message.contains("<html>") && message.contains("</html>") && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			builder.setMessage(Html.fromHtml(message));
		} else {
			builder.setMessage(message);
		}
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setPositiveButton(R.string.ok, null);
		AlertDialog dialog = builder.create();
		// Only its OK button closes it; neither the back key nor a touch outside does.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Callback when the signature pad is signed or cleared.
	 * 
	 * @see #signaturePad
	 */
	private SignaturePad.OnSignedListener defaultOnSignedListeners = new SignaturePad.OnSignedListener() {

		@Override
		public void onStartSigning() {
		}

		@Override
		public void onSigned() {
			// The bitmap check runs off the main thread; UI changes are posted back with
			// runOnUiThread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Without the drawn-content check, any stroke enables confirm, even when a
					// required name is still empty.
					if (!isCheckSignedRequired) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (btnConfirm != null) {
									btnConfirm.setEnabled(true);
									btnConfirm.setBackground(getResources().getDrawable(R.drawable.button_dialog_theme));
									btnConfirm.setTextColor(getResources().getColor(android.R.color.white));
								}
								isSigned = true;
							}
						});
					} else {
						// signatureIsDrawn counts the pad as signed only when its transparent
						// bitmap, compressed to PNG, is over 2900 bytes; otherwise nothing changes
						// and isSigned keeps its value.
						if (SignatureUtils.signatureIsDrawn(signaturePad.getTransparentSignatureBitmap())) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// With a required but empty name, confirm stays disabled and
									// the field shows an error; isSigned is still set, so typing a
									// name later enables confirm through afterTextChanged.
									if (isSignatureNameRequired) {
										if (!TextUtils.isEmpty(signatureName.getText().toString())) {
											if (btnConfirm != null) {
												btnConfirm.setEnabled(true);
												btnConfirm.setBackground(getResources().getDrawable(
														R.drawable.button_dialog_theme));
												btnConfirm.setTextColor(getResources().getColor(android.R.color.white));
											}
										} else {
											signatureName.setError(getString(R.string.hint_signature_name));
										}
									} else {
										if (btnConfirm != null) {
											btnConfirm.setEnabled(true);
											btnConfirm.setBackground(getResources().getDrawable(
													R.drawable.button_dialog_theme));
											btnConfirm.setTextColor(getResources().getColor(android.R.color.white));
										}
									}
									isSigned = true;
								}
							});
						}
					}
				}
			}).start();
		}

		@Override
		public void onClear() {
			// Resets the state that afterTextChanged reads, so typing a name after clearing does
			// not enable confirm.
			isSigned = false;
			btnConfirm.setEnabled(false);
			btnConfirm.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			btnConfirm.setTextColor(getResources().getColor(android.R.color.secondary_text_light_nodisable));
		}
	};

	/**
	 * Callback when signature text is changed.
	 * 
	 * @see signatureName
	 */
	private TextWatcher defaultTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only acts when a name is required; otherwise text changes never touch the button.
			if (btnConfirm != null && isSignatureNameRequired) {
				if (TextUtils.isEmpty(s.toString())) {
					btnConfirm.setEnabled(false);
					btnConfirm.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					btnConfirm.setTextColor(getResources().getColor(android.R.color.secondary_text_light_nodisable));
				} else {
					// Example: the pad is signed while the name is empty, then "A" is typed;
					// isSigned is true and the text is non-empty, so confirm is enabled. Typing
					// before signing leaves it disabled.
					if (isSigned) {
						if (!TextUtils.isEmpty(s.toString())) {
							isSigned = true;
							btnConfirm.setEnabled(true);
							btnConfirm.setBackground(getResources().getDrawable(R.drawable.button_dialog_theme));
							btnConfirm.setTextColor(getResources().getColor(android.R.color.white));
						}
					}
				}
			}
		}

	};

	/**
	 * Async task for saving the signature image to a file.
	 */
	class SaveSignatureAsyncTask extends AsyncTask<Void, Boolean, Boolean> {

		private Bitmap signature;
		/**
		 * Holds the name as a String and shadows the activity's EditText of the same name inside
		 * this task.
		 */
		private String signatureName;
		private ProgressDialog mProgressDialog;
		private String destPath = null;

		/**
		 * Set only when doInBackground catches an exception; it becomes the message of the error
		 * alert.
		 */
		private String errMsg = null;

		public SaveSignatureAsyncTask(Bitmap signature, String signatureName) {
			this.signature = signature;
			this.signatureName = signatureName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(SignatureFullScreenActivity.this, null,
					getString(R.string.saving_signature), true);
			// Keeps the back key from dismissing the progress dialog while the file is written.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			try {
				if (signature != null) {

					// The root directory is created before the temp directory, which is built from
					// it.
					if (!FilesUtils.isExist(AppConstant.DIR_APP_ROOT)) {
						FilesUtils.createDirectory(AppConstant.DIR_APP_ROOT);
					}

					if (!FilesUtils.isExist(AppConstant.DIR_APP_TMP)) {
						FilesUtils.createDirectory(AppConstant.DIR_APP_TMP);
					}

					// The file name is fixed, so each save replaces the previous file;
					// saveSignatureToFile deletes an existing file first and keeps the name since
					// it already ends in ".png".
					String imageDest = AppConstant.DIR_APP_TMP + File.separator
							+ "signature_temp_" + ".png";
					SignatureUtils.saveSignatureToFile(SignatureFullScreenActivity.this, imageDest, signature,
							Bitmap.CompressFormat.PNG, new OnSignatureSavedToFileListeners() {
								@Override
								public void onSaved(String dest) {
									// saveSignatureToFile calls this listener directly before
									// returning, so destPath is set by the time true is returned.
									destPath = dest;
								}
							});
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
				errMsg = e.getMessage();
				return false;
			}
			// The framework hands the result to onPostExecute on the main thread; null (no
			// bitmap) skips the result handling.
			return null;
		}

		@Override
		protected void onPostExecute(final Boolean isSuccess) {
			// A null result, meaning there was no bitmap, skips every step here.
			if (isSuccess != null) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (isSuccess) {
					Intent intent = new Intent();
					intent.putExtra(BUNDLE_KEY_SIGNATURE_FILE_PATH, destPath);
					intent.putExtra(BUNDLE_KEY_SIGNATURE_NAME, signatureName);

					if (extraBundle != null && !extraBundle.isEmpty()) {
						// putExtras merges the bundle's entries at the top level of the intent,
						// not under BUNDLE_KEY_EXTRA_BUNDLE; an entry whose key matches the path
						// or name key replaces that value.
						intent.putExtras(extraBundle);
					}

					setResult(Activity.RESULT_OK, intent);

					finish();
				} else {
					// Shows the caught exception's message; the screen stays open so the user can
					// try again.
					showAlertDialog(getString(R.string.title_error), errMsg);
				}
			}
			super.onPostExecute(isSuccess);
		}
	}
}

/*
 * Shows the full details of one job and lets the user act on it: call the contact, view the job
 * document, add and delete photos, view signatures and oil tickets, and follow the driver's
 * distance to the next location. The job arrives either as a parcel extra from the calling screen
 * or, when opened from a notification, as a bare id that loadPacJob fills from the server.
 * displayData is the single rendering path: it stores the job, recomputes pacJobStatusCode,
 * refills every view and registers fresh click listeners built around that job. Async tasks,
 * dialogs, zone menus and PacJobButtonManager report changes through the listener fields, which
 * store the new job and call displayData again. On back, a non-notification launch returns the
 * latest job to the caller as the result.
 */
package dev.ralvilin;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.frosquivel.magicalcamera.MagicalCamera;
import com.google.android.flexbox.FlexboxLayout;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ralvilin.adapter.BreakPointAdapter;
import dev.ralvilin.adapter.LocationAdapter;
import dev.ralvilin.adapter.table.PacJobProductDetailBodyTableAdapter;
import dev.ralvilin.adapter.table.header.CommonHeaderTableAdapter;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.http.HttpManager;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.PacJobAttach;
import dev.ralvilin.api.model.PacJobCustomer;
import dev.ralvilin.api.model.PacJobDirection;
import dev.ralvilin.api.model.PacJobDirectionList;
import dev.ralvilin.api.model.PacJobOilTicket;
import dev.ralvilin.api.model.PacJobOptionValue;
import dev.ralvilin.api.model.PacJobZone;
import dev.ralvilin.api.model.SignaturePath;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.async.ClosePacJobZoneAsyncTask;
import dev.ralvilin.async.SavePacJobServiceEstimationAsyncTask;
import dev.ralvilin.async.UploadOilTicketSignatureAsyncTask;
import dev.ralvilin.async.UploadPacJobPhotoAsyncTask;
import dev.ralvilin.async.UploadSignatureAsyncTask;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.activity.InitialActivity;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DateUtils;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.common.util.FilesUtils;
import dev.ralvilin.common.util.ImageUtils;
import dev.ralvilin.data.PacJobAttachType;
import dev.ralvilin.data.PacJobStatusCode;
import dev.ralvilin.data.SignatureType;
import dev.ralvilin.dialog.OilTicketDetailDialog;
import dev.ralvilin.dialog.OilTicketListDialog;
import dev.ralvilin.dialog.ServiceEstimationDialog;
import dev.ralvilin.dialog.ViewImageDialog;
import dev.ralvilin.fragment.PacJobAttachSliderDialogFragment;
import dev.ralvilin.listeners.OnPacJobDataChangedListener;
import dev.ralvilin.manager.CameraManager;
import dev.ralvilin.manager.DbQueriesManager;
import dev.ralvilin.manager.PacJobButtonManager;
import dev.ralvilin.manager.PacJobZoneMenuManager;
import dev.ralvilin.manager.UserManager;
import dev.ralvilin.plugin.googlemap.GoogleMapManager;
import dev.ralvilin.plugin.signature.SignatureFullScreenActivity;
import dev.ralvilin.plugin.tableview.TableViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import retrofit2.Call;

public class PacJobDetailActivity extends InitialActivity {

    /**
     * Text views filled by displayData. Each one shows the job value, or "-" when that value is
     * empty, so a view never keeps text from an earlier render.
     */
    private TextView pacjobTransportOrderNo, pacjobShipmentNo,
            pacjobDriverEarningEstimated, pacjobTime,
            pacjobSigNatureSenderDate, pacjobSigNatureReceiverDate, pacjobSigNatureDriverDate,
            pacjobWorkName, pacjobWorkTypeName,
            pacjobLocationReceive, pacjobAddressReceive, pacjobTimeReceive,
            pacjobLocationShipping, pacjobAddressShipping, pacjobTimeShipping,
            pacjobCustomer, pacjobCustomerAddress, pacjobContract, pacjobTel, pacjobStatus,
            pacjobVehicle, pacjobDriver, pacjobDriverDistanceRemain,
            pacjobRemark, pacjobLocationReceiveDriverRemark, pacjobLocationShippingDriverRemark;

    /**
     * The header is built once in setupProductListTable. The data adapter below is replaced on
     * every displayData.
     */
    private TableView pacJobProductListTable;
    // table adapter
    private CommonHeaderTableAdapter pacJobProductHeaderTableAdapter;
    /**
     * Rebuilt from the job's product list on every displayData call.
     */
    private PacJobProductDetailBodyTableAdapter pacJobProductBodyTableAdapter;
    /**
     * Created only when the job has a first direction with a non-empty breakpoint list. Otherwise
     * the previously attached adapter stays on the list.
     */
    private BreakPointAdapter breakPointAdapter;

    /**
     * Action, back, signature and check-in buttons, handed to PacJobButtonManager on each
     * displayData. This class itself changes only the check-in button's visibility, and only while
     * the job waits for shipping.
     */
    private Button btnPacjobActivity, btnPacJobBack, btnPacJobSignature, btnPacJobCheckIn;
    /**
     * Small icon buttons. Each is tinted to the primary theme color in initInstance, and its
     * visibility and listener are set per render in displayData.
     */
    private ImageButton btnAddPhoto, btnPacJobGoToVehicleLocation,
            btnMenuPacJobLocationReceive, btnMenuPacJobLocationShipping, btnPacJobOilTicket;

    /**
     * Sections switched between VISIBLE and GONE in displayData. Single-destination and
     * multi-destination jobs use different location containers, and multi-destination jobs hide
     * the sender and receiver signature rows.
     */
    private LinearLayout driverDataContainer, shippingInfoContainer,
            driverDistanceRemainContainer, locationContainerForMultiDest,
            locationContainerForOneDest, senderSignatureContainer, receiverSignatureContainer,
            locationReceiveDriverRemarkContainer, locationShippingDriverRemarkContainer, pacjobRemarkContainer;

    /**
     * Tinted once with the primary color. displayData only swaps its drawable between the
     * single-marker and double-marker icons.
     */
    private ImageView pacjobIcon;
    /**
     * Holds the photo thumbnails. Its first child is kept, and every child after it is rebuilt by
     * addPhotoToContainer.
     */
    private FlexboxLayout photoContainer;
    private RecyclerView pacJobBreakPointsList, pacJobLocationList;

    /**
     * The job on screen. displayData and several callbacks replace it, and onBackPressed returns
     * it to the caller. When opened from a notification it holds only a pac id until loadPacJob
     * succeeds.
     */
    private PacJob pacJob;

    /**
     * Decided once in onCreate from the FROM_NOTIFICATION extra. It selects loading from the
     * server in onPostCreate and decides whether back returns a result.
     */
    private boolean isFromNotification = false;
    /**
     * Cached status, recomputed from the shown job in every displayData. The photo long-press menu
     * and the attachment slider read it.
     */
    private PacJobStatusCode pacJobStatusCode;
    private UserManager userManager;
    private CameraManager cameraManager;
    /**
     * Glide options shared by every thumbnail: scale to fit inside the view, a gray dots
     * placeholder while loading, and a red icon when loading fails.
     */
    private RequestOptions requestOptions;

    /**
     * Created on the first displayData with a non-empty job, then reused through setPacJob.
     * Listeners are registered on the same instance on every render.
     */
    private PacJobButtonManager pacJobButtonManager;

    /**
     * The number is checked again at click time, because the job may have been replaced since the
     * listener was attached.
     */
    private View.OnClickListener onClickTel = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getContactTel())) {
                String confirmText = String.format(getString(R.string.confirm_phone_call), pacJob.getContactTel());
                DialogUtils.showConfirmDialog(PacJobDetailActivity.this, confirmText, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in,
                        // without placing the call. The number is read from the current job when
                        // the user confirms.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + pacJob.getContactTel()));
                        startActivity(intent);
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.confirm), getString(R.string.cancel));
            }
        }
    };

    /**
     * Starts the camera through CameraManager. The picture comes back in onActivityResult, which
     * saves and uploads it.
     */
    private View.OnClickListener onClickAddPhoto = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            cameraManager.takePhoto();
        }
    };

    private OnOneClickListener onClickMenuBackListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            onBackPressed();
        }
    };

    /**
     * The progress dialog shown here is dismissed by whichever loadPacJob callback runs.
     */
    private OnOneClickListener onClickMenuRefreshListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            DialogUtils.showProgressDialog(PacJobDetailActivity.this, null, getString(R.string.loading), false);
            loadPacJob();
        }
    };

    /**
     * Chains two requests. The first asks which document form applies to this job. The second
     * turns that form into a file path, which is joined to the file source base URL and opened in
     * RemotePDFViewerActivity. Each callback dismisses the progress dialog, and an empty form or
     * empty path shows a retry message.
     */
    private OnOneClickListener onClickMenuViewDocListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            try {
                DialogUtils.showProgressDialog(PacJobDetailActivity.this, null, getString(R.string.loading), false);
                // The multi-destination flag is sent as 1 or 0. The response body is parsed as a
                // plain string naming the form.
                Call<ObjectResponse> call = ApiRequester.getService().getViewJob(pacJob.getPacId(), pacJob.isMultiDest() ? 1 : 0);
                ApiRequester.Request(call, String.class, new ResponseAsyncListener<String>() {
                    @Override
                    public void OnSuccess(String form) {
                        if (!TextUtils.isEmpty(form)) {
                            Call<ObjectResponse> call = ApiRequester.getService().getPacJobDoc(form, pacJob.getPacId(), "F", true);
                            ApiRequester.Request(call, String.class, new ResponseAsyncListener<String>() {
                                @Override
                                public void OnSuccess(String filePath) {
                                    DialogUtils.dismissProgressDialog();
                                    if (!TextUtils.isEmpty(filePath)) {
                                        // filePath is relative, so it is prefixed with
                                        // HttpManager's file source path. For example, base "B"
                                        // and path "x.pdf" give "Bx.pdf".
                                        String path = HttpManager.getInstance().getFileSrcPath() + filePath;
                                        AppUtils.logI("OPENNING PDF => " + path);
                                        Bundle bundle = new Bundle();
                                        // The viewer gets the full URL and a title under these
                                        // literal string keys.
                                        bundle.putString("RemotePDFViewerActivity.BUNDLE_KEY_URL", path);
                                        bundle.putString("RemotePDFViewerActivity.BUNDLE_KEY_TITLE", getString(R.string.title_pac_job));
                                        AppUtils.startNewActivity(PacJobDetailActivity.this, RemotePDFViewerActivity.class, bundle);
                                    } else {
                                        DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), getString(R.string.error_cannot_download_document_please_try_again));
                                    }
                                }

                                @Override
                                public void OnError(String message) {
                                    DialogUtils.dismissProgressDialog();
                                    DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
                                }

                                @Override
                                public void OnFailure(String message, Throwable t) {
                                    DialogUtils.dismissProgressDialog();
                                    DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
                                }
                            });
                        } else {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), getString(R.string.error_cannot_download_document_please_try_again));
                        }
                    }

                    @Override
                    public void OnError(String message) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
                    }

                    @Override
                    public void OnFailure(String message, Throwable t) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(getApplicationContext(), e.getMessage());
            }
        }
    };

    /**
     * Registered on PacJobButtonManager. A null job is ignored. displayData recomputes
     * pacJobStatusCode itself, so this listener does not need to set it first.
     */
    private OnPacJobDataChangedListener onPacJobDataChangedListener = new OnPacJobDataChangedListener() {
        @Override
        public void onPacJobChanged(PacJob newPacJob) {
            if (newPacJob != null) {
                pacJob = newPacJob;
                displayData(pacJob);
            }
        }
    };

    private OnOneClickListener onClickOilTicket = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // A non-empty ticket list is required. With two or more tickets the user first picks
            // one from a list dialog. With exactly one, its detail dialog opens directly.
            if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getPacjobOilTicketList()) && pacJob.getPacjobOilTicketList().size() > 0) {
                if (pacJob.getPacjobOilTicketList().size() > 1) {
                    // Both paths register onOilTicketSignatureUploaded on the detail dialog, so a
                    // signed ticket is merged back into the job either way.
                    OilTicketListDialog oilTicketListDialog = new OilTicketListDialog(PacJobDetailActivity.this, pacJob, new OilTicketListDialog.OnOilTicketSelected() {
                        @Override
                        public void onSelected(PacJob pacJob, PacJobOilTicket pacJobOilTicket) {
                            OilTicketDetailDialog oilTicketDetailDialog = new OilTicketDetailDialog(PacJobDetailActivity.this, pacJob, pacJobOilTicket);
                            oilTicketDetailDialog.setSignatureUploadedListener(onOilTicketSignatureUploaded);
                            oilTicketDetailDialog.show();
                        }
                    });
                    oilTicketListDialog.show();
                } else {
                    PacJobOilTicket pacJobOilTicket = pacJob.getPacjobOilTicketList().get(0);
                    OilTicketDetailDialog oilTicketDetailDialog = new OilTicketDetailDialog(PacJobDetailActivity.this, pacJob, pacJobOilTicket);
                    oilTicketDetailDialog.setSignatureUploadedListener(onOilTicketSignatureUploaded);
                    oilTicketDetailDialog.show();
                }
            }
        }
    };

    /**
     * Replaces, in place, the ticket whose id matches the uploaded one, which keeps the list order
     * and size. If no id matches, the list is left unchanged. The screen is not redrawn, because
     * tickets are only shown through the dialogs.
     */
    private UploadOilTicketSignatureAsyncTask.OnOilTicketSignatureUploaded onOilTicketSignatureUploaded =
            new UploadOilTicketSignatureAsyncTask.OnOilTicketSignatureUploaded() {
                @Override
                public void uploadSuccess(PacJobOilTicket newPacJobOilTicket) {
                    if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getPacjobOilTicketList()) && pacJob.getPacjobOilTicketList().size() > 0) {
                        for (int i = 0; i < pacJob.getPacjobOilTicketList().size(); i++) {
                            PacJobOilTicket existsOilTicket = pacJob.getPacjobOilTicketList().get(i);
                            if (existsOilTicket.getTicketId() == newPacJobOilTicket.getTicketId()) {
                                pacJob.getPacjobOilTicketList().set(i, newPacJobOilTicket);
                                break;
                            }
                        }
                    }
                }
            };

    /**
     * Runs after a signature upload with the updated job and the signed zone. When a waiting job
     * is signed at a zone whose options call for it, it shows the service estimation dialog and
     * then redraws at once. For example, status WAIT_SHIPPING, zone type 1 and the
     * STANDARD_SHIPPING option enabled show the dialog. If the upload moved the job from
     * WAIT_SHIPPING to FINISHED, the job is force-closed, after the dialog is saved or straight
     * away when no dialog is shown.
     */
    private PacJobButtonManager.OnUploadSignatureSuccess onUploadSignatureSuccess
            = new PacJobButtonManager.OnUploadSignatureSuccess() {
        @Override
        public void uploadSuccess(PacJob pacJob, PacJobZone pacJobZone) {
            if (BeanUtils.isNotNull(pacJob)) {
                // Captured before the field is overwritten so the status change can be compared.
                // It is final because the dialog callback reads it later.
                final PacJobStatusCode lastPacJobStatusCode = pacJobStatusCode;
                pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
                // The option checks read the activity's current job, not the uploaded one. Zone
                // type 0 needs SATISFACTION. Zone type 1 needs SATISFACTION or STANDARD_SHIPPING.
                if ((lastPacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE || lastPacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING)
                        && ((pacJobZone.getZoneType() == 0 && DataUtils.checkPacJobOptionEnabled(PacJobDetailActivity.this.pacJob, "SATISFACTION"))
                        || (pacJobZone.getZoneType() == 1 && (DataUtils.checkPacJobOptionEnabled(PacJobDetailActivity.this.pacJob, "SATISFACTION") || DataUtils.checkPacJobOptionEnabled(PacJobDetailActivity.this.pacJob, "STANDARD_SHIPPING"))))) {
                    ServiceEstimationDialog serviceEstimationDialog = new ServiceEstimationDialog(PacJobDetailActivity.this, pacJob, pacJobZone, new SavePacJobServiceEstimationAsyncTask.OnServiceEstimationSaved() {
                        @Override
                        public void onSaved(List<PacJobOptionValue> pacJobOptionValueList) {
                            // A null or empty saved list keeps the job's existing option values.
                            if (pacJobOptionValueList != null && pacJobOptionValueList.size() > 0) {
                                pacJob.setPacjobOptionValueList(pacJobOptionValueList);
                            }
                            // By the time onSaved runs, displayData below has already set the
                            // pacJobStatusCode field from this same uploaded job.
                            if (lastPacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING && pacJobStatusCode == PacJobStatusCode.FINISHED) {
                                forceCloseJob();
                            }
                        }
                    });
                    serviceEstimationDialog.show();
                } else if (lastPacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING && pacJobStatusCode == PacJobStatusCode.FINISHED) {
                    forceCloseJob();
                }
                // Runs right after the dialog is shown, so the screen already shows the new job
                // while the dialog is open.
                displayData(pacJob);
            } else {
                // A null job from the upload leaves the screen as it was and asks the user to
                // retry.
                DialogUtils.showAlertDialog(PacJobDetailActivity.this,
                        PacJobDetailActivity.this.getString(R.string.title_error),
                        PacJobDetailActivity.this.getString(R.string.alert_please_try_again));
            }
        }
    };

    /**
     * Merges a closed-zone option value into the current job, then redraws and asks the button
     * manager whether every shipping zone is now closed. A match needs the same option, zone and
     * pac ids. The old entry is removed and the new one appended, so the entry moves to the end.
     * For example, [A(opt1,zone2), B(opt3,zone2)] with a new opt1/zone2 value becomes [B, A'].
     */
    private ClosePacJobZoneAsyncTask.OnPacJobZoneClosedListener onPacJobZoneClosedListener
            = new ClosePacJobZoneAsyncTask.OnPacJobZoneClosedListener() {
        @Override
        public void onClosed(PacJobOptionValue newPacJobOptionValue) {
            // A null value or a job without an option list skips the merge, but the screen is
            // still redrawn and the close check still runs.
            if (newPacJobOptionValue != null && pacJob.getPacjobOptionValueList() != null) {
                for (int i = 0; i < pacJob.getPacjobOptionValueList().size(); i++) {
                    PacJobOptionValue existPacJobOptionValue = pacJob.getPacjobOptionValueList().get(i);
                    if (newPacJobOptionValue.getOptionId() == existPacJobOptionValue.getOptionId()
                            && newPacJobOptionValue.getZoneId() == existPacJobOptionValue.getZoneId()
                            && newPacJobOptionValue.getPacId() == existPacJobOptionValue.getPacId()) {
                        pacJob.getPacjobOptionValueList().remove(i);
                        break;
                    }
                }
                pacJob.getPacjobOptionValueList().add(newPacJobOptionValue);
            }
            displayData(pacJob);

            // Called after displayData, so the manager already holds the merged job when it
            // checks.
            if (pacJobButtonManager != null) {
                pacJobButtonManager.checkAndCloseJobAfterAllShippingClosed();
            }
        }
    };

    /**
     * After a check-in, the status is refreshed from the returned job and the screen is redrawn. A
     * null job is ignored.
     */
    private PacJobButtonManager.OnCheckedInSuccess onCheckedInSuccess =
            new PacJobButtonManager.OnCheckedInSuccess() {
                @Override
                public void checkedIn(PacJob pacJob) {
                    if (BeanUtils.isNotNull(pacJob)) {
                        pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
                        displayData(pacJob);
                    }
                }
            };

    /**
     * A null job is ignored. displayData then sets both the stored job and pacJobStatusCode from
     * newPacJob.
     */
    private PacJobButtonManager.OnJobClosedSuccess onJobClosedSuccess =
            new PacJobButtonManager.OnJobClosedSuccess() {
                @Override
                public void jobClosed(PacJob newPacJob) {
                    if (BeanUtils.isNotNull(newPacJob)) {
                        pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
                        displayData(newPacJob);
                    }
                }
            };

    /**
     * The upload task reports the updated job or an error message. On success the screen is
     * redrawn, which rebuilds the thumbnails from the new attachment list.
     */
    private UploadPacJobPhotoAsyncTask.OnUploadPhotoListeners onUploadPhotoListeners = new UploadPacJobPhotoAsyncTask.OnUploadPhotoListeners() {
        @Override
        public void onUploadSuccess(PacJob newPacJob) {
            if (BeanUtils.isNotNull(newPacJob)) {
                pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
                displayData(newPacJob);
            }
        }

        @Override
        public void onUploadFailed(String errMsg) {
            DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), errMsg);
        }
    };


    /**
     * Passed to zone menus and the multi-destination LocationAdapter. It sets the status from the
     * new job before redrawing, and ignores null.
     */
    private OnPacJobDataChangedListener onPacJobDataChangedAndDisplayListener = new OnPacJobDataChangedListener() {
        @Override
        public void onPacJobChanged(PacJob newPacJob) {
            if (BeanUtils.isNotNull(newPacJob)) {
                pacJobStatusCode = DataUtils.getPacJobStatusCode(newPacJob);
                displayData(newPacJob);
            }
        }
    };
    /**
     * Attachment ids whose thumbnail failed to load in Glide. The long-press save action checks
     * it, because a failed view shows the error drawable instead of the photo.
     */
    private Map<Integer, Boolean> photoErrorId = new HashMap<>();

    /**
     * Shows the loading dialog that later closes in onPostCreate (parcel launch) or in a
     * loadPacJob callback (notification launch).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pac_job_detail);
        DialogUtils.showProgressDialog(this, null, getString(R.string.loading), false);
        // check if this activity open from notification
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The default "N" means a missing extra counts as a normal launch from another screen.
            isFromNotification = "Y".equals(bundle.getString("FROM_NOTIFICATION", "N"));
            if (isFromNotification) {
                // Everything in this block is wrapped. A non-numeric PACJOB_ID makes parseInt
                // throw, the rest of the block is skipped, and the exception is only logged.
                try {
                    // create new pac_job with only pacId
                    String pacId = bundle.getString("PACJOB_ID");
                    if (!TextUtils.isEmpty(pacId)) {
                        pacJob = new PacJob();
                        pacJob.setPacId(Integer.parseInt(pacId));
                    }
                    // Marks the stored notification with this message id as opened, then refreshes
                    // the badge count so it drops the opened message.
                    String messageId = bundle.getString("google.message_id");
                    if (!TextUtils.isEmpty(messageId)) {
                        DbQueriesManager.getInstance().updateNotificationOpenedByMessageId(messageId, true);
                    }
                    DataUtils.updateBadgeCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (!isFromNotification) {
            // A normal launch receives the whole job parceled with Parceler under the PACJOB key,
            // so no request is needed.
            pacJob = Parcels.unwrap(getIntent().getParcelableExtra("PACJOB"));
        }

        userManager = UserManager.getInstance();
        cameraManager = new CameraManager(this, 60);
        requestOptions = new RequestOptions().centerInside()
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .error(R.drawable.ic_action_explanation_red);
        // Views are bound here, before onPostCreate calls displayData, which needs every view
        // field set.
        initToolbar();
        initInstance();
    }

    /**
     * Runs after onCreate has bound the views. A notification launch fetches the job by id.
     * Otherwise the parceled job is shown right away and the loading dialog closes.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isFromNotification) {
            loadPacJob();
        } else {
            displayData(pacJob);
            DialogUtils.dismissProgressDialog();
        }
    }

    /**
     * A normal launch returns the job as changed on this screen under PACJOB with RESULT_OK before
     * finishing. A notification launch has no caller waiting for a result, so it uses the default
     * back behavior.
     */
    @Override
    public void onBackPressed() {
        if (!isFromNotification) {
            Intent intent = new Intent();
            intent.putExtra("PACJOB", Parcels.wrap(pacJob));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled signature or camera screen leaves the job
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The full-screen signature screen returns the job, the zone and a temporary
                // signature file path in its extras.
                case SignatureFullScreenActivity.REQUEST_CODE_SIGNATURE_DIALOG_FULL_SCREEN:
                    processSignatureDataFromActivityResult(data.getExtras());
                    break;
                case 0:
                    // The camera manager turns the result into a bitmap first. savePhotoAndUpload
                    // then reads that bitmap, so this order matters.
                    cameraManager.resultTakePhoto(requestCode, resultCode, data);
                    // Zone id 0 and photo type 0 are the values always used for photos added from
                    // this screen's add-photo button.
                    savePhotoAndUpload(0, 0);
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to the camera manager, which asked for them.
        cameraManager.resultPermissionRequest(requestCode, permissions, grantResults);
    }

    /**
     * Wires the back, refresh and view-document toolbar buttons. Unlike the body listeners, these
     * do not depend on the job, so they are set once.
     */
    private void initToolbar() {
        ImageButton btnBack = findViewById(R.id.btnToolbarBack);
        ImageButton btnRefresh = findViewById(R.id.btnToolbarRefresh);
        ImageButton btnViewDoc = findViewById(R.id.btnToolbarViewDoc);

        btnBack.setOnClickListener(onClickMenuBackListeners);
        btnRefresh.setOnClickListener(onClickMenuRefreshListeners);
        btnViewDoc.setOnClickListener(onClickMenuViewDocListeners);
    }

    /**
     * Binds every view once. Listeners that capture the job are attached later, in displayData.
     */
    private void initInstance() {
        pacjobTransportOrderNo = findViewById(R.id.pacjobTransportOrderNo);
        pacjobShipmentNo = findViewById(R.id.pacjobShipmentNo);
        pacjobWorkName = findViewById(R.id.pacjobWorkName);
        pacjobWorkTypeName = findViewById(R.id.pacjobWorkTypeName);
        pacjobStatus = findViewById(R.id.pacjobStatus);

        pacjobLocationReceive = findViewById(R.id.pacjobLocationReceive);
        pacjobLocationShipping = findViewById(R.id.pacjobLocationShipping);

        pacjobAddressReceive = findViewById(R.id.pacjobAddressReceive);
        pacjobAddressShipping = findViewById(R.id.pacjobAddressShipping);

        pacjobTimeReceive = findViewById(R.id.pacjobTimeReceive);
        pacjobTimeShipping = findViewById(R.id.pacjobTimeShipping);

        pacjobTime = findViewById(R.id.pacjobTime);

        pacjobCustomer = findViewById(R.id.pacjobCustomer);
        pacjobCustomerAddress = findViewById(R.id.pacjobCustomerAddress);
        pacjobContract = findViewById(R.id.pacjobContract);
        pacjobTel = findViewById(R.id.pacjobTel);

        driverDataContainer = findViewById(R.id.driverDataContainer);
        pacjobDriverEarningEstimated = findViewById(R.id.pacjobDriverEarningEstimated);

        pacjobLocationReceiveDriverRemark = findViewById(R.id.pacjobLocationReceiveDriverRemark);
        pacjobLocationShippingDriverRemark = findViewById(R.id.pacjobLocationShippingDriverRemark);

        pacJobBreakPointsList = findViewById(R.id.pacJobBreakPointsList);

        btnPacjobActivity = findViewById(R.id.btnPacjobActivity);
        btnPacJobBack = findViewById(R.id.btnPacJobBack);
        btnPacJobSignature = findViewById(R.id.btnPacJobSignature);
        btnPacJobCheckIn = findViewById(R.id.btnPacJobCheckIn);

        pacjobVehicle = findViewById(R.id.pacjobVehicle);
        pacjobDriver = findViewById(R.id.pacjobDriver);
        pacjobSigNatureDriverDate = findViewById(R.id.pacjobSigNatureDriverDate);
        pacjobSigNatureSenderDate = findViewById(R.id.pacjobSigNatureSenderDate);
        pacjobSigNatureReceiverDate = findViewById(R.id.pacjobSigNatureReceiverDate);

        pacjobDriverDistanceRemain = findViewById(R.id.pacjobDriverDistanceRemain);
        shippingInfoContainer = findViewById(R.id.shippingInfoContainer);
        driverDistanceRemainContainer = findViewById(R.id.driverDistanceRemainContainer);
        photoContainer = findViewById(R.id.photoContainer);
        btnAddPhoto = findViewById(R.id.btnAddPhoto);
        btnPacJobGoToVehicleLocation = findViewById(R.id.btnPacJobGoToVehicleLocation);

        locationContainerForOneDest = findViewById(R.id.locationContainerForOneDest);
        locationContainerForMultiDest = findViewById(R.id.locationContainerForMultiDest);

        receiverSignatureContainer = findViewById(R.id.receiverSignatureContainer);
        senderSignatureContainer = findViewById(R.id.senderSignatureContainer);
        locationReceiveDriverRemarkContainer = findViewById(R.id.locationReceiveDriverRemarkContainer);
        locationShippingDriverRemarkContainer = findViewById(R.id.locationShippingDriverRemarkContainer);
        pacJobLocationList = findViewById(R.id.pacJobLocationList);

        pacjobIcon = findViewById(R.id.pacjobIcon);

        // Menu button location receive
        btnMenuPacJobLocationReceive = findViewById(R.id.btnMenuPacJobLocationReceive);
        btnMenuPacJobLocationShipping = findViewById(R.id.btnMenuPacJobLocationShipping);
        btnPacJobOilTicket = findViewById(R.id.btnPacJobOilTicket);

        pacjobRemark = findViewById(R.id.pacjobRemark);
        pacjobRemarkContainer = findViewById(R.id.pacjobRemarkContainer);

        // Builds the table header before any data adapter is set.
        setupProductListTable();

        // SRC_IN keeps the icon's shape and fills it with the primary color. A color filter on an
        // ImageView stays when displayData later swaps the drawable.
        pacjobIcon.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        // Apply drawable
        DataUtils.applyDrawableToThemeColorPrimary(this, btnMenuPacJobLocationReceive.getDrawable());
        DataUtils.applyDrawableToThemeColorPrimary(this, btnMenuPacJobLocationShipping.getDrawable());
        DataUtils.applyDrawableToThemeColorPrimary(this, btnAddPhoto.getDrawable());
        DataUtils.applyDrawableToThemeColorPrimary(this, btnPacJobGoToVehicleLocation.getDrawable());
        DataUtils.applyDrawableToThemeColorPrimary(this, btnPacJobOilTicket.getDrawable());

        // setup location receive list recycler view
        LinearLayoutManager llm = new LinearLayoutManager(this);
        // The layout manager is set once. displayData replaces the LocationAdapter on each render
        // of a multi-destination job.
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        pacJobLocationList.setLayoutManager(llm);
    }

    /**
     * Does nothing when the layout has no product table.
     */
    private void setupProductListTable() {
        pacJobProductListTable = findViewById(R.id.pacJobProductListTable);
        if (pacJobProductListTable != null) {
            // Table Header
            List<String> headerList = new ArrayList<>();
            headerList.add("#");
            headerList.add(getString(R.string.title_product));
            headerList.add(getString(R.string.title_brand));
            headerList.add(getString(R.string.title_model));
            headerList.add(getString(R.string.title_product_code));
            headerList.add(getString(R.string.title_amount));
            headerList.add(getString(R.string.title_free_gift));

            // Seven headers give seven columns. The weights 1, 3, 3, 3, 2, 2, 2 apply in header
            // order (#, product, brand, model, code, amount, free gift), so the row number column
            // is the narrowest.
            TableColumnWeightModel columnWeightModel = new TableColumnWeightModel(headerList.size());
            columnWeightModel.setColumnWeight(0, 1);
            columnWeightModel.setColumnWeight(1, 3);
            columnWeightModel.setColumnWeight(2, 3);
            columnWeightModel.setColumnWeight(3, 3);
            columnWeightModel.setColumnWeight(4, 2);
            columnWeightModel.setColumnWeight(5, 2);
            columnWeightModel.setColumnWeight(6, 2);

            pacJobProductListTable.setWeightSum(20);
            pacJobProductListTable.setColumnCount(headerList.size());
            pacJobProductListTable.setDividerPadding(1);
            pacJobProductListTable.setColumnModel(columnWeightModel);
            pacJobProductHeaderTableAdapter = new CommonHeaderTableAdapter(this, headerList);
            pacJobProductListTable.setHeaderAdapter(pacJobProductHeaderTableAdapter);
            pacJobProductListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));

        }
    }

    /**
     * Stores the argument first, even when it is null. A non-empty job is rendered in full. An
     * empty one shows an error whose OK button finishes the activity. Every listener attached
     * below captures this job, so calling this method is how new data reaches every handler.
     */
    private void displayData(final PacJob pacJob) {
        this.pacJob = pacJob;
        if (BeanUtils.isNotEmpty(pacJob)) {
            // Recomputed here so every branch below, and every listener created during this call,
            // sees the status of the job being rendered.
            pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
            final String charDash = "-";
            pacjobTransportOrderNo.setText(BeanUtils.isNotEmpty(pacJob.getTransportOrderNo()) ? pacJob.getTransportOrderNo() : charDash);
            pacjobShipmentNo.setText(BeanUtils.isNotEmpty(pacJob.getShipmentNo()) ? pacJob.getShipmentNo() : charDash);
            pacjobWorkName.setText(BeanUtils.isNotEmpty(pacJob.getWorkName()) ? pacJob.getWorkName() : charDash);
            pacjobWorkTypeName.setText(BeanUtils.isNotEmpty(pacJob.getWorkTypeName()) ? pacJob.getWorkTypeName() : charDash);

            DataUtils.setPacJobStatusTextViewStyle(PacJobDetailActivity.this, pacjobStatus, pacJob);

            // Job dates show day, month, year, hours and minutes. Driver positions below also show
            // seconds.
            pacjobTime.setText(BeanUtils.isNotEmpty(pacJob.getPacjobAddDate()) ? DateUtils.formatDate(pacJob.getPacjobAddDate(), "dd/MM/yyyy HH:mm") : charDash);

            // get location shipping and receive
            String receiveLocation = null, shippingLocation = null;

            // A multi-destination job lists its zones through LocationAdapter and hides the single
            // receive/shipping block and the job-level signature rows. In that case
            // receiveLocation and shippingLocation stay null for the distance step below.
            if (pacJob.isMultiDest()) {
                // change icon
                pacjobIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_markers_2_dark_gray));
                // data container
                locationContainerForOneDest.setVisibility(View.GONE);
                senderSignatureContainer.setVisibility(View.GONE);
                receiverSignatureContainer.setVisibility(View.GONE);
                locationContainerForMultiDest.setVisibility(View.VISIBLE);

                LocationAdapter locationAdapter = new LocationAdapter(this, pacJob);
                // register event listener
                locationAdapter.setOnPacJobDataChangedListener(onPacJobDataChangedAndDisplayListener);
                // set adapter
                pacJobLocationList.setAdapter(locationAdapter);

            } else {
                // change icon
                pacjobIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_marker_dark_gray));
                // data container
                locationContainerForOneDest.setVisibility(View.VISIBLE);
                senderSignatureContainer.setVisibility(View.VISIBLE);
                receiverSignatureContainer.setVisibility(View.VISIBLE);
                locationContainerForMultiDest.setVisibility(View.GONE);

                // Zone type 0 fills the receive fields and type 1 the shipping fields. Other types
                // are skipped. If two zones share a type, the one later in the list overwrites the
                // earlier one's text and menu listener.
                if (BeanUtils.isNotEmpty(pacJob.getPacjobZone())) {
                    for (PacJobZone pacJobZone : pacJob.getPacjobZone()) {
                        if (BeanUtils.isNotEmpty(pacJobZone)) {
                            if (pacJobZone.getZoneType() == 0) {
                                pacjobLocationReceive.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName() : charDash);
                                pacjobTimeReceive.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneDate()) ? DateUtils.formatDate(pacJobZone.getZoneDate(), "dd/MM/yyyy HH:mm") : charDash);
                                pacjobAddressReceive.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneDetail()) ? pacJobZone.getZoneDetail() : charDash);
                                // The zone point is kept for the driver distance calculation
                                // below.
                                receiveLocation = pacJobZone.getZonePoint();
                                // register lister event
                                btnMenuPacJobLocationReceive.setOnClickListener(new OnClickPacJobZoneMenu(pacJob, pacJobZone, onPacJobDataChangedAndDisplayListener));
                                // display location receive driver remark
                                if (!TextUtils.isEmpty(pacJobZone.getZoneDriverRemark())) {
                                    pacjobLocationReceiveDriverRemark.setText(pacJobZone.getZoneDriverRemark());
                                    locationReceiveDriverRemarkContainer.setVisibility(View.VISIBLE);
                                } else {
                                    pacjobLocationReceiveDriverRemark.setText(null);
                                    locationReceiveDriverRemarkContainer.setVisibility(View.GONE);
                                }
                            } else if (pacJobZone.getZoneType() == 1) {
                                pacjobLocationShipping.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName() : charDash);
                                pacjobTimeShipping.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneDate()) ? DateUtils.formatDate(pacJobZone.getZoneDate(), "dd/MM/yyyy HH:mm") : charDash);
                                pacjobAddressShipping.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneDetail()) ? pacJobZone.getZoneDetail() : charDash);
                                shippingLocation = pacJobZone.getZonePoint();
                                // register lister event
                                btnMenuPacJobLocationShipping.setOnClickListener(new OnClickPacJobZoneMenu(pacJob, pacJobZone, onPacJobDataChangedAndDisplayListener));
                                // display location shipping driver remark
                                if (!TextUtils.isEmpty(pacJobZone.getZoneDriverRemark())) {
                                    pacjobLocationShippingDriverRemark.setText(pacJobZone.getZoneDriverRemark());
                                    locationShippingDriverRemarkContainer.setVisibility(View.VISIBLE);
                                } else {
                                    pacjobLocationShippingDriverRemark.setText(null);
                                    locationShippingDriverRemarkContainer.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }

            // Users for whom isShipping is false see the estimated earnings. Double.toString of
            // 1500 gives "1500.0", followed by a space and the baht label.
            if (!userManager.isShipping()) {
                driverDataContainer.setVisibility(View.VISIBLE);
                pacjobDriverEarningEstimated.setText(Double.toString(pacJob.getDriverEarningsEstimate()) + " " + getString(R.string.title_baht));
            } else {
                driverDataContainer.setVisibility(View.GONE);
            }

            // Non-shipping users who are job users do not see vehicle, driver or distance.
            // Everyone else sees them.
            if (!userManager.isShipping() && userManager.isPacJobUser()) {
                shippingInfoContainer.setVisibility(View.GONE);
            } else {
                pacjobVehicle.setText(BeanUtils.isNotEmpty(pacJob.getObjectName()) ? pacJob.getObjectName() : charDash);
                pacjobDriver.setText(BeanUtils.isNotEmpty(pacJob.getObjectDriverName()) ? pacJob.getObjectDriverName() : charDash);
                shippingInfoContainer.setVisibility(View.VISIBLE);

                // Distance is shown only while the job waits to receive or to ship. It is measured
                // from the vehicle's last position to the receive point in WAIT_RECEIVE and to the
                // shipping point in WAIT_SHIPPING.
                if (pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE || pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) {
                    driverDistanceRemainContainer.setVisibility(View.VISIBLE);
                    // calculate distance between driver and receive/shipping location
                    String distanceText;
                    String dest;
                    if (pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE) {
                        distanceText = DataUtils.calculateDistanceBetweenPoint(
                                this, pacJob.getObjectLastPosition(), receiveLocation);
                        dest = getString(R.string.location_receive) + " " + pacjobLocationReceive.getText().toString();
                    } else {
                        distanceText = DataUtils.calculateDistanceBetweenPoint(
                                this, pacJob.getObjectLastPosition(), shippingLocation);
                        dest = getString(R.string.location_shipping) + " " + pacjobLocationShipping.getText().toString();
                    }

                    // DataUtils reports failure by returning this same localized message, so the
                    // test compares against that resource. With no usable distance, the map button
                    // is hidden and its listener removed.
                    if (distanceText.equals(getString(R.string.error_cannot_find_address))) {
                        pacjobDriverDistanceRemain.setText(distanceText);
                        btnPacJobGoToVehicleLocation.setOnClickListener(null);
                        btnPacJobGoToVehicleLocation.setVisibility(View.GONE);
                    } else {
                        // The text is built as distance, the "to" label, then the destination
                        // label and name. A second line with the vehicle's last update time is
                        // added when that time is known.
                        distanceText = distanceText + " " + getString(R.string.title_to) + " " + dest;
                        // last update time
                        try {
                            if (BeanUtils.isNotNull(pacJob.getObjectLastTime())) {
                                distanceText = distanceText + "\n" +
                                        "(" + getString(R.string.title_last_update) + " "
                                        + DateUtils.formatDate(pacJob.getObjectLastTime(), "dd/MM/yyyy HH:mm:ss") + ") ";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        pacjobDriverDistanceRemain.setText(distanceText);
                        btnPacJobGoToVehicleLocation.setVisibility(View.VISIBLE);
                        btnPacJobGoToVehicleLocation.setOnClickListener(new OnClickGotoVehicleLocation(pacJob.getObjectLastPosition()));
                    }

                } else {
                    driverDistanceRemainContainer.setVisibility(View.GONE);
                }
            }

            // Product List Table
            pacJobProductBodyTableAdapter = new PacJobProductDetailBodyTableAdapter(this, pacJob.getPacjobProductList());
            pacJobProductListTable.setDataAdapter(pacJobProductBodyTableAdapter);
            // The height is adjusted in a posted Runnable so it runs after the table has been laid
            // out with its new rows. An empty product list skips the adjustment.
            pacJobProductListTable.post(new Runnable() {
                @Override
                public void run() {
                    if (pacJob.getPacjobProductList().size() > 0) {
                        TableViewUtils.setTableViwHeight(pacJobProductListTable);
                    }
                }
            });

            // Customer info
            if (BeanUtils.isNotEmpty(pacJob.getPacjobCustomer())) {
                PacJobCustomer pacJobCustomer = pacJob.getPacjobCustomer();
                StringBuilder strBuilder = new StringBuilder();
                if (BeanUtils.isNotEmpty(pacJobCustomer.getCustomerFirstName())) {
                    strBuilder.append(pacJobCustomer.getCustomerFirstName());
                }
                if (BeanUtils.isNotEmpty(pacJobCustomer.getCustomerLastName())) {
                    if (strBuilder.length() > 0) strBuilder.append(" ");
                    strBuilder.append(pacJobCustomer.getCustomerLastName());
                }
                pacjobCustomer.setText(strBuilder.length() > 0 ? strBuilder.toString() : charDash);
            } else {
                pacjobCustomer.setText(charDash);
            }
            pacjobContract.setText(BeanUtils.isNotEmpty(pacJob.getContactName()) ? pacJob.getContactName() : charDash);
            pacjobCustomerAddress.setText(BeanUtils.isNotEmpty(pacJob.getCustomerSendDocs()) ? pacJob.getCustomerSendDocs() : charDash);

            // An underlined number signals it can be tapped. The listener is removed when there is
            // no number.
            if (!TextUtils.isEmpty(pacJob.getContactTel())) {
                SpannableString contentTel = new SpannableString(pacJob.getContactTel());
                contentTel.setSpan(new UnderlineSpan(), 0, contentTel.length(), 0);
                pacjobTel.setText(contentTel);
                pacjobTel.setOnClickListener(onClickTel);
            } else {
                pacjobTel.setText(charDash);
                pacjobTel.setOnClickListener(null);
            }

            // signature date
            if (BeanUtils.isNotEmpty(pacJob.getSignatureDriverDate())) {
                SpannableString t = new SpannableString(DateUtils.formatDate(pacJob.getSignatureDriverDate(), "dd/MM/yyyy HH:mm"));
                t.setSpan(new UnderlineSpan(), 0, t.length(), 0);
                pacjobSigNatureDriverDate.setText(t);
                pacjobSigNatureDriverDate.setOnClickListener(new OnClickSignatureTimeListeners(pacJob.getPacId(), SignatureType.DRIVER));
            } else {
                pacjobSigNatureDriverDate.setText(charDash);
            }
            if (BeanUtils.isNotEmpty(pacJob.getSignatureSenderDate())) {
                SpannableString t = new SpannableString(DateUtils.formatDate(pacJob.getSignatureSenderDate(), "dd/MM/yyyy HH:mm"));
                t.setSpan(new UnderlineSpan(), 0, t.length(), 0);
                pacjobSigNatureSenderDate.setText(t);
                pacjobSigNatureSenderDate.setOnClickListener(new OnClickSignatureTimeListeners(pacJob.getPacId(), SignatureType.SENDER));
            } else {
                pacjobSigNatureSenderDate.setText(charDash);
            }
            if (BeanUtils.isNotEmpty(pacJob.getSignatureReceiverDate())) {
                SpannableString t = new SpannableString(DateUtils.formatDate(pacJob.getSignatureReceiverDate(), "dd/MM/yyyy HH:mm"));
                t.setSpan(new UnderlineSpan(), 0, t.length(), 0);
                pacjobSigNatureReceiverDate.setText(t);
                pacjobSigNatureReceiverDate.setOnClickListener(new OnClickSignatureTimeListeners(pacJob.getPacId(), SignatureType.RECEIVER));
            } else {
                pacjobSigNatureReceiverDate.setText(charDash);
            }

            // breakpoints list
            if (BeanUtils.isNotEmpty(pacJob.getPacjobDirection()) && pacJob.getPacjobDirection().size() > 0) {
                PacJobDirection pacJobDirection = pacJob.getPacjobDirection().get(0);
                if (BeanUtils.isNotEmpty(pacJobDirection)) {
                    List<PacJobDirectionList> pacJobDirectionLists = pacJobDirection.getDirectionList();
                    if (BeanUtils.isNotEmpty(pacJobDirectionLists) && pacJobDirectionLists.size() > 0) {
                        // recycler view
                        LinearLayoutManager llm = new LinearLayoutManager(this);
                        llm.setOrientation(LinearLayoutManager.VERTICAL);
                        breakPointAdapter = new BreakPointAdapter(this, pacJobDirectionLists);
                        pacJobBreakPointsList.setLayoutManager(llm);
                        pacJobBreakPointsList.setAdapter(breakPointAdapter);
                    }
                }
            }

            // take photo
            if (userManager.isShipping() || pacJobStatusCode == PacJobStatusCode.FINISHED || pacJobStatusCode == PacJobStatusCode.CLOSED || pacJobStatusCode == PacJobStatusCode.CANCELLED) {
                btnAddPhoto.setVisibility(View.GONE);
                btnPacJobOilTicket.setVisibility(View.GONE);
            } else {
                btnAddPhoto.setOnClickListener(onClickAddPhoto);
                btnAddPhoto.setVisibility(View.VISIBLE);
                btnPacJobOilTicket.setVisibility(View.VISIBLE);
            }

            // pac job oil tickets
            if (pacJob.getPacjobOilTicketList() != null && pacJob.getPacjobOilTicketList().size() > 0) {
                btnPacJobOilTicket.setVisibility(View.VISIBLE);
                btnPacJobOilTicket.setOnClickListener(onClickOilTicket);
            } else {
                btnPacJobOilTicket.setVisibility(View.GONE);
            }

            // The remark is shown only when remarkConfirm is 1 and the text is not empty.
            if (pacJob.getRemarkConfirm() == 1 && !TextUtils.isEmpty(pacJob.getRemark())) {
                pacjobRemarkContainer.setVisibility(View.VISIBLE);
                pacjobRemark.setText(pacJob.getRemark());
            } else {
                pacjobRemarkContainer.setVisibility(View.GONE);
            }

            // pac job button manager
            if (this.pacJobButtonManager == null) {
                pacJobButtonManager = new PacJobButtonManager(this, pacJob);
            } else {
                pacJobButtonManager.setPacJob(pacJob);
            }
            pacJobButtonManager.setBtnAction(btnPacjobActivity);
            pacJobButtonManager.setBtnBack(btnPacJobBack);
            pacJobButtonManager.setBtnSignature(btnPacJobSignature, onUploadSignatureSuccess);
            pacJobButtonManager.setBtnCheckIn(btnPacJobCheckIn);
            pacJobButtonManager.setOnCheckedInSuccess(onCheckedInSuccess);
            pacJobButtonManager.setOnJobClosedSuccess(onJobClosedSuccess);
            pacJobButtonManager.setOnPacJobZoneClosedListener(onPacJobZoneClosedListener);
            pacJobButtonManager.setOnPacJobDataChangedListener(onPacJobDataChangedListener);

            // next breakpoint to check in while waiting for shipping
            if (pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) {
                if (BeanUtils.isNotEmpty(pacJob.getPacjobDirection()) && BeanUtils.isNotEmpty(pacJob.getPacjobDirection().get(0))) {
                    PacJobDirectionList nextBreakPoint = DataUtils.findNearestUnCheckInBreakPoint(pacJob.getPacjobDirection().get(0).getDirectionList());
                    if (BeanUtils.isNotNull(nextBreakPoint)) {
                        pacJobButtonManager.setBreakpointToCheckIn(nextBreakPoint);
                        btnPacJobCheckIn.setVisibility(View.VISIBLE);
                    } else {
                        btnPacJobCheckIn.setVisibility(View.GONE);
                    }
                } else {
                    btnPacJobCheckIn.setVisibility(View.GONE);
                }
            }

            // Called after every setter and the breakpoint, so the manager configures the buttons
            // with this render's job and listeners.
            pacJobButtonManager.manipulate();

            // Runs last, so the photo long-press menus are built with the status computed above.
            addPhotoToContainer(pacJob.getPacjobAttach());
        } else {
            DialogUtils.showAlertDialog(this, getString(R.string.title_error), getString(R.string.error_loading_detail),
                    getString(R.string.ok), new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            PacJobDetailActivity.this.finish();
                        }
                    });
        }
    }

    /**
     * Fetches the full job by the current job's pac id. The notification path relies on this after
     * onCreate has built a job holding only that id. A null response closes the dialog and leaves
     * the screen as it was. Errors show the server message.
     */
    private void loadPacJob() {
        Call<ObjectResponse> call = ApiRequester.getService().getPacJobDetail(pacJob.getPacId());
        ApiRequester.Request(call, PacJob.class, new ResponseAsyncListener<PacJob>() {
            @Override
            public void OnSuccess(PacJob newPacJob) {
                DialogUtils.dismissProgressDialog();
                if (BeanUtils.isNotNull(newPacJob)) {
                    // displayData then sets the status again from newPacJob, so the shown status
                    // matches the loaded job.
                    pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
                    displayData(newPacJob);
                }
            }

            @Override
            public void OnError(String message) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
            }
        });
    }

    /**
     * Does nothing unless the camera manager holds a photo. The photo is compressed into a temp
     * JPEG in the app's temp folder, and its path is handed to the upload task. The task runs on
     * the thread pool executor so it is not queued behind other AsyncTasks on the default serial
     * executor. The saving dialog is dismissed here only when saving fails.
     */
    private void savePhotoAndUpload(final int zoneId, final int photoType) {
        if (BeanUtils.isNotEmpty(cameraManager.getPhotoAsBitmap())) {
            DialogUtils.showProgressDialog(this, null, getString(R.string.saving), false);
            try {
                // An empty returned path means the file was not written, so no upload starts.
                String dest = cameraManager.savePhotoWithCompress("temp", AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720, 480);
                if (!TextUtils.isEmpty(dest)) {
                    UploadPacJobPhotoAsyncTask uploadPacJobPhotoAsyncTask = new UploadPacJobPhotoAsyncTask(this, pacJob, photoType, zoneId, dest, onUploadPhotoListeners);
                    uploadPacJobPhotoAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    DialogUtils.dismissProgressDialog();
                    AppUtils.showToast(this, getString(R.string.error_cannot_save_picture_please_try_again));
                }
            } catch (final Exception e) {
                DialogUtils.dismissProgressDialog();
                e.printStackTrace();
                AppUtils.showToast(this, e.getMessage());
            }
        }
    }

    /**
     * Rebuilds the thumbnail strip from an attachment list. The first child of the container is
     * kept and the rest removed, so repeated calls do not pile up thumbnails. For example, five
     * children become one before new images are added. Only NORMAL attachments are considered, and
     * types 1 to 4 among them are skipped. Any exception is logged and the strip is left as built
     * so far.
     */
    private void addPhotoToContainer(List<PacJobAttach> jobAttachList) {
        try {
            if (photoContainer.getChildCount() > 1) {
                photoContainer.removeViews(1, photoContainer.getChildCount() - 1);
            }
            if (BeanUtils.isNotEmpty(jobAttachList)) {
                int layoutSize = AppUtils.convertSizeToDP(this, 72.0f);
                int layoutMargin = AppUtils.convertSizeToDP(this, 5.0f);
                // One LayoutParams instance is shared by every thumbnail: a square of the
                // converted 72 size, with the converted 5 as margin.
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(layoutSize, layoutSize);
                layoutParams.leftMargin = layoutMargin;
                layoutParams.rightMargin = layoutMargin;
                layoutParams.bottomMargin = layoutMargin;
                layoutParams.bottomMargin = layoutMargin;

                // The click listener gets this filtered list and the loop index, so the slider
                // position matches filteredAttach even when skipped types leave gaps. For example,
                // for types [0, 2, 5], thumbnails are made for types 0 and 5, with positions 0 and
                // 2.
                List<PacJobAttach> filteredAttach = DataUtils.filterPacJobAttachByType(jobAttachList, PacJobAttachType.NORMAL);

                for (int i = 0; i < filteredAttach.size(); i++) {
                    PacJobAttach pacJobAttach = filteredAttach.get(i);
                    // attach types 1 to 4 are not shown here
                    if (pacJobAttach.getType() < 1 || pacJobAttach.getType() > 4) {
                        ImageView imageView = new ImageView(this);
                        imageView.setBackground(getResources().getDrawable(R.drawable.button_theme_inverse));
                        imageView.setPadding(5, 5, 5, 5);
                        imageView.setLayoutParams(layoutParams);
                        // set scale type
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                        imageView.setOnLongClickListener(new OnLongClickJobAttachListener(pacJobAttach, imageView));
                        imageView.setOnClickListener(new OnClickPacJobAttachListener(filteredAttach, i));

                        String path = DataUtils.generatePacJobAttachURL(pacJobAttach);
                        // load image by glide
                        Glide.with(getApplicationContext()).load(path).apply(requestOptions).listener(new GlideRequestListener(pacJobAttach.getAttachId())).into(imageView);

                        photoContainer.addView(imageView);
                    }
                }
                // Asks the flex layout to measure again after the batch of children has been
                // added.
                photoContainer.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after a photo is deleted from the long-press menu or the slider. A null or empty list
     * becomes an empty list before it is stored, then the thumbnails are rebuilt without a full
     * redraw.
     */
    public void updatePacJobAttachList(List<PacJobAttach> jobAttachList) {
        jobAttachList = BeanUtils.isEmpty(jobAttachList) ? new ArrayList<PacJobAttach>() : jobAttachList;
        pacJob.setPacjobAttach(jobAttachList);
        addPhotoToContainer(pacJob.getPacjobAttach());
    }

    /**
     * Closes the job only when the manager exists and the cached status is FINISHED. A callback
     * that arrives after the status has moved on therefore does nothing.
     */
    private void forceCloseJob() {
        if (pacJobButtonManager != null && pacJobStatusCode == PacJobStatusCode.FINISHED) {
            pacJobButtonManager.triggerCloseJob();
        }
    }

    /**
     * Handles the signature screen's result. It needs a PACJOB parcel and a temp file path. The
     * file is decoded, scaled and deleted, and the bitmap is uploaded with
     * onUploadSignatureSuccess as the callback. The local job and status shadow the fields, so the
     * screen changes only when the upload reports back. A multi-destination job that is not
     * waiting for confirmation needs a zone, and without one nothing is uploaded. The
     * single-destination branch uploads whatever zone was returned.
     */
    public void processSignatureDataFromActivityResult(Bundle bundle) {
        if (bundle != null && !bundle.isEmpty() && bundle.getParcelable("PACJOB") != null) {
            PacJob pacJob = Parcels.unwrap(bundle.getParcelable("PACJOB"));
            PacJobStatusCode pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
            PacJobZone pacJobZone = Parcels.unwrap(bundle.getParcelable("PACJOB_ZONE"));
            String signature_temp_file_path = bundle.getString("SignatureDialog.SIGNATURE_FILE_PATH");

            if (!TextUtils.isEmpty(signature_temp_file_path)) {
                try {
                    File signatureTmpFile = FilesUtils.getFile(signature_temp_file_path);
                    Bitmap signature = ImageUtils.getBitmapFromFilePath(this, signatureTmpFile);
                    signature = ImageUtils.scaleDownBitmap(this, signature, 90);
                    // The temp file is removed right after decoding, before the upload starts, so
                    // it does not stay on disk if the upload fails.
                    signatureTmpFile.delete();

                    // If decoding fails, signature is null and nothing is uploaded or shown.
                    if (signature != null) {
                        if (pacJob.isMultiDest() && pacJobStatusCode != PacJobStatusCode.WAIT_CONFIRM) {
                            // multi dest
                            if (BeanUtils.isNotEmpty(pacJobZone)) {
                                UploadSignatureAsyncTask uploadSignatureAsyncTask = new UploadSignatureAsyncTask(this, pacJob, pacJobZone, signature, onUploadSignatureSuccess);
                                uploadSignatureAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        } else {
                            // single dest
                            UploadSignatureAsyncTask uploadSignatureAsyncTask = new UploadSignatureAsyncTask(this, pacJob, pacJobZone, signature, onUploadSignatureSuccess);
                            uploadSignatureAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                } catch (Exception e) {
                    // Failures are logged both locally and to Crashlytics, then shown to the user
                    // with the exception message.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    DialogUtils.showAlertDialog(this, getString(R.string.title_error), e.getMessage());
                }
            }
        }
    }

    /**
     * Handler for show menu when click on receive/shipping location
     */
    class OnClickPacJobZoneMenu extends OnOneClickListener {
        /**
         * The job and zone captured when displayData created this listener. Each render creates
         * new instances, so the menu always works on the job from the last render.
         */
        private PacJob pacJob;
        private PacJobZone pacJobZone;
        private OnPacJobDataChangedListener onPacJobDataChangedListener;

        public OnClickPacJobZoneMenu(PacJob pacJob, PacJobZone pacJobZone, OnPacJobDataChangedListener onPacJobDataChangedListener) {
            this.pacJob = pacJob;
            this.pacJobZone = pacJobZone;
            this.onPacJobDataChangedListener = onPacJobDataChangedListener;
        }

        /**
         * Builds a fresh zone menu on each tap and passes the change listener, so edits made in
         * the menu come back through displayData.
         */
        @Override
        public void onOneClick(View v) {
            PacJobZoneMenuManager pacJobZoneMenuManager = new PacJobZoneMenuManager(PacJobDetailActivity.this, pacJob, pacJobZone);
            pacJobZoneMenuManager.setOnPacJobDataChangedListener(onPacJobDataChangedListener);
            pacJobZoneMenuManager.showMenuList();
        }
    }

    /**
     * Opens the stored image of one signature for the job. It asks the server for the image path
     * by pac id and signer type, joins it to the server base, and shows it in ViewImageDialog.
     * Every callback dismisses the loading dialog, and a missing path shows a retry message.
     */
    private class OnClickSignatureTimeListeners extends OnOneClickListener {

        private SignatureType signatureType;
        private int pacId;

        public OnClickSignatureTimeListeners(int pacId, SignatureType signatureType) {
            this.signatureType = signatureType;
            this.pacId = pacId;
        }

        @Override
        public void onOneClick(View v) {
            DialogUtils.showProgressDialog(PacJobDetailActivity.this, null, getString(R.string.loading), false);
            Call<ObjectResponse> call = ApiRequester.getService().getSignaturePath(pacId, signatureType.getType());
            ApiRequester.Request(call, SignaturePath.class, new ResponseAsyncListener<SignaturePath>() {
                @Override
                public void OnSuccess(SignaturePath response) {
                    DialogUtils.dismissProgressDialog();
                    if (BeanUtils.isNotNull(response) && !TextUtils.isEmpty(response.getPath())) {
                        String path = response.getPath();
                        // The server returns a relative path, so it is prefixed with the base
                        // server address, the same way the document viewer joins its paths.
                        path = HttpManager.getInstance().getServer() + path;
                        ViewImageDialog viewImageDialog = new ViewImageDialog(PacJobDetailActivity.this, path);
                        viewImageDialog.show();
                    } else {
                        DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error),
                                getString(R.string.error_cannot_get_image_please_try_again));
                    }
                }

                @Override
                public void OnError(String message) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
                }

                @Override
                public void OnFailure(String message, Throwable t) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
                }
            });
        }
    }

    /**
     * Opens the map app at the vehicle's last position, passed as the job stores it.
     */
    class OnClickGotoVehicleLocation extends OnOneClickListener {

        String location;

        public OnClickGotoVehicleLocation(String location) {
            this.location = location;
        }

        @Override
        public void onOneClick(View v) {
            // The location string is captured when displayData attaches the listener, so a later
            // redraw is needed to point at a newer position.
            GoogleMapManager.launchGoogleMapAppWithLocation(PacJobDetailActivity.this, location);
        }
    }

    /**
     * Handler for photo long press
     */
    private class OnLongClickJobAttachListener implements View.OnLongClickListener {
        /**
         * Filled once in the constructor. "Save picture" is always at position 0, and "Delete" is
         * added at position 1 only when deleting is allowed. These match the cases in the switch
         * below. For a shipping user the list has only Save, so position 1 never occurs.
         */
        List<String> items = new ArrayList<>();
        private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int pos) {
                dialog.dismiss();
                switch (pos) {
                    case 0:
                        if (BeanUtils.isNotEmpty(pacJobAttach) && BeanUtils.isNotEmpty(imageView)) {
                            try {
                                // The isNotEmpty check guards against unboxing a null Boolean for
                                // ids that never failed. A recorded failure means the view holds
                                // the error drawable, so there is no photo to save.
                                if (BeanUtils.isNotEmpty(photoErrorId.get(pacJobAttach.getAttachId())) && photoErrorId.get(pacJobAttach.getAttachId())) {
                                    AppUtils.showToast(PacJobDetailActivity.this, getString(R.string.error_cannot_save_picture_please_try_again));
                                } else {
                                    // Saves the bitmap already shown in the thumbnail instead of
                                    // downloading it again. A drawable that is not a
                                    // BitmapDrawable throws here and is reported by the catch
                                    // below.
                                    Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                                    DataUtils.downloadPhoto(
                                            PacJobDetailActivity.this,
                                            bitmap,
                                            Bitmap.CompressFormat.JPEG,
                                            new ImageUtils.OnImageGeneratedListeners() {
                                                @Override
                                                public void onImageGenerated(String dest) {
                                                    AppUtils.showToast(PacJobDetailActivity.this,
                                                            getString(R.string.info_picture_saved));
                                                }
                                            });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.showToast(PacJobDetailActivity.this, getString(R.string.error_cannot_save_picture_please_try_again));
                            }
                        }
                        break;
                    case 1:
                        if (BeanUtils.isNotEmpty(pacJobAttach)) {
                            // confirm delete
                            DialogUtils.showConfirmDialog(PacJobDetailActivity.this,
                                    getString(R.string.confirm_delete_photo),
                                    new DialogUtils.OnOneClickListener() {
                                        @Override
                                        public void onOneClick(DialogInterface dialog, int which) {
                                            // delete photo from server
                                            DialogUtils.showProgressDialog(PacJobDetailActivity.this, null, getString(R.string.deleting), false);
                                            // The server replies with the updated job. Only its
                                            // attachment list is applied, through
                                            // updatePacJobAttachList.
                                            Call<ObjectResponse> req = ApiRequester.getService().deletePacJobPhoto(
                                                    pacJobAttach.getPacId(),
                                                    pacJobAttach.getAttachId());
                                            ApiRequester.Request(req, PacJob.class, new ResponseAsyncListener<PacJob>() {
                                                @Override
                                                public void OnSuccess(PacJob newPacJob) {
                                                    DialogUtils.dismissProgressDialog();
                                                    try {
                                                        updatePacJobAttachList(newPacJob.getPacjobAttach());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), e.getMessage());
                                                    }
                                                }

                                                @Override
                                                public void OnError(String message) {
                                                    DialogUtils.dismissProgressDialog();
                                                    DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
                                                }

                                                @Override
                                                public void OnFailure(String message, Throwable t) {
                                                    DialogUtils.dismissProgressDialog();
                                                    DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
                                                }
                                            });
                                        }
                                    }, new DialogUtils.OnOneClickListener() {
                                        @Override
                                        public void onOneClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, getString(R.string.confirm), getString(R.string.cancel));

                        }
                        break;
                }
            }
        };
        private AlertDialog choiceDialog;
        private PacJobAttach pacJobAttach;
        private ImageView imageView;

        public OnLongClickJobAttachListener(PacJobAttach pacJobAttach, ImageView imageView) {
            this.pacJobAttach = pacJobAttach;
            this.imageView = imageView;
            items.add(getString(R.string.title_save_picture));
            // Delete is offered only to users for whom isShipping is false, on jobs that are not
            // finished, closed or cancelled. The status is read when the thumbnail is built,
            // meaning at the last displayData.
            if (!userManager.isShipping() && BeanUtils.isNotNull(pacJobStatusCode) && pacJobStatusCode != PacJobStatusCode.FINISHED && pacJobStatusCode != PacJobStatusCode.CLOSED && pacJobStatusCode != PacJobStatusCode.CANCELLED) {
                items.add(getString(R.string.delete));
            }
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PacJobDetailActivity.this, R.style.AppAlertDialog);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(PacJobDetailActivity.this, android.R.layout.simple_list_item_1, items);
            dialogBuilder.setAdapter(adapter, onItemClickListener);
            // The choice dialog is built once per thumbnail and shown again on each long press.
            choiceDialog = dialogBuilder.create();
        }


        @Override
        public boolean onLongClick(View v) {
            choiceDialog.show();
            // consume the long press so the click handler does not also open the slider
            return true;
        }
    }

    /**
     * Records which attachment thumbnails failed, so saving can refuse them.
     */
    class GlideRequestListener implements RequestListener<Drawable> {

        private int attachId;

        public GlideRequestListener(int attachId) {
            this.attachId = attachId;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Returning false lets Glide handle the failure as usual and put the configured error
            // drawable into the view.
            photoErrorId.put(attachId, true);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Returning false lets Glide set the loaded drawable into the ImageView as usual.
            return false;
        }
    }

    /**
     * Handler for click on a pac_job_attach in the list
     */
    private class OnClickPacJobAttachListener extends OnOneClickListener {

        /**
         * The filtered NORMAL attachment list and this thumbnail's index in it, as passed by
         * addPhotoToContainer.
         */
        private List<PacJobAttach> pacJobAttachList = new ArrayList<>();
        private int position = 0;

        public OnClickPacJobAttachListener(List<PacJobAttach> pacJobAttachList, int position) {
            this.pacJobAttachList = pacJobAttachList;
            this.position = position;
        }

        /**
         * Opens the attachment slider at this photo, with the same NORMAL filter and the current
         * status name. The status must be set, which displayData does before any thumbnail exists.
         */
        @Override
        public void onOneClick(View v) {
            Bundle bundle = new Bundle();

            bundle.putParcelable("PACJOB_ATTACH_LIST", Parcels.wrap(pacJobAttachList));
            bundle.putInt("PACJOB_ATTACH_POSITION", position);
            bundle.putInt("PACJOB_ATTACH_TYPE_FILTER", PacJobAttachType.NORMAL.getValue());
            bundle.putString("PACJOB_STATUS_CODE", pacJobStatusCode.name());

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            PacJobAttachSliderDialogFragment newFragment = PacJobAttachSliderDialogFragment.newInstance();
            newFragment.setArguments(bundle);
            newFragment.setOnDeletePacJobAttachListener(onDeletePacJobAttachListener);
            newFragment.show(ft, "PACJOB_ATTACH_SLIDER");
        }

        /**
         * After the slider deletes a photo, the thumbnails are rebuilt from the attachment list of
         * the returned job.
         */
        private PacJobAttachSliderDialogFragment.OnDeletePacJobAttachListener onDeletePacJobAttachListener
                = new PacJobAttachSliderDialogFragment.OnDeletePacJobAttachListener() {
            @Override
            public void onDeleted(PacJob pacJob) {
                updatePacJobAttachList(pacJob.getPacjobAttach());
            }
        };
    }

}

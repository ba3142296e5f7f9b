/*
 * Shows a job's photo attachments in a full-screen, swipeable pager, with buttons to close,
 * rotate, download and delete the photo on screen. onCreateView reads the wrapped attachment list,
 * an optional type filter, the start page and the job status from the arguments, then builds the
 * adapter. displayMetaInfo keeps currentPosition, the counter label and the delete target in step,
 * and runs on each page selection. A delete asks for confirmation, calls the server, passes the
 * returned job to the registered listener, then rebuilds the pages from that job's attachments or
 * dismisses the dialog.
 */
package dev.ralvilin.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import dev.ralvilin.R;
import dev.ralvilin.adapter.ViewPagerPacJobAttachSliderAdapter;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.PacJobAttach;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.data.PacJobAttachType;
import dev.ralvilin.data.PacJobStatusCode;
import dev.ralvilin.manager.UserManager;
import dev.ralvilin.view.NewInterCepTouchViewPager;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;

public class PacJobAttachSliderDialogFragment extends DialogFragment {

    private NewInterCepTouchViewPager viewPager;
    /**
     * Replaced by the unwrapped, possibly filtered, argument list and, after each successful
     * delete, by the attachments of the job the server returns.
     */
    private List<PacJobAttach> pacJobAttachList = new ArrayList<>();
    private int selectedPosition = 0;
    /**
     * Written only by displayMetaInfo; rotate, download and delete all act on this page.
     */
    private int currentPosition = 0;
    private ImageButton btnSliderBack, btnSliderPhotoRotate, btnSliderPhotoDelete, btnSliderPhotoDownload;
    private ViewPagerPacJobAttachSliderAdapter viewPagerPacJobAttachSliderAdapter;
    private TextView lblCount;
    private OnClickDelete onClickDelete;
    private PacJobStatusCode pacJobStatusCode;
    /**
     * -1 means no filter. A value of 0 or more goes to PacJobAttachType.getType and is applied
     * again to the refreshed list after a delete.
     */
    private int pacjobAttachFilter = -1;
    /**
     * newInstance overwrites this with each fragment it creates.
     */
    private static PacJobAttachSliderDialogFragment instance;
    private OnDeletePacJobAttachListener onDeletePacJobAttachListener;

    public static PacJobAttachSliderDialogFragment newInstance() {
        instance = new PacJobAttachSliderDialogFragment();
        return instance;
    }

    public PacJobAttachSliderDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pac_job_attach_slider_dialog,
                container, false);
        viewPager = (NewInterCepTouchViewPager) v.findViewById(R.id.viewpager);
        lblCount = (TextView) v.findViewById(R.id.lbl_count);
        btnSliderBack = (ImageButton) v.findViewById(R.id.btnSliderBack);
        btnSliderPhotoRotate = (ImageButton) v.findViewById(R.id.btnSliderPhotoRotate);
        btnSliderPhotoDelete = (ImageButton) v.findViewById(R.id.btnSliderPhotoDelete);
        btnSliderPhotoDownload = (ImageButton) v.findViewById(R.id.btnSliderPhotoDownload);

        btnSliderPhotoRotate.setOnClickListener(onClickRotate);
        btnSliderBack.setOnClickListener(onClickSliderBack);
        btnSliderPhotoDownload.setOnClickListener(onClickDownload);
        // Created before the arguments are read so displayMetaInfo can give it a target; it is
        // dropped again below when deleting is not allowed.
        onClickDelete = new OnClickDelete();
        btnSliderPhotoDelete.setOnClickListener(onClickDelete);


        Bundle bundle = getArguments();
        if (BeanUtils.isNotEmpty(bundle)) {
            pacJobAttachList = (List<PacJobAttach>) Parcels.unwrap(bundle.getParcelable("PACJOB_ATTACH_LIST"));
            pacjobAttachFilter = bundle.getInt("PACJOB_ATTACH_TYPE_FILTER", -1);
            // The filter runs before the start position is read, so that position indexes the
            // filtered list.
            if (pacjobAttachFilter >= 0)
                pacJobAttachList = DataUtils.filterPacJobAttachByType(pacJobAttachList,
                        PacJobAttachType.getType(pacjobAttachFilter));
            selectedPosition = bundle.getInt("PACJOB_ATTACH_POSITION");
            // Enum.valueOf throws on a missing or unknown name; the catch leaves the status null,
            // which hides the delete button below.
            try {
                pacJobStatusCode = PacJobStatusCode.valueOf(bundle.getString("PACJOB_STATUS_CODE"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Delete is hidden for a shipping user, or when the status is missing, FINISHED, CLOSED or
        // CANCELLED. Nulling onClickDelete also stops displayMetaInfo from setting a delete
        // target.
        if (UserManager.getInstance().isShipping() ||
                (BeanUtils.isNull(pacJobStatusCode) || pacJobStatusCode == PacJobStatusCode.FINISHED
                        || pacJobStatusCode == PacJobStatusCode.CLOSED
                        || pacJobStatusCode == PacJobStatusCode.CANCELLED)) {
            btnSliderPhotoDelete.setVisibility(View.GONE);
            onClickDelete = null;
            btnSliderPhotoDelete.setOnClickListener(null);
        }

        viewPagerPacJobAttachSliderAdapter = new ViewPagerPacJobAttachSliderAdapter(getActivity(), pacJobAttachList);
        viewPager.setAdapter(viewPagerPacJobAttachSliderAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // The limit equals the photo count, so every page stays built; with 5 photos, up to 5
        // pages on each side are kept.
        viewPager.setOffscreenPageLimit(pacJobAttachList.size());
        // No smooth scroll; for a start page other than 0 the page change fires onPageSelected,
        // which calls displayMetaInfo.
        viewPager.setCurrentItem(selectedPosition, false);

        // onPageSelected is not fired for the initial page 0
        if (selectedPosition == 0)
            displayMetaInfo(selectedPosition);

        return v;
    }

    /**
     * The listener receives the job the server returns after a successful delete, or an empty
     * PacJob when it returns none.
     */
    public void setOnDeletePacJobAttachListener(OnDeletePacJobAttachListener onDeletePacJobAttachListener) {
        this.onDeletePacJobAttachListener = onDeletePacJobAttachListener;
    }

    /**
     * Only page selection matters here; it refreshes the counter, the delete target and
     * currentPosition.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            displayMetaInfo(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    OnOneClickListener onClickSliderBack = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            dismiss();
        }
    };

    OnOneClickListener onClickRotate = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            viewPagerPacJobAttachSliderAdapter.rotatePhoto(currentPosition);
        }
    };

    OnOneClickListener onClickDownload = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            viewPagerPacJobAttachSliderAdapter.downloadPhoto(currentPosition);
        }
    };

    /**
     * Holds the attachment to delete, which displayMetaInfo sets on each page change, and the page
     * the delete was started from.
     */
    private class OnClickDelete extends OnOneClickListener {

        private PacJobAttach pacJobAttach;
        private int pos;

        public OnClickDelete() {
        }

        public OnClickDelete(PacJobAttach pacJobAttach, int pos) {
            this.pacJobAttach = pacJobAttach;
            this.pos = pos;
        }

        public PacJobAttach getPacJobAttach() {
            return pacJobAttach;
        }

        public void setPacJobAttach(PacJobAttach pacJobAttach) {
            this.pacJobAttach = pacJobAttach;
        }

        @Override
        public void onOneClick(View v) {
            // Remembers which page the delete was requested from. If the user swipes before the
            // server answers, pos no longer equals currentPosition and the success handler keeps
            // the shown photo: it steps back one page only when the deleted page lay before it.
            pos = currentPosition;
            // A click does nothing until a target has been set.
            if (BeanUtils.isNotEmpty(pacJobAttach))
                DialogUtils.showConfirmDialog(getActivity(),
                        getString(R.string.confirm_delete_photo),
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                DialogUtils.showProgressDialog(getActivity(), null,
                                        getString(R.string.deleting),
                                        false);
                                // The server identifies the photo by the target's job id and
                                // attachment id.
                                Call<ObjectResponse> req =
                                        ApiRequester.getService().deletePacJobPhoto(pacJobAttach.getPacId(),
                                                pacJobAttach.getAttachId());

                                ApiRequester.Request(req, PacJob.class, new ResponseAsyncListener<PacJob>() {
                                    @Override
                                    public void OnSuccess(PacJob pacJob) {
                                        DialogUtils.dismissProgressDialog();
                                        try {
                                            if (onDeletePacJobAttachListener != null) {
                                                // Substituting an empty job means the listener is
                                                // never handed null.
                                                if (BeanUtils.isNull(pacJob)) pacJob = new PacJob();
                                                onDeletePacJobAttachListener.onDeleted(pacJob);
                                            }
                                            // When the returned job has no attachments left, there
                                            // is nothing to show and the dialog closes.
                                            if (BeanUtils.isNotEmpty(pacJob)
                                                    && BeanUtils.isNotEmpty(pacJob.getPacjobAttach())
                                                    && pacJob.getPacjobAttach().size() > 0) {

                                                // The same type filter is reapplied so the pages
                                                // keep matching what was shown before the delete.
                                                if (pacjobAttachFilter >= 0)
                                                    pacJobAttachList = DataUtils.filterPacJobAttachByType(pacJob.getPacjobAttach(),
                                                            PacJobAttachType.getType(pacjobAttachFilter));
                                                else
                                                    pacJobAttachList = pacJob.getPacjobAttach();

                                                // The filter can leave nothing even when the job
                                                // still has attachments of other types; then the
                                                // dialog closes.
                                                if (BeanUtils.isNotEmpty(pacJobAttachList) && pacJobAttachList.size() > 0) {
                                                    // The page shown before the new list can move it.
                                                    int shown = currentPosition;
                                                    viewPagerPacJobAttachSliderAdapter.setPacJobAttachList(pacJobAttachList);
                                                    // Example: showing page 3 and deleting page 3 moves
                                                    // the pager to page 2, and onPageSelected updates
                                                    // the counter and target. If the user swiped from
                                                    // page 1 to page 3 before the answer came, pos 1 <=
                                                    // 3 also steps back to 2, because the shown photo
                                                    // moved down one slot. With pos 4 and shown 3, the
                                                    // shown photo keeps its slot, so only the counter is
                                                    // refreshed.
                                                    if (shown > 0) {
                                                        if (pos <= shown)
                                                            viewPager.setCurrentItem(shown - 1);
                                                        else
                                                            displayMetaInfo(shown);
                                                    } else {
                                                        // On page 0 the pager cannot step back; the next
                                                        // photo slides into slot 0 without a page change, so
                                                        // the item is redrawn and the metadata set by hand.
                                                        // Deleting the first of 4 photos leaves "1 / 3".
                                                        viewPagerPacJobAttachSliderAdapter.refreshItem(currentPosition);
                                                        displayMetaInfo(currentPosition);
                                                    }

                                                } else {
                                                    dismiss();
                                                }
                                            } else {
                                                dismiss();
                                            }

                                        } catch (Exception e) {
                                            // Any exception while refreshing the pages is shown to
                                            // the user as an error alert with its message.
                                            e.printStackTrace();
                                            DialogUtils.showAlertDialog(getActivity(),
                                                    getString(R.string.title_error), e.getMessage());
                                        }
                                    }

                                    @Override
                                    public void OnError(String message) {
                                        // On both error and failure the progress dialog closes,
                                        // the server message is shown, and the pages stay
                                        // unchanged.
                                        DialogUtils.dismissProgressDialog();
                                        DialogUtils.showAlertDialog(getActivity(),
                                                getString(R.string.title_error), message);
                                    }

                                    @Override
                                    public void OnFailure(String message, Throwable t) {
                                        DialogUtils.dismissProgressDialog();
                                        DialogUtils.showAlertDialog(getActivity(),
                                                getString(R.string.title_error), message);
                                    }
                                });

                            }
                        }, new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                // Cancelling only closes the confirmation; nothing is sent.
                                dialog.dismiss();
                            }
                        }, getString(R.string.confirm), getString(R.string.cancel));

        }
    }

    /**
     * The counter is 1-based: position 2 of 5 photos reads "3 / 5". The position must lie inside
     * the current list, because it is used to fetch the delete target.
     */
    private void displayMetaInfo(int position) {
        lblCount.setText((position + 1) + " / " + pacJobAttachList.size());
        if (onClickDelete != null)
            onClickDelete.setPacJobAttach(pacJobAttachList.get(position));
        currentPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen theme without a title bar, so the pager fills the screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    /**
     * Implemented by the host to learn about a completed delete and receive the updated job.
     */
    public interface OnDeletePacJobAttachListener {
        public void onDeleted(PacJob pacJob);
    }
}

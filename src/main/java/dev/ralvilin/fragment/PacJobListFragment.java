/*
 * Loads a paged, filtered list of pac jobs into a RecyclerView and uploads captured signatures for
 * them. Every page request goes through getPacJobList, which reads the filters from shared
 * preferences and sends one API call whose OnResponsePacJob callback changes the shared pacJobList
 * and the adapter's more-data and loading flags. The first load, pull-to-refresh and
 * loadAllNewPacJob start again from page 0, while reaching the end of the list asks for the next
 * page. requestCurrentPage is shared between these paths and is wound back when a load-more fails.
 * Signature results come in through processSignatureDataFromActivityResult, and a successful
 * upload updates the job in place.
 */
package dev.ralvilin.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;

import dev.ralvilin.R;
import dev.ralvilin.adapter.PacJobListAdapter;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.callback.CustomRetrofitCallback;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.PacJobZone;
import dev.ralvilin.api.model.customresponse.PacJobList;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.async.UploadSignatureAsyncTask;
import dev.ralvilin.common.listeners.RecyclerViewScrollListener;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DateUtils;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.common.util.FilesUtils;
import dev.ralvilin.common.util.ImageUtils;
import dev.ralvilin.common.util.SharedPreferenceUtils;
import dev.ralvilin.data.PacJobStatusCode;
import dev.ralvilin.manager.PacJobButtonManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;

public class PacJobListFragment extends Fragment {
    private RecyclerView pacJobListView;
    /**
     * The adapter is given this same list instance, so changes made here show on screen once
     * notifyDataSetChanged is called.
     */
    private List<PacJob> pacJobList = new ArrayList<>();
    private PacJobListAdapter pacJobListAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Page number of the most recent list request: 0 for the first page, raised by one for each
     * load-more.
     */
    private int requestCurrentPage = 0;
    private int requestCount = 0;

    private RecyclerViewScrollListener onListViewScrollListener = new RecyclerViewScrollListener(3) {
        @Override
        public void onLoadMore() {
            // Once a response reports no more data, scrolling to the end sends no request until a
            // reset sets the flag back to true.
            if (pacJobListAdapter.isHasMoreData()){
                pacJobListAdapter.showLoading(true);
                pacJobListAdapter.notifyDataSetChanged();
                // The page number is raised before the request goes out; OnError and OnFailure
                // lower it again so that the failed page is requested next time.
                getPacJobList(++requestCurrentPage, false, true);
            }
        }
    };

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh resets the page number, the scroll listener's data and the more-data flag,
            // then asks for page 0 with clearList true so the old rows are removed only after the
            // response arrives.
            requestCurrentPage = 0;
            onListViewScrollListener.resetScrollData();
            pacJobListAdapter.setHasMoreData(true);
            swipeRefreshLayout.setRefreshing(true);
            getPacJobList(requestCurrentPage, true, false);
        }
    };

    private AppCompatActivity activity;
    private LinearLayoutManager llm;

    public PacJobListFragment()  {
        getArguments();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pac_job_list,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInstance(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after the view is inflated, since it looks up the swipe layout and list in the
     * fragment's own view. The fields it sets are used by every later load and callback.
     */
    private void initInstance(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimaryLight));

        pacJobListView = (RecyclerView) view.findViewById(R.id.pac_job_list);
        pacJobListAdapter = new PacJobListAdapter((AppCompatActivity) getActivity(), pacJobList);
        pacJobListView.setAdapter(pacJobListAdapter);
        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        pacJobListView.setLayoutManager(llm);

        // The first load is posted to the swipe layout, so it runs after this setup finishes. It
        // empties the list directly and therefore passes clearList false.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                pacJobList.clear();
                requestCurrentPage = 0;
                swipeRefreshLayout.setRefreshing(true);
                getPacJobList(requestCurrentPage, false, false);
            }
        });

        pacJobListView.addOnScrollListener(onListViewScrollListener);
    }

    /**
     * Public reload from page 0, with the same resets as pull-to-refresh. A call made before the
     * view is created does nothing, because creating the view loads page 0 itself.
     */
    public void loadAllNewPacJob(){

        if (swipeRefreshLayout!= null){
            swipeRefreshLayout.setRefreshing(true);
        } else {
            return;
        }

        requestCurrentPage = 0;
        onListViewScrollListener.resetScrollData();
        pacJobListAdapter.setHasMoreData(true);
        getPacJobList(requestCurrentPage, true, false);
    }



    /**
     * Builds a single request from the stored filters and the given page. clearList makes the
     * callback drop the current rows before adding the new ones, and isFromLoadMore makes it hide
     * the footer loading row and, on error, wind the page number back.
     */
    private void getPacJobList(int nowPage, final boolean clearList, final boolean isFromLoadMore) {
        String filterTextValue = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.FILTER_PACJOB_TEXT");
        String filteredStatus  = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.FILTER_PACJOB_STATUS");
        String filteredReceiveDateFrom = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.FILTER_PACJOB_RECEIVE_DATE_FROM");
        String filteredReceiveDateTo = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.FILTER_PACJOB_RECEIVE_DATE_TO");
        String filteredShippingDateFrom = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.FILTER_PACJOB_SHIPPING_DATE_FROM");
        String filteredShippingDateTo = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.FILTER_PACJOB_SHIPPING_DATE_TO");

        // Missing date filters default to the first/last day of the current month
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(filteredReceiveDateFrom)){
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            filteredReceiveDateFrom = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
        }

        if (TextUtils.isEmpty(filteredReceiveDateTo)){
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            filteredReceiveDateTo = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
        }

        if (TextUtils.isEmpty(filteredShippingDateFrom)){
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            filteredShippingDateFrom = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
        }

        if (TextUtils.isEmpty(filteredShippingDateTo)){
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            filteredShippingDateTo = DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy");
        }

        // Empty strings are sent as null. The date arguments are never empty by this point because
        // of the defaults set above.
        Call<ObjectResponse> call = ApiRequester.getService().
                getPacJobList(TextUtils.isEmpty(filterTextValue)? null : filterTextValue,
                        TextUtils.isEmpty(filteredStatus)? null : filteredStatus,
                        TextUtils.isEmpty(filteredReceiveDateFrom)? null : filteredReceiveDateFrom,
                        TextUtils.isEmpty(filteredReceiveDateTo)? null : filteredReceiveDateTo,
                        TextUtils.isEmpty(filteredShippingDateFrom)? null : filteredShippingDateFrom,
                        TextUtils.isEmpty(filteredShippingDateTo)? null : filteredShippingDateTo,
                        nowPage
                );
        CustomRetrofitCallback callback = new CustomRetrofitCallback<PacJobList>(call, PacJobList.class, new OnResponsePacJob(clearList, isFromLoadMore));
        callback.request();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing for an empty job or before the view has created the adapter. Otherwise the
     * adapter updates the matching row itself.
     */
    public void updatePacJob(PacJob pacJob) {
        if (BeanUtils.isNotEmpty(pacJob)){
            if (BeanUtils.isNotNull(pacJobListAdapter)){
                pacJobListAdapter.updatePacJob(pacJob);
            }
        }
    }

    public void scrollToTop() {
        if (this.pacJobListView != null){
            this.pacJobListView.smoothScrollToPosition(0);
        }
    }


    /**
     * Handles the response to one page request. Each instance holds the two flags of the call that
     * created it, so replies that overlap are handled the way their own requests asked.
     */
    private class OnResponsePacJob implements ResponseAsyncListener<PacJobList> {
        private boolean clearList;

        private boolean isFromLoadMore;

        public OnResponsePacJob(boolean clearList, boolean isFromLoadMore) {
            this.clearList = clearList;
            this.isFromLoadMore = isFromLoadMore;
        }

        @Override
        public void OnSuccess(PacJobList respList) {
            // Responses that arrive after the fragment is detached are dropped, so views and
            // resources are never used from a detached fragment.
            if (isAdded()) {
                if (clearList) {
                    pacJobList.clear();
                    pacJobListAdapter.notifyDataSetChanged();
                }

                if (respList  != null) {
                    if (respList.isHasMoreData()) {
                        pacJobListAdapter.setHasMoreData(true);
                    } else {
                        pacJobListAdapter.setHasMoreData(false);
                    }

                    // A page with no rows ends paging even when the response says there is more
                    // data.
                    if (respList.getData() != null && respList.getData().size() > 0) {
                        pacJobList.addAll(respList.getData());
                    } else {
                        pacJobListAdapter.setHasMoreData(false);
                    }
                }else {
                    pacJobListAdapter.setHasMoreData(false);
                }

                if (isFromLoadMore) {
                    pacJobListAdapter.showLoading(false);
                }

                pacJobListAdapter.notifyDataSetChanged();

                // The refresh spinner is stopped on every handled reply, whichever path turned it
                // on.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        }

        @Override
        public void OnError(String message) {
            if (isAdded()) {
                // On error the list is left unchanged. Only the indicators and the page number are
                // reset before the dialog is shown.
                if (isFromLoadMore) {
                    pacJobListAdapter.showLoading(false);
                    pacJobListAdapter.notifyDataSetChanged();
                    // The failed page is asked for again by the next load-more.
                    requestCurrentPage--;
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
            }
        }

        @Override
        public void OnFailure(String message, Throwable t) {
            if (isAdded()) {
                if (isFromLoadMore) {
                    pacJobListAdapter.showLoading(false);
                    pacJobListAdapter.notifyDataSetChanged();
                    // The failed page is asked for again by the next load-more.
                    requestCurrentPage--;
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
            }
        }
    }



    /**
     * Called by the signature upload task. A null job means the upload gave nothing back to show,
     * so the user is asked to try again.
     */
    private PacJobButtonManager.OnUploadSignatureSuccess onUploadSignatureSuccess = new PacJobButtonManager.OnUploadSignatureSuccess() {
        @Override
        public void uploadSuccess(PacJob pacJob, PacJobZone pacJobZone) {
            if (BeanUtils.isNotNull(pacJob)){
                updatePacJob(pacJob);
            }else{
                DialogUtils.showAlertDialog(getActivity(),
                        getString(R.string.title_error),
                        getString(R.string.alert_please_try_again));
            }
        }
    };

    /**
     * Expects a bundle with a wrapped "PACJOB" and the path of a temporary signature image.
     * Without a job, or with an empty path, nothing happens.
     */
    public void processSignatureDataFromActivityResult(final Activity activity,Bundle bundle) {
        if (bundle != null && !bundle.isEmpty() && bundle.getParcelable("PACJOB") != null ){
            PacJob pacJob = (PacJob) Parcels.unwrap(bundle.getParcelable("PACJOB"));
            PacJobStatusCode pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
            try {
                String signature_temp_file_path = bundle.getString("SignatureDialog.SIGNATURE_FILE_PATH");
                if (!TextUtils.isEmpty(signature_temp_file_path)){
                    File signatureTmpFile = FilesUtils.getFile(signature_temp_file_path);
                    // The image is read and scaled down before the temporary file is deleted. The
                    // file is deleted even when decoding gives null, and then no upload starts.
                    Bitmap signature = ImageUtils.getBitmapFromFilePath(activity, signatureTmpFile);
                    signature = ImageUtils.scaleDownBitmap(activity, signature, 90);
                    signatureTmpFile.delete();
                    if (signature != null){
                        // Multi-destination jobs that are not in WAIT_CONFIRM status upload the
                        // signature against one zone taken from "PACJOB_ZONE". If that zone is
                        // empty, nothing is uploaded. Every other job uploads the signature for
                        // the whole job.
                        if (pacJob.isMultiDest()
                                && pacJobStatusCode != PacJobStatusCode.WAIT_CONFIRM){
                            PacJobZone pacJobZone = (PacJobZone) Parcels.unwrap(bundle.getParcelable("PACJOB_ZONE"));
                            if (BeanUtils.isNotEmpty(pacJobZone)){
                                UploadSignatureAsyncTask uploadSignatureAsyncTask = new UploadSignatureAsyncTask(activity, pacJob, pacJobZone, signature, onUploadSignatureSuccess);
                                // Runs on the thread-pool executor, so this upload can run
                                // alongside other AsyncTasks instead of waiting in the serial
                                // queue.
                                uploadSignatureAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }else{
                            UploadSignatureAsyncTask uploadSignatureAsyncTask = new UploadSignatureAsyncTask(activity, pacJob, signature, onUploadSignatureSuccess);
                            uploadSignatureAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                    }

                }
            } catch (Exception e) {
                // Any error while reading, scaling or starting the upload is printed, reported to
                // Crashlytics and shown to the user in a dialog.
                e.printStackTrace();
                Crashlytics.logException(e);
                DialogUtils.showAlertDialog(activity, getString(R.string.title_error), e.getMessage());
            }
        }
    }


}

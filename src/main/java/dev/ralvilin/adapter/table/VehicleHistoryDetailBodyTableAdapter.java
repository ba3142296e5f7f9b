/*
 * Renders a vehicle's history as table cells, one History per row: time, status, address, speed,
 * oil and temperature. When a row has no address, findAddress starts an asynchronous geocode
 * lookup on its latlng. An OnFindAddressResponse bound to that row and TextView writes a
 * placeholder, then the result or an error text, into both the view and the History itself.
 * Because the text is stored in the History, a cell rebuilt later shows it directly instead of
 * starting another lookup.
 */
package dev.ralvilin.adapter.table;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import dev.ralvilin.R;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.GeoCode;
import dev.ralvilin.api.model.customresponse.VehicleHistory;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

public class VehicleHistoryDetailBodyTableAdapter extends TableDataAdapter
{
    private Activity activity;
    private List<VehicleHistory.History> historyList = new ArrayList<VehicleHistory.History>();

    public VehicleHistoryDetailBodyTableAdapter(@NonNull Activity activity, List<VehicleHistory.History> historyList)
    {
        super(activity, historyList);
        this.activity = activity;
        if(historyList != null)
            this.historyList = historyList;
    }

    /**
     * Each call creates a new TextView. Any exception, such as a null speed, oil or temperature,
     * is printed, and the cell is left without the 12sp text size.
     */
    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView)
    {
        TextView view = new TextView(activity);
        try
        {
            VehicleHistory.History history = getHistoryDataByIndex(rowIndex);
            switch (columnIndex) {
                case 0:
                    view.setText(history.getTime());
                    view.setGravity(Gravity.CENTER);
                    break;
                case 1:
                    // The style is chosen from the raw status string, before commas are turned
                    // into line breaks.
                    DataUtils.setVehicleStatusTextViewStyle(view, history.getStatus());
                    if (!TextUtils.isEmpty(history.getStatus())) {

                        // Puts each comma-separated status on its own line, so "A,B" is shown as
                        // "A" and "B" on two lines.
                        String statusOnMultipleLine = history.getStatus().replace(",", "\r\n");
                        view.setText(statusOnMultipleLine);
                    }
                    view.setGravity(Gravity.CENTER);
                    break;
                case 2:
                    // An empty address triggers a lookup. Left alignment is set only when an
                    // address is already known.
                    if (!TextUtils.isEmpty(history.getAddress())) {
                        view.setText(history.getAddress());
                        view.setGravity(Gravity.LEFT);
                    } else
                        findAddress(rowIndex, history.getLatlng(), view);
                    break;
                case 3:
                    // A radix of 0 is outside the range Integer.toString accepts, so it falls back
                    // to base 10. intValue truncates, so 42.9 shows "42".
                    view.setText(Integer.toString(history.getSpeed().intValue(), 0));
                    view.setGravity(Gravity.RIGHT);
                    break;
                case 4:
                    view.setText(Integer.toString(history.getOil().intValue(), 0));
                    view.setGravity(Gravity.RIGHT);
                    break;
                case 5:
                    view.setText(Double.toString(history.getTemperature().doubleValue()));
                    view.setGravity(Gravity.RIGHT);
                    break;
            }

            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return view;
    }

    private VehicleHistory.History getHistoryDataByIndex(int index)
    {
        return historyList.get(index);
    }

    private void findAddress(int rowIndex, String latlng, TextView txtView)
    {
        Call<ObjectResponse> call = ApiRequester.getService().getGeoCodeFromEsri(latlng);
        ApiRequester.Request(call, GeoCode.class, new OnFindAddressResponse(rowIndex, txtView));
    }

    /**
     * Bound to one row index and one TextView when created. The constructor shows the "finding"
     * text at once and also stores it in that row's History, so rebuilding the cell while the
     * lookup is pending does not request again.
     */
    private class OnFindAddressResponse implements ResponseAsyncListener<GeoCode>
    {
        private int rowIndex;
        private TextView textView;
        public OnFindAddressResponse(int rowIndex, TextView textView)
        {
            this.rowIndex = rowIndex;
            this.textView = textView;
            setAddress(activity.getString(R.string.title_address_finding));
        }

        @Override
        public void OnSuccess(GeoCode geocode)
        {
            try
            {
                String address = activity.getString(R.string.error_address_not_found);
                // Keeps the not-found text when the geocode or its short address is empty. The
                // English short address is used only when the app locale is English and that field
                // is non-empty.
                if(geocode != null && !TextUtils.isEmpty(geocode.getShortAddress()))
                {
                    // Display short address follow engilsh
                    if(AppUtils.getLocale(activity) == Locale.ENGLISH && !TextUtils.isEmpty(geocode.getShortAddressEn()))
                        address = geocode.getShortAddressEn();
                    else
                        address = geocode.getShortAddress();
                }
                setAddress(address);

            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        @Override
        public void OnError(String message)
        {
            // If error data
            setAddress(activity.getString(R.string.error_address_not_found));
        }

        @Override
        public void OnFailure(String message, Throwable t)
        {
            // A failure shows "-", while an error response shows the not-found text.
            setAddress("-");
        }

        /* Set address to textview and also set the address to data content */
        private void setAddress(String address)
        {
            try
            {
                if(textView != null)
                    textView.setText(address);
                if(rowIndex <= historyList.size())
                {
                    // Writing into the row's History makes getCellView take the known-address path
                    // the next time this cell is built.
                    VehicleHistory.History history = historyList.get(rowIndex);
                    history.setAddress(address);
                }
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
}

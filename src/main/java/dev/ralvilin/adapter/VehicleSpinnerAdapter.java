/*
 * A spinner adapter over vehicles held in a map keyed by object id, with a LinkedHashSet of the
 * same keys giving display order by insertion. A position is turned into a key by copying the key
 * set into a list, so each position lookup costs a copy and a scan. With includeTotal, a synthetic
 * entry with object id 0 and the "all" title is added first and so sits at position 0. Every
 * mutator updates the map and the key set together and then notifies observers.
 */
package dev.ralvilin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.ralvilin.R;
import dev.ralvilin.api.model.Vehicle;
import dev.ralvilin.common.util.BeanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class VehicleSpinnerAdapter extends BaseAdapter {
    /**
     * Keys in insertion order; re-adding an existing key keeps its first position.
     */
    private LinkedHashSet<Integer> keyList = new LinkedHashSet<>();
    public ViewGroup.LayoutParams layoutParams;
    private Map<Integer, Vehicle> vehicleList = new HashMap<>();
    private Context context;

    private LayoutInflater inflater;

    public VehicleSpinnerAdapter(Context context, Map<Integer, Vehicle> vehicleList, boolean includeTotal) {
        this.context = context;
        if (includeTotal) {
            Vehicle selectAll = new Vehicle();
            // If the supplied map also holds a vehicle with id 0, putAll replaces this entry in
            // the map while the key stays at position 0.
            selectAll.setObjectId(0);
            selectAll.setObjectIMEI("ADAPTER_SELECT_ALL");
            selectAll.setObjectNumber(context.getString(R.string.title_all));
            addItem(selectAll);
        }
        addItemList(vehicleList);
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public int getCount() {
        // Counted from the map, which matches the key set because every mutator changes both
        // together.
        return vehicleList.size();
    }

    @Override
    public Vehicle getItem(int pos) {
        return getItemByPosition(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getItemPositionByKey(int key) {
        List<Integer> keyArr = new ArrayList<>(keyList);
        // Returns -1 when the key is not present.
        return keyArr.indexOf(key);
    }

    public Vehicle getItemByPosition(int pos) {
        List<Integer> keyArr = new ArrayList<>(keyList);
        // Positions past the end give null instead of throwing; for keys [0, 12, 7], position 1
        // yields the vehicle under key 12 and position 3 yields null.
        return ((keyArr.size() > 0) && (pos <= keyArr.size() - 1) && (BeanUtils.isNotEmpty(keyArr.get(pos)))) ? vehicleList.get(keyArr.get(pos)) : null;
    }

    public Vehicle getItemByKey(int key) {
        return vehicleList.get(key);
    }

    public void updateItem(int key, Vehicle vehicle) {
        // Only existing keys are replaced, so ordering never changes here; a new vehicle has to go
        // through addItem.
        if (vehicleList.containsKey(key)) {
            vehicleList.put(key, vehicle);
        }
    }

    public void addItemList(Map<Integer, Vehicle> vehicleList) {
        if (BeanUtils.isNotEmpty(vehicleList)) {
            this.vehicleList.putAll(vehicleList);
            // Keys already present keep their original position while their vehicle is overwritten
            // by putAll.
            keyList.addAll(vehicleList.keySet());
            notifyDataSetChanged();
        }
    }

    public void addItem(Vehicle vehicle) {
        if (BeanUtils.isNotEmpty(vehicle)) {
            vehicleList.put(vehicle.getObjectId(), vehicle);
            keyList.add(vehicle.getObjectId());
            notifyDataSetChanged();
        }
    }

    public void removeItem(int key) {
        if (vehicleList.containsKey(key)) {
            List<Integer> keyArr = new ArrayList<>(keyList);
            if (keyArr.indexOf(key) != -1) {
                vehicleList.remove(key);
                // On a set, remove takes an Object, so the int key is boxed and removed by value.
                keyList.remove(key);
            }

            notifyDataSetChanged();
        }
    }

    public void clearList() {
        vehicleList.clear();
        keyList.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Vehicle data = getItemByPosition(position);
        // A new TextView is built on every call and convertView is not reused.
        TextView textView = new TextView(context);
        if (BeanUtils.isNotEmpty(data)) {
            textView.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(data.getObjectNumber())) {
                stringBuilder.append(data.getObjectNumber());
            }

            // For number "AB12" and name "Van" the text is "AB12 [Van]"; with no number it is just
            // "[Van]".
            if (!TextUtils.isEmpty(data.getObjectName())) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(" ");
                }
                stringBuilder.append("[").append(data.getObjectName()).append("]");
            }

            textView.setText(stringBuilder.toString());
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setBackground(context.getResources().getDrawable(R.drawable.background_line_bottom_theme));
            textView.setPadding(20, 10, 20, 10);

        } else {
            // A position with no vehicle still returns a view, only hidden.
            textView.setVisibility(View.GONE);
        }
        return textView;
    }
}

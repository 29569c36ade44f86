/*
 * Feeds a list of Hue access points to an AdapterView, building one row per entry from the
 * HueSelectbridgeItemRow binding. The adapter keeps a reference to the caller's list rather than a
 * copy, so its count and rows follow that list's current contents.
 */
package com.prisaria.musicbox.hue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.philips.lighting.hue.sdk.PHAccessPoint;
import com.prisaria.musicbox.databinding.HueSelectbridgeItemRowBinding;

import java.util.List;

/**
 * One row per found bridge, showing its IP address.
 */
public class AccessPointListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<PHAccessPoint> accessPoints;

    public AccessPointListAdapter(Context context, List<PHAccessPoint> accessPoints) {
        inflater = LayoutInflater.from(context);
        this.accessPoints = accessPoints;
    }

    @Override
    public int getCount() {
        return accessPoints.size();
    }

    @Override
    public Object getItem(int position) {
        return accessPoints.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when entries before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound instead of inflated again. New rows are not attached here,
        // because the AdapterView adds the returned view itself.
        HueSelectbridgeItemRowBinding binding = convertView == null
                ? HueSelectbridgeItemRowBinding.inflate(inflater, parent, false)
                : HueSelectbridgeItemRowBinding.bind(convertView);
        binding.bridgeIp.setText(accessPoints.get(position).getIpAddress());
        return binding.getRoot();
    }
}

// Stand-in for play-services-maps' SupportMapFragment (the map renderer needs Google Play services, which are not here).
// The "map" is a plain vertical list: each marker shows as its icon and title; tapping one stands for tapping its info
// window. The GoogleMap is handed to getMapAsync's callbacks on the main Looper once the view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        if (map != null) deliver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout markers = new LinearLayout(inflater.getContext());
        markers.setOrientation(LinearLayout.VERTICAL);
        map = new GoogleMap(markers);
        deliver();
        return markers;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    private void deliver() {
        new Handler(Looper.getMainLooper()).post(() -> {
            while (map != null && !waiting.isEmpty()) waiting.remove(0).onMapReady(map);
        });
    }
}

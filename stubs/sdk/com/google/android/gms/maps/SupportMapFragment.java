// Stand-in for Google Play services (maps): SupportMapFragment, a support-library Fragment (usable as
// <fragment android:name="com.google.android.gms.maps.SupportMapFragment"> and found through
// findFragmentById). No tiles are drawn: its view is a plain FrameLayout, and the GoogleMap it hands out
// only keeps state (markers, polylines, camera, listeners). getMapAsync posts onMapReady(map) on the main
// looper once the fragment has its view; a new view gets a new map, as in the real SDK.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<OnMapReadyCallback>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xFFE8E4DC);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliverPending();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (getView() != null) {
            deliverPending();
        }
    }

    private void deliverPending() {
        List<OnMapReadyCallback> callbacks = new ArrayList<OnMapReadyCallback>(pending);
        pending.clear();
        for (final OnMapReadyCallback callback : callbacks) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null) {
                        pending.add(callback);
                        return;
                    }
                    if (map == null) {
                        map = new GoogleMap();
                    }
                    callback.onMapReady(map);
                }
            });
        }
    }
}

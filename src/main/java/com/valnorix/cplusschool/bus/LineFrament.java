/*
 * Fragment whose view is a SurViewTrack, built from the stations, line id and total distance
 * passed to its constructor.
 */
package com.valnorix.cplusschool.bus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.cplusschool.bean.SiteBusBean;

import java.util.ArrayList;

/**
 * 实时公交的线路图fragment
 */

@SuppressLint("ValidFragment")
public class LineFrament extends Fragment {
    /**
     * Static, so each new LineFrament overwrites the id for every instance, and onCreateView reads
     * the latest one.
     */
    private static String lineId;
    private float totalAway;    //总路程
    private ArrayList<SiteBusBean> sites;

    public LineFrament(ArrayList<SiteBusBean> sites, String lineId, float totalAway) {
        this.sites = sites;
        this.totalAway = totalAway;
        LineFrament.lineId = lineId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new SurViewTrack(getActivity(), sites, lineId, totalAway);
    }

    /**
     * Clears SurViewTrack's static running flag when this fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SurViewTrack.running = false;
    }
}

// Stand-in for AMap search (com.amap.api.services.help.Inputtips): no tip service here; the one tip is the typed text in the asked city.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener l) {
        listener = l;
    }

    public void requestInputtipsAsyn() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                List<Tip> tips = new ArrayList<>();
                String keyword = query.getKeyword() == null ? "" : query.getKeyword().trim();
                if (!keyword.isEmpty()) {
                    // Gives the query's city as the tip's district and always code 1000; AMap
                    // returns the tips and districts its service finds.
                    tips.add(new Tip(keyword, query.getCity()));
                }
                listener.onGetInputtips(tips, GeocodeSearch.CODE_OK);
            }
        });
    }
}

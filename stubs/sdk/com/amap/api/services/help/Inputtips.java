// Stand-in for the map SDK's input tips (com.amap.api.services.help), written from the app's calls: the
// places of the stand-in's place list whose name or address holds the keyword, those in the query's city
// first, delivered on the main looper with the success code 1000.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        List<Tip> elsewhere = new ArrayList<>();
        for (PoiItem p : Places.all()) {
            if (Places.matchesKeyword(p, query.keyword)) {
                Tip tip = new Tip(p.getTitle(), p.getProvinceName() + p.getCityName() + p.getAdName(), p.getAdCode(),
                        p.getSnippet(), p.getLatLonPoint());
                (Places.inCity(p, query.city) ? tips : elsewhere).add(tip);
            }
        }
        tips.addAll(elsewhere);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}

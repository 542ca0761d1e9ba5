// Stand-in for the map SDK's POI search (com.amap.api.services.poisearch), written from the app's calls:
// searches the stand-in's place list by keyword in the query's city, one page at a time (pages from 0).
// With no match in the city, the cities that have matches come back as suggestions, and, when the query
// is not limited to its city, their places too. Results arrive on the main looper with the code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;
        private boolean cityLimit;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        List<PoiItem> found = new ArrayList<>();
        List<PoiItem> elsewhere = new ArrayList<>();
        for (PoiItem p : Places.all()) {
            if (Places.matchesKeyword(p, query.keyword)) {
                (Places.inCity(p, query.city) ? found : elsewhere).add(p);
            }
        }
        List<SuggestionCity> suggestions = new ArrayList<>();
        if (found.isEmpty()) {
            Map<String, SuggestionCity> cities = new LinkedHashMap<>();
            for (PoiItem p : elsewhere) {
                if (!cities.containsKey(p.getCityName())) {
                    // A city's adcode is the first four digits of its districts' codes and "00".
                    cities.put(p.getCityName(), new SuggestionCity(p.getCityName(), p.getCityCode(),
                            p.getAdCode().substring(0, 4) + "00"));
                }
            }
            suggestions.addAll(cities.values());
            if (!query.cityLimit) {
                found = elsewhere;
            }
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = query.pageNum * query.pageSize; i < found.size() && page.size() < query.pageSize; i++) {
            page.add(found.get(i));
        }
        final PoiResult result = new PoiResult(query, page, suggestions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}

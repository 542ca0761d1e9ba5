// Part of the stand-in for the map SDK (com.amap.api.*), no class of the SDK: the place list the stand-in's
// location names and searches come from (places.json beside this file: real places of Nanchang and a few
// other Jiangxi cities, GCJ-02 coordinates), and the keyword and city matching the searches share.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {
    private static List<PoiItem> places;

    public static synchronized List<PoiItem> all() {
        if (places == null) {
            places = Collections.unmodifiableList(load());
        }
        return places;
    }

    /** Whether the keyword is in the place's name or street address (case ignored). */
    public static boolean matchesKeyword(PoiItem place, String keyword) {
        String k = keyword.trim().toLowerCase();
        return !k.isEmpty() && (place.getTitle().toLowerCase().contains(k) || place.getSnippet().toLowerCase().contains(k));
    }

    /** Whether the place is in the city, given by name ("南昌" or "南昌市") or telephone code; an empty city is any. */
    public static boolean inCity(PoiItem place, String city) {
        return city == null || city.trim().isEmpty() || place.getCityName().startsWith(city.trim())
                || place.getCityCode().equals(city.trim());
    }

    private static List<PoiItem> load() {
        List<PoiItem> list = new ArrayList<>();
        try (InputStream in = Places.class.getResourceAsStream("places.json")) {
            if (in == null) {
                throw new IllegalStateException("places.json is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new PoiItem(o.getString("name"), o.getString("address"),
                        new LatLonPoint(o.getDouble("lat"), o.getDouble("lon")), o.getString("province"),
                        o.getString("city"), o.getString("citycode"), o.getString("district"), o.getString("adcode")));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("places.json cannot be read", e);
        }
        return list;
    }
}

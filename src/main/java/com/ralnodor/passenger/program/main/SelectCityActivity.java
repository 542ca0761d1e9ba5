/*
 * Builds the city picker from a JSON list in the assets. The cities are sorted by first letter,
 * the first city of each letter is marked and its letter collected for the side index, and the hot
 * cities are picked out by name for a grid in the list header, which also shows the city passed in
 * as location_city. Touching a letter scrolls the list to that letter's first city, and typing
 * swaps the list for a search list. Tapping the located city or a search result ends the screen
 * with result code 1 and the city name.
 */
package com.ralnodor.passenger.program.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.CityInfo;
import com.ralnodor.passenger.common.view.wheelview.SideBar;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.program.main.adapter.LvSearchCityAdapter;
import com.ralnodor.passenger.program.main.adapter.RvCityAdapter;
import com.ralnodor.passenger.program.main.adapter.RvHotCityAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择城市: the located city and the hot cities on top, then the cities of the bundled list by
 * first letter with a letter index at the side; typing filters them. The picked city goes back
 * under "key_city_name".
 */
public class SelectCityActivity extends BaseActivity {

    /**
     * Asset file holding the city list, read once in initViews.
     */
    private static final String JSON_NAME_CITY = "city_jiangxi.json";
    /**
     * Shown in this order in the hot grid; a name not found in the list is left out.
     */
    private static final List<String> HOT_CITIES = Arrays.asList("南昌市", "九江市", "赣州市");

    private List<CityInfo> cities = new ArrayList<>();
    private RecyclerView cityRecycler;
    private LinearLayoutManager layoutManager;
    private RvCityAdapter cityAdapter;
    private ListView searchListView;
    private LvSearchCityAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        setTitle("选择城市");
        initViews();
    }

    /**
     * Reads a text file from the assets; an unreadable file gives "".
     */
    public static String getJson(String fileName, Context context) {
        // Lines are joined with no separator; JSON allows no raw line break inside a string, so
        // the joined text parses the same.
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            // On an IOException the text read before the failure is returned.
            e.printStackTrace();
        }
        return builder.toString();
    }

    private void initViews() {
        // Gson returns null for empty input, so the empty starting list is kept and the screen
        // shows only the header.
        List<CityInfo> list = new Gson().fromJson(getJson(JSON_NAME_CITY, this), new TypeToken<List<CityInfo>>() {
        }.getType());
        if (list != null) {
            cities = list;
        }
        // The grouping pass below needs this order; the sort is stable, so cities with the same
        // letter keep their file order.
        Collections.sort(cities, new Comparator<CityInfo>() {
            @Override
            public int compare(CityInfo a, CityInfo b) {
                return a.getFirstLetter().compareTo(b.getFirstLetter());
            }
        });
        // A row shows its letter heading only when it starts a letter group.
        List<String> letters = new ArrayList<>();
        // Example: sorted letters A, A, B give positions 0, 100, 2, and letters becomes [A, B].
        for (int i = 0; i < cities.size(); i++) {
            CityInfo city = cities.get(i);
            if (letters.contains(city.getFirstLetter())) {
                city.setPosition(100);
            } else {
                city.setPosition(i);
                letters.add(city.getFirstLetter());
            }
        }
        List<CityInfo> hotCities = new ArrayList<>();
        for (String name : HOT_CITIES) {
            // Every hot name is checked against all cities, so a name that occurs twice in the
            // file is added twice.
            for (CityInfo city : cities) {
                if (name.equals(city.getName())) {
                    hotCities.add(city);
                }
            }
        }

        // Inflated without a parent, so the layout params are set by hand to fill the width.
        View headerView = LayoutInflater.from(this).inflate(R.layout.headview_select_city, null);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        final String locationCity = getIntent().getStringExtra("location_city");
        TextView locationText = (TextView) headerView.findViewById(R.id.tv_location_city);
        // With no located city the header shows 定位失败 and gets no click listener.
        if (TextUtils.isEmpty(locationCity)) {
            locationText.setText("定位失败");
        } else {
            locationText.setText(locationCity);
            locationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnCity(locationCity);
                }
            });
        }
        RecyclerView hotRecycler = (RecyclerView) headerView.findViewById(R.id.rv_hot_city);
        // Three hot cities per row.
        hotRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        RvHotCityAdapter hotAdapter = new RvHotCityAdapter(this);
        hotRecycler.setAdapter(hotAdapter);
        hotAdapter.setData(hotCities);

        cityRecycler = (RecyclerView) findViewById(R.id.rv_city);
        layoutManager = new LinearLayoutManager(this);
        cityRecycler.setLayoutManager(layoutManager);
        cityAdapter = new RvCityAdapter(this, headerView);
        cityRecycler.setAdapter(cityAdapter);
        cityAdapter.setData(cities);

        SideBar sideBar = (SideBar) findViewById(R.id.side_bar);
        sideBar.setTextView((TextView) findViewById(R.id.tv_letter_hint));
        // Only letters that have cities appear in the side index, in sorted order.
        sideBar.setLetter(letters, false);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // A result of -1 leaves the list where it is.
                int position = cityAdapter.getPositionForSection(s);
                if (position != -1) {
                    // The header takes adapter position 0.
                    layoutManager.scrollToPositionWithOffset(position + 1, 0);
                }
            }
        });

        searchListView = (ListView) findViewById(R.id.lv_search_city);
        searchAdapter = new LvSearchCityAdapter(this);
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the search adapter's data, which search last set.
                returnCity(searchAdapter.getData().get(position).getName());
            }
        });
        ((EditText) findViewById(R.id.edit_search_city)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns the search over the full list, ignoring leading and trailing
                // spaces.
                search(s.toString().trim());
            }
        });
    }

    /**
     * Lists the cities whose name holds the keyword or whose first letter it is; an empty keyword
     * shows the whole list again.
     */
    private void search(String keyword) {
        // Clearing the box shows the full list again; the search list keeps its last results while
        // hidden.
        if (TextUtils.isEmpty(keyword)) {
            searchListView.setVisibility(View.GONE);
            cityRecycler.setVisibility(View.VISIBLE);
            return;
        }
        List<CityInfo> found = new ArrayList<>();
        for (CityInfo city : cities) {
            // The name match is a case-sensitive substring test, while the letter match ignores
            // case, so "n" and "N" both list the cities under N.
            if (city.getName().contains(keyword) || city.getFirstLetter().equalsIgnoreCase(keyword)) {
                found.add(city);
            }
        }
        searchAdapter.setData(found);
        searchListView.setVisibility(View.VISIBLE);
        cityRecycler.setVisibility(View.GONE);
    }

    private void returnCity(String city) {
        Intent intent = new Intent();
        intent.putExtra("key_city_name", city);
        // The result code is 1, not RESULT_OK (-1), so the caller has to check for 1.
        setResult(1, intent);
        finish();
    }
}

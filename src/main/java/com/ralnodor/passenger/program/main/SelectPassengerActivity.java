/*
 * Shows a paged, searchable list of passengers for the user's company and returns the tapped one
 * to the calling screen. Each load goes through loadPassengers, which reads the shared page number
 * and search keyword, posts a request for 20 rows and hands the parsed list to handleResult. Page
 * 1 rebuilds the list with an extra "本人" row at the top, and later pages are appended. The search,
 * reset and pull-up handlers only change page and searchKeyword before calling loadPassengers, so
 * those two fields decide what each request asks for.
 */
package com.ralnodor.passenger.program.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.PassengerInfo;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.program.main.adapter.LvPassengerAdapter;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.IHttpRequest;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPassengerActivity extends BaseActivity {

    /**
     * Extra key under which the chosen PassengerInfo is put into the result Intent.
     */
    public static final String KEY_OBJECT = "key_object";

    private PullToRefreshListView passengerListView;
    /**
     * Rows shown in the adapter, accumulated across pages and cleared only when page 1 arrives.
     */
    private List<PassengerInfo> passengerList = new ArrayList<PassengerInfo>();
    /**
     * Rows from the latest successful response, which may be null; its size decides whether a
     * pull-up asks for another page.
     */
    private List<PassengerInfo> lastPageResult = new ArrayList<PassengerInfo>();
    private LvPassengerAdapter passengerAdapter;


    private TextView searchView;
    private TextView resetView;
    private TextView noDataView;
    private View titleBarDivider;        //标题栏下的分隔线
    private EditText keywordEdit;
    /**
     * Empty means no name filter; it keeps its value across page loads until reset.
     */
    private String searchKeyword = "";

    /**
     * One-based page number sent with each request. It is raised before a pull-up load and lowered
     * again if that load fails.
     */
    public int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_passenger);
        setTitle("选择乘车人");
        initViews();
        initListeners();
    }

    @Override
    public void onTvRightClick() {
        super.onTvRightClick();
    }

    private void initViews() {

        titleBarDivider = findViewById(R.id.title_bar_divider);
        keywordEdit = (EditText) findViewById(R.id.edit_keyword);
        passengerListView = (PullToRefreshListView) findViewById(R.id.lv_pull_refresh);
        noDataView = (TextView) findViewById(R.id.tv_no_data);
        searchView = (TextView) findViewById(R.id.tv_search);
        resetView = (TextView) findViewById(R.id.tv_reset);


        keywordEdit.setHint("请输入用户姓名");

        passengerAdapter = new LvPassengerAdapter(this);
        passengerListView.setAdapter(passengerAdapter);

    }

    private void initListeners() {
        // The first load runs here, before any listener is attached.
        loadPassengers();

        // Only pulling from the end is enabled, so paging is driven by onPullUpToRefresh.
        passengerListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        passengerListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadPassengers();
            }

            // Another page is requested only when the last response had at least 20 rows, matching
            // pagenum. For example, 20 rows on page 1 lead to a request for page 2, while 7 rows
            // show the no-more-data toast instead.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //判断当前是否已经到了最后一页
                if (lastPageResult == null || lastPageResult.size() >= 20) {
                    page++;
                    loadPassengers();
                } else {
                    ToastUtil.showToast(SelectPassengerActivity.this.getResources().getString(R.string.no_more_data));

                    // The pull-up indicator is closed 500 ms later through a Handler rather than
                    // inside this callback.
                    final Handler refreshHandler = new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            passengerListView.onRefreshComplete();
                            return false;
                        }
                    });
                    refreshHandler.sendEmptyMessageDelayed(0x01, 500);
                }
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyword is stored only when a non-empty one is searched. Text typed without
                // searching, or an empty box, does not affect later page loads.
                String keyword = keywordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.showToast("请先输入用户姓名！");
                } else {
                    searchKeyword = keyword;
                    page = 1;
                    loadPassengers();
                }
            }
        });

        // Reset does nothing when no keyword is active. Otherwise it clears the box and the
        // keyword and reloads page 1 without a filter.
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(searchKeyword)) {
                    ToastUtil.showToast("当前列表无需重置！");
                } else {
                    keywordEdit.setText("");

                    searchKeyword = "";
                    page = 1;
                    loadPassengers();
                }
            }
        });

        passengerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of passengerList indexes, so position 1 selects
                // index 0, which is the "本人" row.
                if (passengerList.size() > position - 1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY_OBJECT, passengerList.get(position - 1));
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // The selected passenger goes back to the caller as a RESULT_OK result, and
                    // this screen closes.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void loadPassengers() {
        Map<String, Object> parameterMap = new HashMap<String, Object>();

        JSONObject whereJSON = new JSONObject();
        try {
            // The company filter is always included and comes from the stored user info.
            whereJSON.put("company_id", MyInfoHelper.getInstance().getUserInfo().getCompany_id());

            //关键字搜索（按姓名模糊匹配）
            if (!TextUtils.isEmpty(searchKeyword)) {
                // For a keyword such as "Li", name becomes the array ["like", "%Li%"], so the
                // server matches names containing it.
                JSONArray stringArray = new JSONArray();
                stringArray.put("like");
                stringArray.put("%" + searchKeyword + "%");
                whereJSON.put("name", stringArray);
            }
        } catch (JSONException e) {
            // If building the filter fails, the request is still sent with whatever fields were
            // added before the exception.
            e.printStackTrace();
        }

        parameterMap.put("where_json", whereJSON.toString());
        parameterMap.put("page", page);
        // This page size must stay equal to the 20 checked in onPullUpToRefresh, or paging stops
        // early or keeps asking for empty pages.
        parameterMap.put("pagenum", 20);

        MyParseRules<PassengerInfo> parseRules = new MyParseRules<PassengerInfo>(PassengerInfo.class);
        IHttpRequest request = new HttpRequest(this, parseRules);
        showLoadingDialog();
        String url = "https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=getPassenger";
        // The response is parsed into a list of PassengerInfo by MyParseRules and reaches
        // onSuccess as an Object.
        request.post_header(url, new JSONObject(parameterMap), new ResponseCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                handleResult((List<PassengerInfo>) result);
            }

            @Override
            public void onFailure(Result fail) {
                // The loading dialog and the refresh indicator are closed on failure too, so
                // neither stays on screen.
                super.onFailure(fail);
                dismissLoadingDialog();
                passengerListView.onRefreshComplete();
                // The page that failed is asked for again on the next pull-up.
                if (page > 1) {
                    page--;
                }
            }

            void handleResult(List<PassengerInfo> results) {
                dismissLoadingDialog();
                passengerListView.onRefreshComplete();

                // A null result is stored as is, and a null lastPageResult lets the next pull-up
                // try another page.
                lastPageResult = results;

                // On page 1 the list is rebuilt with a "本人" entry whose passenger_id is 0, so that
                // row is present even when the server returns no rows.
                if (page == 1) {
                    passengerList.clear();
                    PassengerInfo personalInfo = new PassengerInfo();
                    personalInfo.setPassenger_id(0);
                    personalInfo.setName("本人");
                    passengerList.add(personalInfo);

                } else if (results != null && results.size() <= 0) {
                    ToastUtil.showToast(SelectPassengerActivity.this.getResources().getString(R.string.no_more_data));
                }


                if (results != null && results.size() > 0) {
                    passengerList.addAll(results);
                }

                // The adapter receives the full accumulated list each time, not just the new rows.
                passengerAdapter.setData(passengerList);

            }
        });
    }
}

/*
 * Lets the user pick a driver from a server list, filtered by a work state chosen in a drop-down,
 * and returns the chosen driver to the caller. onCreate labels the title bar with the current
 * workState, sets up views and listeners, and calls loadDrivers, whose response fills allDrivers
 * sorted by name. The search box narrows allDrivers into filteredDrivers, which the adapter shows,
 * and tapping a row returns that DriverInfo with RESULT_OK. Choosing another state in the popup
 * clears the search and reloads.
 */
package com.ralnodor.passenger.program.order;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.DriverInfo;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.common.MyFieldConstant;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.utils.LogUtil;
import com.ralnodor.passenger.common.utils.SpellUtil;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.common.view.Solve7PopupWindow;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.program.order.adapter.LvWorkStateAdapter;
import com.ralnodor.passenger.program.order.adapter.RvDriverAdapter;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 选择司机页面 */
public class SelectDriverActivity extends BaseActivity {
	/**
	 * Result extra key that holds the chosen DriverInfo.
	 */
	public static final String KEY_OBJECT= "key_object";
	private View titleDivider;
	private EditText keywordEdit;
	private RecyclerView recyclerView;
	private TextView noDataView;
	
	private String keyword = "";
	private RvDriverAdapter driverAdapter;
	private LvWorkStateAdapter workStateAdapter;
	private Solve7PopupWindow popupWindow;
	private List<Integer> workStates = new ArrayList<>();
	private List<DriverInfo> allDrivers = new ArrayList<>();
	private List<DriverInfo> filteredDrivers = new ArrayList<>();
	/**
	 * Work-state filter sent as work_state; it starts at 3, which is also the first popup option.
	 */
	private int workState = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_driver_car);
		setTitle("选择司机");
		setTvRightBtnVisible(true);
		setTvRightText(MyFieldConstant.getDriverWorkState(workState));
		setTvRightTypeface(Typeface.DEFAULT_BOLD);
		setTvRightIvDownUpVisible(true);
		initViews();
		initListeners();
		loadDrivers();
	}

	@Override
	public void onTvRightClick() {
		super.onTvRightClick();
		toggleWorkStatePopup();
	}
	
	private void initViews() {
		titleDivider = findViewById(R.id.title_bar_divider);
		keywordEdit = (EditText) findViewById(R.id.edit_keyword);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		noDataView = (TextView) findViewById(R.id.tv_no_data);
		keywordEdit.setHint("请输入司机姓名搜索");
		driverAdapter = new RvDriverAdapter(this);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(driverAdapter);
	}

	private void initListeners() {
		keywordEdit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				keyword = s.toString().trim();
				searchData();
			}
			public void afterTextChanged(Editable s) {
			}
		});
		driverAdapter.setOnItemClickListener(new RvDriverAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Ignores clicks on a position the filtered list no longer holds.
				if (filteredDrivers.size() > position) {
					Bundle bundle = new Bundle();
					bundle.putSerializable(KEY_OBJECT, filteredDrivers.get(position));
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	
	/**
	 * work_state is set first for every role. Roles 93, 94 and 95 are then scoped by area code,
	 * with 94 and 95 further limited by company_mode lists, and any other role is scoped by the
	 * user's company id. Unlike the car query, there is no state or strength_type filter. For
	 * example, role 93 with workState 3 sends only work_state 3 and area_code.
	 */
	private void loadDrivers() {
		showLoadingDialog();
		final Map<String, Object> map = new HashMap<>();
		JSONObject whereJSON = new JSONObject();
		String role_id = MyInfoHelper.getInstance().getUserInfo().getRole_id();
		String area_code = MyInfoHelper.getInstance().getUserInfo().getArea_code();
		try {
			whereJSON.put("work_state", workState);
			if(role_id.equals("93")){
				whereJSON.put("area_code", area_code);
			}else if(role_id.equals("94")){
				whereJSON.put("area_code", area_code);
				JSONArray array = new JSONArray();
				array.put("in").put("2,3,4");
				whereJSON.put("company.company_mode", array);
			}else if(role_id.equals("95")){
				whereJSON.put("area_code", area_code);
				JSONArray array = new JSONArray();
				array.put("in").put("3,4");
				whereJSON.put("company.company_mode", array);
			}else{
				whereJSON.put("company_id", MyInfoHelper.getInstance().getUserInfo().getCompany_id());
			}
		} catch (JSONException e) {
			// A JSONException is only logged, and the request still goes out with the keys added
			// so far.
			e.printStackTrace();
		}
		// Page size 999 asks for all drivers in one response; the joins pull in each driver's car
		// and company.
		map.put("pagenum", 999);
		map.put("where_json", whereJSON.toString());
		JSONArray joinsJSON = new JSONArray();
		joinsJSON.put("car").put("company");
		map.put("joins", joinsJSON);
		// DriverInfo parse rules make onSuccess receive an already parsed List<DriverInfo>, so
		// there is no code check there, unlike on the car screen.
		MyParseRules<DriverInfo> parseRules = new MyParseRules<>(DriverInfo.class);
		HttpRequest httpRequest = new HttpRequest(this, parseRules);
		httpRequest.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=getDriver",new JSONObject(map) , responseBack);
	}
	
	//http请求返回值
	private ResponseCallback responseBack = new ResponseCallback() {
		public void onSuccess(Object object) {
			List<DriverInfo> list =(List<DriverInfo>) object;
			dismissLoadingDialog();
			allDrivers.clear();
			filteredDrivers.clear();
			// A null list and an empty list both clear the screen and show the no-data view.
			if (list != null && list.size() >0) {
				List<String> sortedTexts = new ArrayList<>();
				for(DriverInfo bean : list)
				{
					sortedTexts.add(bean.getName());
				}
				// Names are sorted with SpellUtil and mapped back to beans; drivers who share a name
				// each take one of its places, in the server's order.
				Collections.sort(sortedTexts, new SpellUtil());
				for (String text : sortedTexts) {
					for(DriverInfo bean : list)
					{
						if(text.equals(bean.getName()) && !allDrivers.contains(bean))
						{
							allDrivers.add(bean);
							break;
						}
					}
				}
				filteredDrivers.addAll(allDrivers);
				noDataView.setVisibility(View.GONE);
			} else {
				// Toasts exist only for states 2 and 3; states 1 and 4 show just the no-data view.
				switch (workState) {
				case 2:
					ToastUtil.showToast("暂无有预约订单的司机！");
					break;
				case 3:
					ToastUtil.showToast("暂无空闲司机！");
					break;
				}
				noDataView.setVisibility(View.VISIBLE);
			}
			// The adapter is given filteredDrivers itself, which is refreshed here whether the
			// list is filled or empty.
			driverAdapter.setData(filteredDrivers);
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(Result result) {
			super.onFailure(result);
			dismissLoadingDialog();
		}

	};
	
	/**
	 * Rebuilds filteredDrivers from allDrivers. An empty or all-space keyword (it is trimmed)
	 * restores every driver; otherwise a driver is kept when the name contains the keyword
	 * case-sensitively, so "ab" keeps "xaby" but not "xABy".
	 */
	public void searchData() {
		filteredDrivers.clear();
		if (TextUtils.isEmpty(keyword)) {
			filteredDrivers.addAll(allDrivers);
		} else {
			for (DriverInfo driverInfo : allDrivers) {
				if (driverInfo.getName().contains(keyword)) {
					filteredDrivers.add(driverInfo);
				}
			}
		}
		driverAdapter.setData(filteredDrivers);
	}
	
	/**
	 * Builds the popup once, with options in the order 3, 2, 1, 4 and 3 as the adapter's initial
	 * state. It then shows the popup under the title divider, or dismisses it if it is already
	 * showing.
	 */
	private void toggleWorkStatePopup() {
		if (popupWindow == null) {
			workStates.clear();
			View popupWindowView = LayoutInflater.from(this).inflate(R.layout.popup_work_state, null);
			ListView stateList = (ListView) popupWindowView.findViewById(R.id.state_list);
			workStates.add(3);
			workStates.add(2);
			workStates.add(1);
			workStates.add(4);
			workStateAdapter = new LvWorkStateAdapter(this, workStates,3);
			stateList.setAdapter(workStateAdapter);
			stateList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// workState is set before loadDrivers reads it into work_state. Clearing the
					// search text fires the watcher, which resets filteredDrivers to the old list
					// until the reload answers.
					setTvRightText(MyFieldConstant.getDriverWorkState(workStates.get(position)));
					workStateAdapter.setSelectState(workStates.get(position));
					workState = workStates.get(position);
					popupWindow.dismiss();
					keywordEdit.setText("");
					loadDrivers();
				}
			});
			// Tapping the popup's root view dismisses it, as touches outside the popup are
			// disabled.
			popupWindowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			popupWindow = new Solve7PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.popupWindowAnimation);
			popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
			popupWindow.setOutsideTouchable(false); // 设置PopupWindow外部不可触摸
			// Each dismissal restores the arrow with startDownUpAnimation(true); showing the popup
			// calls it with false.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					startDownUpAnimation(true);
				}
			});
		}
		LogUtil.d("popupWindow.isShowing()=========" + popupWindow.isShowing());
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(titleDivider);
			startDownUpAnimation(false);
		} else {
			popupWindow.dismiss();
		}
	}
	

}

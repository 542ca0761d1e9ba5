/*
 * Lets the user pick a car from a server list, filtered by a work state chosen in a drop-down, and
 * returns it to the caller. onCreate labels the title bar with the current workState, sets up
 * views and listeners, then calls loadCars, which posts a query built from the user's role and the
 * passed-in order. responseBack parses the reply, sorts the cars by plate number and fills
 * allCars. Typing narrows allCars into filteredCars, the list the adapter shows, and tapping a row
 * returns that car with RESULT_OK. Picking another state in the popup clears the search and
 * reloads.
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.CarDriverInfo;
import com.ralnodor.passenger.bean.OrderInfo;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.common.MyFieldConstant;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.utils.LogUtil;
import com.ralnodor.passenger.common.utils.SpellUtil;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.common.view.Solve7PopupWindow;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.program.order.adapter.LvWorkStateAdapter;
import com.ralnodor.passenger.program.order.adapter.RvCarAdapter;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.IParseRules;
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

/** 选择车辆页面 */
public class SelectCarActivity extends BaseActivity {
	/**
	 * Intent extra key under which the caller passes the OrderInfo this car is chosen for.
	 */
	public static final String CODE_ORDER= "code_order";
	/**
	 * Result extra key that holds the chosen CarDriverInfo.
	 */
	public static final String KEY_OBJECT= "key_object";
	private View titleDivider;
	private EditText keywordEdit;
	private RecyclerView recyclerView;
	private TextView noDataView;
	private Solve7PopupWindow popupWindow;
	
	private String keyword = "";
	private RvCarAdapter carAdapter;
	private LvWorkStateAdapter workStateAdapter;
	/**
	 * Options shown in the work-state popup, filled once when the popup is first built.
	 */
	private List<Integer> workStates = new ArrayList<>();
	/**
	 * Every car from the last successful response, in plate-number order; searchData filters from
	 * it.
	 */
	private List<CarDriverInfo> allCars = new ArrayList<>();
	/**
	 * The subset handed to the adapter; row positions in click callbacks index into this list.
	 */
	private List<CarDriverInfo> filteredCars = new ArrayList<>();
	private OrderInfo orderInfo;
	/*
	 * 当前筛选的车辆状态，作为is_free查询条件
	*/
	private int workState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_driver_car);
		setTitle("选择车辆");
		setTvRightBtnVisible(true);
		setTvRightText(MyFieldConstant.getCarWorkState(workState));
		setTvRightTypeface(Typeface.DEFAULT_BOLD);
		setTvRightIvDownUpVisible(true);
		initViews();
		initListeners();
		loadCars();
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
		keywordEdit.setHint("请输入车牌号搜索");
		carAdapter = new RvCarAdapter(this);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(carAdapter);
	}

	private void initListeners() {
		// orderInfo is read here because loadCars needs it for the company-scoped branch.
		orderInfo = (OrderInfo) getIntent().getSerializableExtra(CODE_ORDER);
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
		carAdapter.setOnItemClickListener(new RvCarAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						// The bounds check ignores a click on a position the filtered list no
						// longer has.
						if (filteredCars.size() > position) {
							Bundle bundle = new Bundle();
							bundle.putSerializable(KEY_OBJECT, filteredCars.get(position));
							Intent intent = new Intent();
							intent.putExtras(bundle);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				});
	}
	
	/**
	 * Builds where_json from the user's role. Roles 93, 94 and 95 are scoped by area code, with 94
	 * and 95 further limited by company_mode lists; any other role is scoped to the user's
	 * company, plus a strength_type taken from the order's use_type. Every branch then excludes
	 * states 8 and 9 and sets is_free to workState. For example, role 95 with workState 1 gives
	 * area_code, company.company_mode ["in","3,4"], state ["NOT IN","8,9"] and is_free 1.
	 */
	private void loadCars() {
		showLoadingDialog();
		final Map<String, Object> map = new HashMap<>();
		JSONObject whereJSON = new JSONObject();
		String role_id = MyInfoHelper.getInstance().getUserInfo().getRole_id();
		String area_code = MyInfoHelper.getInstance().getUserInfo().getArea_code();
		try {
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
			// Only use_type 6 and 8 add a strength_type filter; other use types leave it out.
			if(orderInfo.getUse_type().equals("6"))
			{
				whereJSON.put("strength_type", "1");
			}
			else if(orderInfo.getUse_type().equals("8"))	
				{
					whereJSON.put("strength_type", "8");
				}
			}
			JSONArray noin =new JSONArray();
			noin.put("NOT IN").put("8,9");
			whereJSON.put("state",noin); 
			whereJSON.put("is_free", workState);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A page size of 999 asks for the whole list in one response, since this screen does no
		// paging.
		map.put("pagenum", 999);
		map.put("where_json", whereJSON.toString());
		JSONArray joinsJSON = new JSONArray();
		joinsJSON.put("driver").put("company");
		map.put("joins", joinsJSON);
		// The String parse rule makes onSuccess receive the response body as a String, which it
		// then parses for code and list itself.
		IParseRules parseRule = new MyParseRules<>(String.class);
		parseRule.setIsParams(false);
		HttpRequest httpRequest = new HttpRequest(this, parseRule);
		httpRequest.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=getCar",new JSONObject(map) , responseBack);
	}
	
	//http请求返回值
	private ResponseCallback responseBack = new ResponseCallback() {
		public void onSuccess(Object object) {
			JSONObject objectjson;
			dismissLoadingDialog();
			try {
				objectjson = new JSONObject((String)object);
				// Only a code of "1" updates the lists; any other code leaves the previous results
				// on screen once the loading dialog closes.
				if (objectjson.getString("code").equals("1")) {
					JSONArray mJSONArray = objectjson.getJSONArray("list");
					Gson gson = new GsonBuilder().create();
					List<CarDriverInfo> list =  gson.fromJson(mJSONArray.toString(),new TypeToken<List<CarDriverInfo>>() {}.getType());
					allCars.clear();
					filteredCars.clear();
					if (list != null && list.size() > 0) {
						// Plate numbers are sorted with the SpellUtil comparator, then each sorted
						// number is mapped back to the first bean carrying it, so allCars ends up
						// in that order.
						List<String> sortedTexts = new ArrayList<>();
						for(CarDriverInfo bean : list)
						{
							sortedTexts.add(bean.getNumber());
						}
						
						Collections.sort(sortedTexts, new SpellUtil());
						for (String text : sortedTexts) {
							for(CarDriverInfo bean : list)
							{
								if(text.equals(bean.getNumber()))
								{
									allCars.add(bean);
									break;
								}
							}
						}
						
						// filteredCars starts as the full sorted list; reloads come only from
						// onCreate or the popup, which clears the search text first.
						filteredCars.addAll(allCars);
						noDataView.setVisibility(View.GONE);
					} else {
						// Only states 0 and 1 have a toast; an empty result for state 2 just shows
						// the no-data view.
						switch (workState) {
							case 0:
								ToastUtil.showToast("暂无空闲车辆！");
								break;
							case 1:
								ToastUtil.showToast("暂无有预约订单的车辆！");
								break;
						}
						noDataView.setVisibility(View.VISIBLE);
					}
					// The adapter receives the filteredCars list itself, so it is refreshed here
					// in both the filled and the empty case.
					carAdapter.setData(filteredCars);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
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
	 * Rebuilds filteredCars from allCars on each text change. An empty keyword restores
	 * everything; otherwise a car is kept when its plate number, or the car-type label for its
	 * car_kind_id, contains the keyword case-sensitively. For example, keyword "A1" keeps plate
	 * "XA123" but not "Xa123".
	 */
	public void searchData() {
		filteredCars.clear();
		if (TextUtils.isEmpty(keyword)) {
			filteredCars.addAll(allCars);
		} else {
			for (CarDriverInfo carInfo : allCars) {
				if (carInfo.getNumber().contains(keyword) || MyFieldConstant.getCarTypeTip(carInfo.getCar_kind_id()).contains(keyword)) {
					filteredCars.add(carInfo);
				}
			}
		}
		carAdapter.setData(filteredCars);
	}
	
	/**
	 * Builds the popup on first use, then shows it below the title divider if it is hidden, or
	 * dismisses it if it is showing. The offered states are 0, 1 and 2, with 0 passed as the
	 * adapter's initial state to match workState's starting value.
	 */
	private void toggleWorkStatePopup() {
		if (popupWindow == null) {
			workStates.clear();
			View popupWindowView = LayoutInflater.from(this).inflate(R.layout.popup_work_state, null);
			ListView stateList = (ListView) popupWindowView.findViewById(R.id.state_list);
			workStates.add(0);
			workStates.add(1);
			workStates.add(2);
			workStateAdapter = new LvWorkStateAdapter(this, workStates,0);
			workStateAdapter.isCar(true);
			stateList.setAdapter(workStateAdapter);
			stateList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// workState must be set before loadCars, which reads it into is_free. Clearing
					// the text fires the watcher, so filteredCars briefly shows the old full list
					// until the new response arrives.
					setTvRightText(MyFieldConstant.getCarWorkState(workStates.get(position)));
					workStateAdapter.setSelectState(workStates.get(position));
					workState = workStates.get(position);
					popupWindow.dismiss();
					keywordEdit.setText("");
					loadCars();
				}
			});
			// Tapping the popup's root view dismisses it, since touches outside the popup are
			// turned off.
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
			// Every dismissal, whether by item choice, background tap or toggle, flips the arrow
			// animation back; showing the popup flips it the other way.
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

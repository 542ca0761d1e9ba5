/*
 * Lets the user pick a vehicle-use category, an optional car-type tag, a written explanation and a
 * remote-command flag, then hands them back to the calling screen. onCreate restores earlier
 * choices from the launching Intent and builds four category grids plus a grid of explanation
 * tags. It then starts two independent requests: one fills the four category lists, the other asks
 * whether the user's area may use only the general-official group. selectItem and restoreSelection
 * mark the chosen item and derive useCarTypeId and useCarTypeName by splitting the item key on
 * "-". confirm checks the choices and returns a UseCarType plus the image list through setResult.
 */
package com.ralnodor.passenger.program.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.CarTypeBean;
import com.ralnodor.passenger.bean.CarTypeInfo;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.bean.UseCarType;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.helper.PermissionManger;
import com.ralnodor.passenger.common.utils.LogUtil;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.common.view.NoScrollGridView;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.program.main.adapter.GvImageAdapter;
import com.ralnodor.passenger.program.main.adapter.UseCarTypeAdapter;
import com.ralnodor.passenger.program.main.adapter.UseCarTypeExplainAdapter;
import com.ralnodor.passenger.program.main.bean.UseCarTypeBean;
import com.ralnodor.passenger.program.main.bean.UseCarTypeData;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.IHttpRequest;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;
import com.ralnodor.passenger.volley.VolleyHttp;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用车类型
 */
public class UseCarTypeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys the caller uses: KEY_USE_TYPE carries a serializable UseCarType with earlier
     * choices, KEY_IMAGE an ArrayList of LocalMedia, and KEY_SHOW_REMOTE a boolean that shows the
     * remote-command toggle.
     */
    public static final String KEY_USE_TYPE = "key_use_type";
    public static final String KEY_TYPE = "key_type";
    /**
     * Values written into useType: group 1 sets duty, group 2 administrative, group 3 zhifazhiqin
     * and group 4 common_duty. confirm only asks for a car-type tag when useType is
     * administrative.
     */
    public static final String KEY_TYPE_DUTY = "duty";
    public static final String KEY_TYPE_OFFICIAL = "official";
    public static final String KEY_TYPE_ADMINISTRATIVE = "administrative";
    public static final int KEY_DEFAULTPOSITION = 100;
    public static final String KEY_TYPE_COMMON_DUTY = "common_duty";
    public static final String KEY_TYPE_ZFZQ = "zhifazhiqin";
    public static final String KEY_IMAGE = "key_image";
    public static final String KEY_SHOW_REMOTE = "key_show_remote";

    private int defaultPosition = KEY_DEFAULTPOSITION;
    /**
     * The four category lists are cleared and refilled by the use-type response. restoreSelection
     * searches them in the order they are declared here.
     */
    private List<UseCarTypeData> unitReservedList = new ArrayList<>();//单位保留用车
    private List<UseCarTypeData> comprehensiveLawList = new ArrayList<>();//综合执法用车
    private List<UseCarTypeData> lawEnforcementList = new ArrayList<>();//执法执勤用车
    private List<UseCarTypeData> generalOfficialList = new ArrayList<>();//一般公务用车
    /**
     * Holds one entry per explainTagNames element, in the same order, so gridExplain position i
     * maps to explainTagNames[i].
     */
    private List<UseCarTypeData> explainList = new ArrayList<>();

    private LinearLayout layoutCarType1;
    private NoScrollGridView gridCarType1;
    private LinearLayout layoutCarType2;
    private NoScrollGridView gridCarType2;
    private LinearLayout layoutCarType3;
    private NoScrollGridView gridCarType3;
    private LinearLayout layoutCarType4;
    private NoScrollGridView gridCarType4;
    private NoScrollGridView gridExplain;
    private NoScrollGridView gridImage;
    private TextView textUseCarTypeInfo;//用车类型名称及说明
    private TextView textCarType;
    private EditText editExplain;//用车说明
    /**
     * Tag texts that a tap in gridExplain appends to editExplain or swaps into it.
     */
    private String[] explainTagNames = {"机要通信", "应急保障", "重大会议", "综合执法", "业务用车", "其他公务"};//用车说明标签

    private TextView textExplainNum;
    private TextView textConfirmed;//确定
    private LinearLayout layoutRemote;//是否远程指挥
    private TextView textIsRemote;//是否远程指挥
    private UseCarTypeAdapter unitAdapter;
    private UseCarTypeAdapter administrativeAdapter;
    private UseCarTypeAdapter enforceAdapter;
    private UseCarTypeAdapter generalAdapter;
    private UseCarTypeExplainAdapter explainAdapter;
    private GvImageAdapter imageAdapter;

    /**
     * The selection state that confirm copies into the result. useCarTypeId and useCarTypeName
     * come from a category key split on "-". carTypeId and carTypeName come from the tag picker.
     */
    private String useCarTypeName;
    private String useCarTypeId;
    private String carTypeName;
    private String carTypeId;
    private String useExplain;

    private ArrayList<LocalMedia> imageList = new ArrayList<>();
    private String useType = KEY_TYPE_DUTY;
    /**
     * 1 means remote-command use and 9 means not. The value is forced to 9 when the toggle is
     * hidden.
     */
    private int isRemote = 9;

    private boolean showRemote = false;
    /**
     * Index of the last tapped or restored explanation tag, or -1 for none. The tag grid uses it
     * to replace that tag's text instead of appending a second tag.
     */
    private int selectedExplainIndex = -1;
    /**
     * Set when loadCarTypeTags starts and cleared on both success and failure. Taps on group 2 and
     * on textCarType are ignored while it is set, so only one tag picker is requested at a time.
     */
    private boolean requesting = false; //是否正在网络请求
    /**
     * Written only by the area-check response and read by the use-type response. It stays false
     * until the area check succeeds.
     */
    private boolean  isSpecialArea;//当前地区是否只能使用一般公务用车

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usecartype);
        setTitle("用车类型");

        // Views must be looked up before initData, because that method fills them right
        // away.
        initViews();
        initData();

        // The two requests run without waiting for each other, so the outcome depends on which
        // answers first. If the area check answers first and reports a limited area, the use-type
        // response selects the first general-official item. If it answers later, handleAreaCode
        // reselects that item and overwrites a default or restored choice.
        loadUseCarTypes();
        checkAreaCode();
    }


    /**
     * Binds every view used later. Only the confirm button gets its listener here; all other
     * listeners are attached in initData.
     */
    private void initViews() {
        layoutCarType1 = (LinearLayout) findViewById(R.id.linear_use_car1);
        gridCarType1 = (NoScrollGridView) findViewById(R.id.gridview1);

        layoutCarType2 = (LinearLayout) findViewById(R.id.linear_use_car2);
        gridCarType2 = (NoScrollGridView) findViewById(R.id.gridview2);

        layoutCarType3 = (LinearLayout) findViewById(R.id.linear_use_car3);
        gridCarType3 = (NoScrollGridView) findViewById(R.id.gridview3);

        layoutCarType4 = (LinearLayout) findViewById(R.id.linear_use_car4);
        gridCarType4 = (NoScrollGridView) findViewById(R.id.gridview4);

        gridExplain = (NoScrollGridView) findViewById(R.id.gridview_explain);
        gridImage = (NoScrollGridView) findViewById(R.id.gridview_img);

        textCarType = (TextView) findViewById(R.id.text_car_type);

        textUseCarTypeInfo = (TextView) findViewById(R.id.text_use_car_type_info);
        editExplain = (EditText) findViewById(R.id.edit_explain);
        textExplainNum = (TextView) findViewById(R.id.tv_text_num);
        textConfirmed = (TextView) findViewById(R.id.text_confirmed);
        layoutRemote = (LinearLayout) findViewById(R.id.linear_is_remote);
        textIsRemote = (TextView) findViewById(R.id.tv_is_remote);

        textConfirmed.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // A null extra leaves all selection fields at their defaults, so the use-type response
        // falls back to choosing a default item.
        UseCarType useCarType = (UseCarType) intent.getSerializableExtra(KEY_USE_TYPE);
        if (useCarType!=null) {
            carTypeName = useCarType.getCarType();
            carTypeId = useCarType.getCarTypeId();
            useType = useCarType.getUseType();
            useCarTypeName = useCarType.getUseCarType();
            useCarTypeId = useCarType.getUseCarTypeId();
            useExplain = useCarType.getUseExplain();
            isRemote = useCarType.getIsRemote();
        }

        imageList = intent.getParcelableArrayListExtra(KEY_IMAGE);
        if (imageList == null) imageList = new ArrayList<>();  // the older order screens send no images
        showRemote = intent.getBooleanExtra(KEY_SHOW_REMOTE, false);

        // The tag text is shown only when both the id and the name were restored. Otherwise
        // textCarType keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(carTypeId) && !TextUtils.isEmpty(carTypeName)) {
            textCarType.setVisibility(View.VISIBLE);
            textCarType.setText(carTypeName);
        }
        if (!TextUtils.isEmpty(useExplain)) {
            editExplain.setText(useExplain);
        }
        // When the toggle is hidden, isRemote is reset to 9, so a restored 1 is never returned.
        if (showRemote) {
            layoutRemote.setVisibility(View.VISIBLE);
            if (isRemote == 1) {//是远程指挥用车
                textIsRemote.setTextColor(ContextCompat.getColor(UseCarTypeActivity.this, R.color.white));
                textIsRemote.setBackgroundResource(R.drawable.btn_press_blue_bg);
            } else {
                textIsRemote.setTextColor(ContextCompat.getColor(UseCarTypeActivity.this, R.color.taobao_black));
                textIsRemote.setBackgroundResource(R.drawable.item_bg_box_white);
            }
        } else {
            layoutRemote.setVisibility(View.GONE);
            isRemote = 9;
        }
        // Groups 2 and 3 depend on the user's is_law and is_duty flags. Group 1 is left visible
        // here and is hidden only by the area check.
        if (MyInfoHelper.getInstance().getUserInfo().getIs_law() == 1) {
            layoutCarType2.setVisibility(View.VISIBLE);
        } else {
            layoutCarType2.setVisibility(View.GONE);
        }
        if (MyInfoHelper.getInstance().getUserInfo().getIs_duty() == 1) {
            layoutCarType3.setVisibility(View.VISIBLE);
        } else {
            layoutCarType3.setVisibility(View.GONE);
        }
        //地区编码不是360000的用户可以使用一般公务用车
        if (!MyInfoHelper.getInstance().getUserInfo().getArea_code().equals("360000")) {
            layoutCarType4.setVisibility(View.VISIBLE);
        } else {
            layoutCarType4.setVisibility(View.GONE);
        }

        // The adapter receives the current imageList. onActivityResult replaces that list and
        // passes the new one through setData.
        imageAdapter = new GvImageAdapter(UseCarTypeActivity.this, imageList);
        gridImage.setAdapter(imageAdapter);

        // All four category adapters start empty. They get data only from selectItem or
        // restoreSelection after the use-type response.
        unitAdapter = new UseCarTypeAdapter(UseCarTypeActivity.this);
        gridCarType1.setAdapter(unitAdapter);

        administrativeAdapter = new UseCarTypeAdapter(UseCarTypeActivity.this);
        gridCarType2.setAdapter(administrativeAdapter);

        enforceAdapter = new UseCarTypeAdapter(UseCarTypeActivity.this);
        gridCarType3.setAdapter(enforceAdapter);

        generalAdapter = new UseCarTypeAdapter(UseCarTypeActivity.this);
        gridCarType4.setAdapter(generalAdapter);

        explainAdapter = new UseCarTypeExplainAdapter(UseCarTypeActivity.this);
        gridExplain.setAdapter(explainAdapter);

        // Every tag whose text appears in the restored explanation is flagged as selected, but
        // selectedExplainIndex ends at the last match. For example, an explanation containing 机要通信
        // and 重大会议 flags indices 0 and 2, and selectedExplainIndex becomes 2.
        explainList.clear();
        for (int i = 0; i < explainTagNames.length; i++) {
            UseCarTypeData explain = new UseCarTypeData();
            explain.setVal(explainTagNames[i]);
            if (!TextUtils.isEmpty(useExplain) && useExplain.contains(explainTagNames[i])) {
                explain.setIs_select(true);
                selectedExplainIndex = i;
            } else {
                explain.setIs_select(false);
            }
            explainList.add(explain);
        }
        explainAdapter.setData(explainList);

        gridCarType1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every group except group 2 clears the car tag through clearCarTypeTag. Group 2
                // keeps its tag and asks for a new one instead.
                useType = KEY_TYPE_DUTY;
                clearCarTypeTag();
                selectItem(i,unitReservedList);
            }
        });
        gridCarType2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // While a tag request is pending the tap does nothing. Otherwise the item is
                // selected and the tag picker opens. The previous carTypeId stays until a new tag
                // is picked.
                if (!requesting) {
                    useType = KEY_TYPE_ADMINISTRATIVE;
                    selectItem(i,comprehensiveLawList);
                    loadCarTypeTags();
                }
            }
        });
        gridCarType3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                useType = KEY_TYPE_ZFZQ;
                clearCarTypeTag();
                selectItem(i,lawEnforcementList);
            }
        });
        gridCarType4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                useType = KEY_TYPE_COMMON_DUTY;
                clearCarTypeTag();
                selectItem(i,generalOfficialList);
            }
        });
        // If the tapped tag's text is already in the box, only the highlight moves. If the
        // previously selected tag's text is present, String.replace swaps every occurrence of it
        // and trims the result. Otherwise the tag is appended with two spaces around it. For
        // example, "送文件" plus tap 应急保障 gives "送文件  应急保障  ", and a later tap on 重大会议 gives "送文件
        // 重大会议".
        gridExplain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Guards against a position beyond the tag list.
                if (explainList.size() > i) {
                    String str = explainList.get(i).getVal();
                    String strExplain = editExplain.getText().toString();
                    if (!strExplain.contains(str)) {
                        if (selectedExplainIndex >= 0 && strExplain.contains(explainList.get(selectedExplainIndex).getVal())) {
                            strExplain = strExplain.replace(explainList.get(selectedExplainIndex).getVal(), str).trim();
                            editExplain.setText(strExplain);
                        } else {
                            if (TextUtils.isEmpty(strExplain)) {
                                editExplain.setText(str + "  ");
                            } else {
                                if (strExplain.endsWith("  ")) {
                                    editExplain.setText(strExplain + str + "  ");
                                } else {
                                    editExplain.setText(strExplain + "  " + str + "  ");
                                }
                            }
                        }
                        // Moves the cursor to the end after the text is replaced programmatically.
                        editExplain.setSelection(editExplain.getText().toString().length());
                    }
                    // Clears every flag, then marks the tapped tag, so the tag grid shows a single
                    // highlight.
                    for (int j = 0; j < explainList.size(); j++) {
                        explainList.get(j).setIs_select(false);
                    }
                    explainList.get(i).setIs_select(true);
                    explainAdapter.setData(explainList);
                    selectedExplainIndex = i;
                }
            }
        });

        textCarType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!requesting) {
                    loadCarTypeTags();
                }
            }
        });
        textIsRemote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between 1 and 9. Any other restored value, such as 0, becomes 1 on the
                // first tap.
                isRemote = isRemote == 1 ? 9 : 1;
                if (isRemote == 1) {//是远程指挥用车
                    textIsRemote.setTextColor(ContextCompat.getColor(UseCarTypeActivity.this, R.color.white));
                    textIsRemote.setBackgroundResource(R.drawable.btn_press_blue_bg);
                } else {
                    textIsRemote.setTextColor(ContextCompat.getColor(UseCarTypeActivity.this, R.color.taobao_black));
                    textIsRemote.setBackgroundResource(R.drawable.item_bg_box_white);
                }
            }
        });
        editExplain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the current length against 100. Nothing in this listener rejects longer
                // text.
                textExplainNum.setText(charSequence.length() + "/100");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed text is what confirm checks, so an explanation made only of spaces
                // counts as empty.
                useExplain = editable.toString().trim();
            }
        });
    }

    /**
     * Resets the tag id and name and hides the tag view. The placeholder text is what appears if
     * loadCarTypeTags later shows the view before a pick.
     */
    private void clearCarTypeTag() {
        carTypeName = "";
        carTypeId = "";
        textCarType.setText("请选择车型标签");
        textCarType.setVisibility(View.GONE);
    }

    /**
     * Looks up the restored useCarTypeId by comparing it with the part of each key before the
     * first "-". Groups are searched in order 1 to 4, stopping at the first match. For example,
     * key "12-公务接待" with saved id "12" is marked, and the id and name become "12" and "公务接待". This
     * method does not clear other flags. With no match, nothing is marked and the info text stays
     * unchanged.
     */
    private void restoreSelection() {
        UseCarTypeData useCarTypeData = null;
        for (int i=0;i<unitReservedList.size();i++){
            if (!TextUtils.isEmpty(unitReservedList.get(i).getKey())){
                String strSplit[] = unitReservedList.get(i).getKey().split("-");
                // A key made only of dashes, such as "-", splits into an empty array, and this
                // check skips it.
                if (strSplit.length>0){
                    if (strSplit[0].equals(useCarTypeId)){
                        unitReservedList.get(i).setIs_select(true);
                        useCarTypeData = unitReservedList.get(i);
                        break;
                    }
                }
            }
        }
        if (useCarTypeData==null){
            for (int i=0;i<comprehensiveLawList.size();i++){
                if (!TextUtils.isEmpty(comprehensiveLawList.get(i).getKey())){
                    String strSplit[] = comprehensiveLawList.get(i).getKey().split("-");
                    if (strSplit.length>0){
                        if (strSplit[0].equals(useCarTypeId)){
                            comprehensiveLawList.get(i).setIs_select(true);
                            useCarTypeData = comprehensiveLawList.get(i);
                            break;
                        }
                    }
                }
            }
        }
        if (useCarTypeData==null){
            for (int i=0;i<lawEnforcementList.size();i++){
                if (!TextUtils.isEmpty(lawEnforcementList.get(i).getKey())){
                    String strSplit[] = lawEnforcementList.get(i).getKey().split("-");
                    if (strSplit.length>0){
                        if (strSplit[0].equals(useCarTypeId)){
                            lawEnforcementList.get(i).setIs_select(true);
                            useCarTypeData = lawEnforcementList.get(i);
                            break;
                        }
                    }
                }
            }
        }
        if (useCarTypeData==null){
            for (int i=0;i<generalOfficialList.size();i++){
                if (!TextUtils.isEmpty(generalOfficialList.get(i).getKey())){
                    String strSplit[] = generalOfficialList.get(i).getKey().split("-");
                    if (strSplit.length>0){
                        if (strSplit[0].equals(useCarTypeId)){
                            generalOfficialList.get(i).setIs_select(true);
                            useCarTypeData = generalOfficialList.get(i);
                            break;
                        }
                    }
                }
            }
        }
        // The id and name are replaced only when the key has at least two parts. A key such as
        // "12" keeps the name restored from the Intent.
        if (useCarTypeData!=null && !TextUtils.isEmpty(useCarTypeData.getKey())){
            String strSplit[] = useCarTypeData.getKey().split("-");
            if (strSplit.length>1){
                useCarTypeId = strSplit[0];
                useCarTypeName = strSplit[1];
            }
        }
        if (useCarTypeData!=null && !TextUtils.isEmpty(useCarTypeData.getVal())){
            // Literal backslash-n sequences in the value become real line breaks. The name and
            // description are joined with a full-width colon.
            String str = useCarTypeName+"："+useCarTypeData.getVal().replace("\\n","\n");
            textUseCarTypeInfo.setText(str);
        }
        // All four adapters are refreshed so each grid reflects its list's current flags.
        unitAdapter.setData(unitReservedList);
        administrativeAdapter.setData(comprehensiveLawList);
        enforceAdapter.setData(lawEnforcementList);
        generalAdapter.setData(generalOfficialList);
    }

    /**
     * Enforces a single selection across all four groups. Every flag is cleared first, then item
     * index of group is marked. An index past the end of group, including on an empty list, leaves
     * nothing selected and the info text unchanged.
     */
    private void selectItem(int index, List<UseCarTypeData> group){
        for (UseCarTypeData data : unitReservedList) {
            data.setIs_select(false);
        }
        for (UseCarTypeData data : comprehensiveLawList) {
            data.setIs_select(false);
        }
        for (UseCarTypeData data : lawEnforcementList) {
            data.setIs_select(false);
        }
        for (UseCarTypeData data : generalOfficialList) {
            data.setIs_select(false);
        }
        if (group.size()>index){
            group.get(index).setIs_select(true);
            if (!TextUtils.isEmpty(group.get(index).getKey())){
                String strSplit[] = group.get(index).getKey().split("-");
                // A key without "-" leaves the previous id and name in place. The info text then
                // shows the earlier name beside the new description.
                if (strSplit.length>1){
                    useCarTypeId = strSplit[0];
                    useCarTypeName = strSplit[1];
                }
            }
            String str = useCarTypeName+"："+group.get(index).getVal().replace("\\n","\n");
            textUseCarTypeInfo.setText(str);
        }
        unitAdapter.setData(unitReservedList);
        administrativeAdapter.setData(comprehensiveLawList);
        enforceAdapter.setData(lawEnforcementList);
        generalAdapter.setData(generalOfficialList);
    }

    /**
     * 加载用车类型
     */
    private void loadUseCarTypes() {
        // Asks for the use-type setting covering all groups. MyParseRules turns the response into
        // the UseCarTypeBean list that onSuccess casts.
        Map<String, String> params = new HashMap<>();
        params.put("all", "use_type_app");
        params.put("classify", "use_type_app_all");

        MyParseRules mRule = new MyParseRules(UseCarTypeBean.class);
        IHttpRequest req = new HttpRequest(UseCarTypeActivity.this, mRule);
        setLoadingVisible(true);
        req.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_SETTING_TOKEN&_refuladdress=getSettingApp", new JSONObject(params),
                new ResponseCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object msg) {
                        handleUseCarTypes((List<UseCarTypeBean>) msg);
                    }

                    private void handleUseCarTypes(List<UseCarTypeBean> list) {
                        setLoadingVisible(false);
                        unitReservedList.clear();
                        comprehensiveLawList.clear();
                        lawEnforcementList.clear();
                        generalOfficialList.clear();

                        // Entries are grouped by their key text. Entries with any other key are
                        // dropped, and a repeated key appends its items to the same list.
                        for (int i = 0; i < list.size(); i++) {
                            if ("综合执法用车".equals(list.get(i).getKey())) {
                                comprehensiveLawList.addAll(list.get(i).getUse_car_type());
                            } else if ("执法执勤用车".equals(list.get(i).getKey())) {
                                lawEnforcementList.addAll(list.get(i).getUse_car_type());
                            } else if ("一般公务用车".equals(list.get(i).getKey())) {
                                generalOfficialList.addAll(list.get(i).getUse_car_type());
                            } else if ("单位保留用车".equals(list.get(i).getKey())) {
                                unitReservedList.addAll(list.get(i).getUse_car_type());
                            }
                        }
                        // Without a restored id, the first item becomes the default: from the
                        // general-official group when the area is limited, otherwise from the
                        // unit-reserved group. clearCarTypeTag discards any restored tag in this
                        // branch.
                        if (TextUtils.isEmpty(useCarTypeId)){
                            if (isSpecialArea){
                                useType = KEY_TYPE_COMMON_DUTY;
                                clearCarTypeTag();
                                selectItem(0,generalOfficialList);
                            }else {
                                useType = KEY_TYPE_DUTY;
                                clearCarTypeTag();
                                selectItem(0,unitReservedList);
                            }
                        }else {
                            restoreSelection();
                        }
                    }

                    // On failure the lists stay empty, so no category can be selected and confirm
                    // keeps showing the use-type toast.
                    @Override
                    public void onFailure(Result r) {
                        super.onFailure(r);
                        setLoadingVisible(false);
                    }
                });
    }
    /**
     * 查询当前地区是否只能使用一般公务用车
     */
    private void checkAreaCode() {
        Map<String, String> params = new HashMap<>();
        // The session token is the only parameter the area check sends.
        params.put("ptoken", MyInfoHelper.getInstance().getPToken());

        VolleyHttp http = new VolleyHttp(this);
        http.postRaw("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190201154417&_token=YOUR_AREA_TOKEN&_refuladdress=isAreaCode", params,
                new ResponseCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object msg) {
                        handleAreaCode((JSONObject) msg);
                    }

                    private void handleAreaCode(JSONObject json) {
                        if (json!=null){
                            LogUtil.e("isAreaCode================="+json.toString());
                            // Only code "1" is accepted. optBoolean yields false when data is
                            // missing or not a boolean, which keeps every group available and
                            // hides the tag grid.
                            if ("1".equals(json.optString("code"))) {
                                isSpecialArea = json.optBoolean("data");
                                // In a limited area the explanation tag grid is shown and groups 1
                                // to 3 are hidden. Group 4 keeps the visibility initData set from
                                // the area code.
                                if (isSpecialArea){
                                    gridExplain.setVisibility(View.VISIBLE);
                                    layoutCarType1.setVisibility(View.GONE);
                                    layoutCarType2.setVisibility(View.GONE);
                                    layoutCarType3.setVisibility(View.GONE);
                                    //该地区只显示一般公务用车，默认选中一般公务用车
                                    useType = KEY_TYPE_COMMON_DUTY;
                                    clearCarTypeTag();
                                    selectItem(0,generalOfficialList);
                                }else {
                                    gridExplain.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Result r) {
                        super.onFailure(r);
                        setLoadingVisible(false);
                    }
                });
    }

    /**
     * 获取车型标签
     */
    private void loadCarTypeTags() {
        Map<String, String> params = new HashMap<>();
        // Builds where_json as {"key2":["like","%car_kind%"]}, the filter sent to the setting
        // service.
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put("like");
        jsonArray.put("%car_kind%");
        try {
            json.put("key2", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("where_json", json.toString());

        MyParseRules mRule = new MyParseRules(CarTypeBean.class);
        IHttpRequest req = new HttpRequest(UseCarTypeActivity.this, mRule);
        setLoadingVisible(true);
        // Set before posting so that repeated taps during the request are ignored. Both callbacks
        // clear it.
        requesting = true;
        req.postAll("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_SETTING_TOKEN&_refuladdress=getSetting", new JSONObject(params),
                new ResponseCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object msg) {
                        handleCarTypeBean((CarTypeBean) msg);
                    }

                    private void handleCarTypeBean(CarTypeBean carTypeBean) {
                        setLoadingVisible(false);
                        requesting = false;
                        // Only the first returned entry is used. Its val is itself a JSON array of
                        // CarTypeInfo, which Gson parses. With an empty list or an empty val, no
                        // picker opens.
                        if (carTypeBean != null && carTypeBean.getList() != null && carTypeBean.getList().size() > 0) {
                            String tag = carTypeBean.getList().get(0).getVal();
                            if (!TextUtils.isEmpty(tag)) {
                                final List<CarTypeInfo> carTypeInfos = new GsonBuilder().create().fromJson(tag, new TypeToken<List<CarTypeInfo>>() {
                                }.getType());
                                if (carTypeInfos.size()>0){
                                    textCarType.setVisibility(View.VISIBLE);
                                }else {
                                    textCarType.setVisibility(View.GONE);
                                }
                                // The option strings keep the order of carTypeInfos, so the picker
                                // index options1 points straight into that list.
                                List<String> options1Items = new ArrayList<>();
                                for (CarTypeInfo carTypeInfo : carTypeInfos) {
                                    options1Items.add(carTypeInfo.getVal());
                                }

                                //加载选择器
                                OptionsPickerView pvOptions = new OptionsPickerView
                                        .Builder(UseCarTypeActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                                    @Override
                                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                        // Only a confirmed pick changes the tag. Dismissing the
                                        // picker keeps the previous id and name.
                                        carTypeId = carTypeInfos.get(options1).getKey();
                                        carTypeName = carTypeInfos.get(options1).getVal();
                                        textCarType.setText(carTypeName);
                                    }
                                })
                                        .setTitleText("选择车型标签")
                                        .setLineSpacingMultiplier(2)
                                        .build();

                                pvOptions.setPicker(options1Items);
                                pvOptions.show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Result r) {
                        super.onFailure(r);
                        setLoadingVisible(false);
                        requesting = false;
                    }
                });
    }

    /**
     * 确定
     */
    private void confirm() {
        // Checks run in order: use-type name, then the tag (only for the administrative group),
        // then the explanation. The first failing check shows a toast and the screen stays open.
        if (useCarTypeName==null || useCarTypeName.equals("")){
            ToastUtil.showToast("请选择用车类型！");
        }else if (KEY_TYPE_ADMINISTRATIVE.equals(useType) && TextUtils.isEmpty(carTypeId)){
            ToastUtil.showToast("请先选择车型标签！");
        }else if (useExplain==null || useExplain.equals("")){
            ToastUtil.showToast("请输入用车说明！");
        }else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            UseCarType useCarType = new UseCarType();
            useCarType.setCarType(carTypeName);
            useCarType.setCarTypeId(carTypeId);
            useCarType.setUseType(useType);
            useCarType.setUseCarType(useCarTypeName);
            useCarType.setUseCarTypeId(useCarTypeId);
            useCarType.setUseExplain(useExplain);
            useCarType.setIsRemote(isRemote);
            // The result uses the keys "use_car_type" and "image", not the extra keys this screen
            // was started with.
            bundle.putSerializable("use_car_type",useCarType);
            bundle.putParcelableArrayList("image",imageList);
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is registered with this listener.
        switch (view.getId()) {
            case R.id.text_confirmed:
                confirm();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 188 is handled. Its picked media replace imageList, and the image grid
        // receives the new list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188://照片
                    imageList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia result : imageList){
                        LogUtil.e("result.getCompressPath()==========="+result.getCompressPath());
                    }
                    imageAdapter.setData(imageList);
                    break;
            }
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the permission result on to PermissionManger after the base class handles it.
        PermissionManger.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}

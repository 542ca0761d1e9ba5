/*
 * Fetches a list of approvers from the server and returns the adapter's data to the caller.
 * onCreate sets up the views, then the list. initList creates the adapter and starts the POST
 * request at once, and the success callback fills the adapter. The confirm button sends
 * adapter.getData() back under "check_people" with RESULT_OK, or shows a toast when that data is
 * null.
 */
package com.ralnodor.passenger.program.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.PassengerInfo;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.helper.PermissionManger;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.program.main.adapter.SelectCheckPeopleAdapter;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectCheckPeopleActivity extends BaseActivity {

    private RecyclerView approverList;
    private TextView confirmText;
    private SelectCheckPeopleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_check_people);
        setTitle("用车审批");
        initViews();
        initList();
    }

    private void initViews(){
        approverList = (RecyclerView) findViewById(R.id.rv_spy);
        confirmText = (TextView) findViewById(R.id.text_confirmed);
        // The listener uses adapter, which initList creates right after this; it runs only on a
        // tap, by which time adapter is set.
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a null value is rejected; anything else is passed back as a Serializable
                // under "check_people".
                if(adapter.getData()==null) {
                    ToastUtil.showToast("请选择审核人！");
                }else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("check_people",adapter.getData());
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
    private void initList(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        approverList.setLayoutManager(layoutManager);
        adapter = new SelectCheckPeopleAdapter(this);
        approverList.setAdapter(adapter);
        loadApprovers();
    }
    private void loadApprovers(){
        // The only parameter is the stored ptoken; concatenating it with "" turns a null token
        // into the text "null".
        Map<String,String> params=new HashMap<>();
        params.put("ptoken",MyInfoHelper.getInstance().getPToken()+"");
        // The parser is built from PassengerInfo.class, and onSuccess then casts the response to a
        // List of PassengerInfo.
        MyParseRules<PassengerInfo> myParser=new MyParseRules(PassengerInfo.class);
        HttpRequest request =new HttpRequest(this,myParser);
        request.post("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190201154417&_token=YOUR_API_TOKEN&_refuladdress=change_part_approval",new JSONObject(params),new ResponseCallback(){

            @Override
            public void onSuccess(Object response) {
                showPassengers((List<PassengerInfo>) response);
            }

            @Override
            public void onStart() {
            }

            public void showPassengers(List<PassengerInfo> passengers) {
                // A null list leaves the adapter's current data in place.
                if (passengers!=null) {
                    adapter.setData(passengers);
                }
            }

            @Override
            public void onFailure(Result errResult) {
                // Failure handling is left to ResponseCallback's own onFailure.
                super.onFailure(errResult);
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        PermissionManger.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("log","onRequestPermissionsResult SelectCheckPeopleActivity================================");
    }
}

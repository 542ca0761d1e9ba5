/*
 * Receives callbacks from the push SDK's intent service and turns them into app actions. A
 * pass-through payload is decoded into a string and posted on EventBus as a HandleTc event. When
 * no user is logged in but a login name and password are stored, the payload callback and the
 * client-ID callback both start the same HTTP relogin. A successful relogin stores the returned
 * UserInfo through MyInfoHelper and sends a message to MyApplication. Command results are logged,
 * and two action types are decoded further first; the remaining callbacks only log.
 */
package com.ralnodor.passenger.service;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.ralnodor.passenger.application.MyApplication;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.bean.UserInfo;
import com.ralnodor.passenger.common.eventbus.HandleTc;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DemoIntentService extends GTIntentService {
    private static final String TAG = "GetuiSdkDemo";
    private Context context;
    public DemoIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    	this.context = context;
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    	Log.e(TAG, "onReceiveMessageData \u63a5\u6536\u5230\u900f\u4f20\u6d88\u606f-----> GTTransmitMessage = " + msg);
		this.context = context;
		String appid = msg.getAppid();
    	String taskid = msg.getTaskId();
    	String messageid = msg.getMessageId();
    	byte[] payload = msg.getPayload();
    	String pkg = msg.getPkgName();
    	String cid = msg.getClientId();

		Log.e(TAG, "onReceiveMessageData: ======================1111111111===================");
		// With a null payload nothing is posted and no relogin is attempted.
		if (payload != null) {
			// Decodes with the platform default charset, which is UTF-8 on Android.
			String data = new String(payload);
			Log.e(TAG, "onReceiveMessageData: ========================22222222222222====================");
			// Both branches post the same HandleTc event, so subscribers receive the payload
			// whether or not a user is logged in. The logged-out branch posts first and only then
			// sends the relogin request.
			if(MyInfoHelper.getInstance().isLogin()){
				EventBus.getDefault().post(new HandleTc(data));
			}else{
				EventBus.getDefault().post(new HandleTc(data));
				//未登录则去登录
				String loginName = MyInfoHelper.getInstance().getLoginName();
				String loginPwd = MyInfoHelper.getInstance().getLoginPwd();
				// Relogin runs only when both the stored login name and the stored password are
				// non-empty; otherwise the payload is posted and nothing else happens.
				if(!TextUtils.isEmpty(loginName)&&!TextUtils.isEmpty(loginPwd)){
					login(loginName,loginPwd);
				}
			}
		}
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    	Log.e(TAG, "onNotificationMessageArrived \u63a5\u6536\u5230\u901a\u77e5\u6d88\u606f----> GTNotificationMessage = " + msg);
    }

    @Override
	public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
		Log.e(TAG, "onNotificationMessageClicked ----> GTNotificationMessage = "  + msg);
	}

	@Override
    public void onReceiveClientId(Context context, String clientid) {
    	Log.e(TAG, "onReceiveClientId ----> clientid = " + clientid);
		// A new client ID is a second trigger for the same relogin, and it only acts when no user
		// is logged in. A logged-in session is left untouched.
		if(!MyInfoHelper.getInstance().isLogin()){
			Log.e(TAG, "login: onReceiveClientId login--------------" );
			String loginName = MyInfoHelper.getInstance().getLoginName();
			String loginPwd = MyInfoHelper.getInstance().getLoginPwd();
			if(!TextUtils.isEmpty(loginName)&&!TextUtils.isEmpty(loginPwd)){
				login(loginName,loginPwd);
			}
		}
    }

	/**
	 * Sends the credentials as a JSON body with the keys "username" and "password", and
	 * MyParseRules parses the response into a UserInfo. On failure the callback only runs the
	 * default ResponseCallback handling, and nothing here retries.
	 */
	private void login(String loginName,String password){
		Map<String, String> map = new HashMap();
		map.put("username", loginName);
		map.put("password", password);
		HttpRequest httpRequest = new HttpRequest(this, new MyParseRules<>(UserInfo.class));
		httpRequest.post("https://203.0.113.1:443/baseifsys/thirdparty/restful/send?_servicecode=20190201154417&_token=YOUR_TOKEN&_refuladdress=login", new JSONObject(map), new ResponseCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object body) {
				// The cast relies on MyParseRules having produced a UserInfo for this request.
				UserInfo user = (UserInfo) body;
				saveLoginUser(user);
			}

			@Override
			public void onFailure(Result result) {
				super.onFailure(result);
			}

			// Adds the credentials that were just sent, plus role_id, to the server's UserInfo
			// before storing it. role_id is read from the stored user info before saveUserInfoToSp
			// overwrites it, so this order keeps the old role. The user is then kept in memory and
			// in storage, and a Message with what = 1 and no target handler goes to
			// MyApplication.sendMessage.
			private void saveLoginUser(UserInfo user) {
				user.setLoginName(loginName);
				user.setLoginPwd(password);
				user.setRole_id(MyInfoHelper.getInstance().getUserInfoToSp().getRole_id());
				MyInfoHelper.getInstance().setUserInfo(user);
				MyInfoHelper.getInstance().saveUserInfoToSp(user);
				MyApplication.sendMessage(Message.obtain(null, 1));
			}
		});
	}

	@Override
    public void onReceiveOnlineState(Context context, boolean online) {
    	Log.d(TAG, "onReceiveOnlineState ----> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    	Log.d(TAG, "onReceiveCommandResult ----> GTCmdMessage = " + cmdMessage);

    	// Only the two actions below get further handling; any other command result is just the
    	// log line above.
    	int action = cmdMessage.getAction();

    	// 10009: set tag result, 10006: third-party feedback
    	if(action == 10009) {
        	// The casts assume the SDK delivers action 10009 as a SetTagCmdMessage and 10006 as a
        	// FeedbackCmdMessage; any other subclass here would throw ClassCastException.
        	handleSetTagResult((SetTagCmdMessage)cmdMessage);
        } else if (action == 10006) {
        	handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        String text = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25, \u672a\u77e5\u5f02\u5e38";
        // The code string is parsed to an int to choose a fixed message text. A code not listed
        // keeps the initial text, and the result is only logged, never shown or acted on.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "\u8bbe\u7f6e\u6807\u7b7e\u6210\u529f";
                break;

            case 20001:
                text = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25, tag\u6570\u91cf\u8fc7\u5927, \u6700\u5927\u4e0d\u80fd\u8d85\u8fc7200\u4e2a";
                break;

            case 20002:
                text = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25, \u9891\u7387\u8fc7\u5feb, \u4e24\u6b21\u95f4\u9694\u5e94\u5927\u4e8e1s\u4e14\u4e00\u5929\u53ea\u80fd\u6210\u529f\u8c03\u7528\u4e00\u6b21";
                break;

            case 20003:
                text = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25, \u6807\u7b7e\u91cd\u590d";
                break;

            case 20004:
                text = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25, \u670d\u52a1\u672a\u521d\u59cb\u5316\u6210\u529f";
                break;

            case 20005:
                text = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25, \u672a\u77e5\u5f02\u5e38";
                break;

            case 20006:
                text = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25, tag \u4e3a\u7a7a";
                break;

            case 20008:
                text = "\u8fd8\u672a\u767b\u9646\u6210\u529f";
                break;

            case 20009:
                text = "\u8be5\u5e94\u7528\u5df2\u7ecf\u5728\u9ed1\u540d\u5355\u4e2d,\u8bf7\u8054\u7cfb\u552e\u540e\u652f\u6301!";
                break;

            case 20010:
                text = "\u5df2\u5b58 tag \u8d85\u8fc7\u9650\u5236";
                break;

            default:
                break;
        }

        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Copies every field of the feedback message into one multi-line log entry and does nothing
     * else with them.
     */
    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }
}

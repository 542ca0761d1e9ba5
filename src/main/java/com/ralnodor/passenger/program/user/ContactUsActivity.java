/*
 * Shows a static contact page with three tappable areas. The contact row asks for call permission,
 * then shows a confirmation dialog before calling a fixed number. The agreement and privacy links
 * open WebViewActivity, passing a title and a page address as intent extras. onCreate must run
 * initViews before initListeners, because the first listener is attached to the row that initViews
 * looks up. Permission results that reach the activity are handed to PermissionManger, the helper
 * the call flow checks through.
 */
package com.ralnodor.passenger.program.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.common.helper.PermissionManger;
import com.ralnodor.passenger.common.utils.CommonUtils;
import com.ralnodor.passenger.common.utils.DialogUtils;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.program.main.WebViewActivity;

public class ContactUsActivity extends BaseActivity {

    /**
     * Row that starts the call flow; it is assigned in initViews and read in initListeners, so it
     * stays null until onCreate has run both, in that order.
     */
    private LinearLayout contactLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        setTitle("关于我们");
        setTitleVisible(true);
        initViews();
        initListeners();
        // On Lollipop (API 21) and later, the status bar is made translucent so the layout draws
        // beneath it. The image_padding spacer is then resized to the height
        // CommonUtils.getPaddingHeight reports, to fill that strip. Any exception here is only
        // printed, so the page still opens.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                ImageView paddingView = findViewById(R.id.image_padding);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        CommonUtils.getPaddingHeight(ContactUsActivity.this));
                paddingView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        contactLayout = findViewById(R.id.linear_contactus);
    }

    private void initListeners() {
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone("0791-0000000");
            }
        });

        findViewById(R.id.tv_useagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserAgreement();
            }
        });

        findViewById(R.id.tv_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPolicy();
            }
        });
    }

    /**
     * Opens WebViewActivity with the key_title and key_url extras; LoginActivity builds the same
     * two intents, so a change to either page has to be made in both classes.
     */
    private void openUserAgreement() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("key_title", "用户协议");
        intent.putExtra("key_url", "http://www.passenger-site.example/jiangxi/protocol.html");
        startActivity(intent);
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("key_title", "隐私政策");
        intent.putExtra("key_url", "http://www.passenger-site.example/jiangxi/policy.html");
        startActivity(intent);
    }

    /**
     * The call runs through three gated steps: PermissionManger must report CALL_PHONE as held,
     * then the tip dialog shows the number with a cancel and a dial button, and only the right
     * button starts the call. The left button's handler is empty.
     */
    private void callPhone(String phone){
        PermissionManger.checkPermission(this, "", new String[]{
                Manifest.permission.CALL_PHONE
        }, new PermissionManger.HasPermissionListener() {
            @Override
            public void onHasPermission(String permissionType) {
                DialogUtils.showTipDialog(ContactUsActivity.this, "电话", phone, "取消", "拨打", true, new DialogUtils.TipDialogListener() {
                    @Override
                    public void onLeftOnclick(Dialog dialog) {

                    }

                    // The lint check is silenced because CALL_PHONE has already gone through
                    // PermissionManger before this dialog can appear.
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onRightOnclick(Dialog dialog) {
                        // ACTION_CALL places the call at once. If starting it throws, such as a
                        // SecurityException when the permission is missing, ACTION_DIAL is used
                        // instead, which only fills the number into the dialer for the user to
                        // confirm. NEW_TASK is set on both intents.
                        try {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                });
            }
        });
    }

    /**
     * Forwards every result to PermissionManger, the helper that callPhone uses for its permission
     * check; the log line only marks that a result arrived.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManger.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("log", "onRequestPermissionsResult ContactUsActivity================================");
    }
}

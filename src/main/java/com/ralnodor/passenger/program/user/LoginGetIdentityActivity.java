/*
 * Collects a real name and an ID number, checks that neither is empty, asks for the camera
 * permission, and then launches the face-login screen with both values as extras under request
 * code 101. When that screen returns RESULT_OK, this screen closes too, so the user goes back to
 * whatever was before it.
 */
package com.ralnodor.passenger.program.user;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.common.helper.PermissionManger;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.program.base.BaseActivity;

/**
 * 身份认证Activity，输入姓名和身份证号后进入人脸登录
 */
public class LoginGetIdentityActivity extends BaseActivity {
    private EditText realNameEdit;
    private EditText idCardEdit;
    private LinearLayout faceLoginLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_getidentity);
        setRightBtnVisible(false);
        setTitle("身份认证");
        initViews();
    }

    private void initViews() {
        realNameEdit = (EditText) findViewById(R.id.edit_real_name);
        idCardEdit = (EditText) findViewById(R.id.edit_id_card);
        faceLoginLayout = (LinearLayout) findViewById(R.id.linear_face_login);
        // Fields are validated in order, name first; only emptiness is checked, so whitespace-only
        // input passes TextUtils.isEmpty.
        faceLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = realNameEdit.getText().toString();
                if (TextUtils.isEmpty(realName)) {
                    ToastUtil.showToast("请输入真实姓名！");
                    return;
                }
                String idCard = idCardEdit.getText().toString();
                if (TextUtils.isEmpty(idCard)) {
                    ToastUtil.showToast("请输入身份证号！");
                    return;
                }
                startFaceLogin(realName, idCard);
            }
        });
    }

    private void startFaceLogin(final String realName, final String idCard) {
        // The listener runs only once the camera permission is held, so the face screen never
        // opens without camera access.
        PermissionManger.checkPermission(this, "", new String[]{Manifest.permission.CAMERA}, new PermissionManger.HasPermissionListener() {
            @Override
            public void onHasPermission(String permission) {
                Intent intent = new Intent(LoginGetIdentityActivity.this, LoginFaceDetectActivity.class);
                intent.putExtra(LoginFaceDetectActivity.CODE_REAL_NAME, realName);
                intent.putExtra(LoginFaceDetectActivity.CODE_ID_CARD, idCard);
                // Request code 101 must match the check in onActivityResult.
                startActivityForResult(intent, 101);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK comes from the face screen's account-login button after verification retries
        // run out; other results keep this screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                finish();
            }
        }
    }

    /***************************************权限校验*******************************************/
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system's permission result to PermissionManger, the helper that started the
        // request in startFaceLogin.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManger.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

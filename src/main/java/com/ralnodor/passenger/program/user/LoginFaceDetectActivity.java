/*
 * Runs a face-login screen: once the preview surface exists, the camera starts and preview frames
 * arrive in onPreviewFrame. That method throttles the frames and passes at most one at a time to a
 * background task, which turns the frame into a bitmap and looks for a single face. Back on the
 * main thread, the face is checked for confidence and eye spacing, cropped, Base64-encoded and
 * posted together with the name and ID number taken from the launching intent. An accepted face
 * triggers a login request that opens the main screen. A rejected face either re-enables detection
 * or, after repeated rejections, shows a dialog; the detecting flag and retryCount are shared
 * between the frame path and the network callbacks.
 */
package com.ralnodor.passenger.program.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.bean.UserInfo;
import com.ralnodor.passenger.common.helper.ActivityManager;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.helper.SharedPreferencesHelper;
import com.ralnodor.passenger.common.utils.Base64Utils;
import com.ralnodor.passenger.common.utils.DensityUtils;
import com.ralnodor.passenger.common.utils.DialogUtils;
import com.ralnodor.passenger.common.utils.ICamera;
import com.ralnodor.passenger.common.utils.LogUtil;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.program.main.MainActivity;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;
import com.ralnodor.passenger.volley.VolleyHttp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoginFaceDetectActivity extends BaseActivity implements Camera.PreviewCallback, TextureView.SurfaceTextureListener {
    //提示文字
    private TextView promptText;
    private ImageView pictureView;

    /**
     * Wrapper that opens the camera in onResume, starts the preview once the surface is ready,
     * converts preview frames to bitmaps and is closed in onPause.
     */
    private ICamera camera;
    private TextureView textureView;
    private RelativeLayout rootLayout;
    private LinearLayout loadingLayout2;
    private TextView loadingText2;

    /**
     * Overwritten in initViews from the intent extras, so it is null if the launcher did not
     * supply it; the value is sent unchanged in both requests.
     */
    private String realName = "";
    private String idCard = "";

    /**
     * Wall-clock time of the last accepted frame; together with detectIntervalMs it lets at most
     * one frame per 1500 ms start a detection.
     */
    private long lastDetectTime = 0;
    // 两次检测时间间隔.毫秒
    private static long detectIntervalMs = 1500;
    // 判断是否正在检测
    private boolean detecting = false;
    // 最小眼睛间距
    private static float minEyesDistance = 70;
    // 最大眼睛间距
    private static float maxEyesDistance = 120;
    /**
     * Compared with retryCount using >=, so the dialog appears on the sixth rejection: retryCount
     * climbs 0→5 over five rejected or empty responses, then 5>=5 holds.
     */
    private static float maxRetryCount = 5;
    private int retryCount = 0;

    /**
     * Both are recreated for every analysed frame inside the background task, sized to that
     * frame's bitmap and limited to one face.
     */
    private android.media.FaceDetector faceDetector;
    private android.media.FaceDetector.Face[] faces;
    /**
     * Latest detection task; it is cancelled in onPause and onDestroy.
     */
    private FaceDetectTask detectTask;

    /**
     * Frame analysed last; it is assigned on the main thread from the task's bitmap before
     * cropFace reads it.
     */
    private Bitmap frameBitmap;

    /**
     * Tracks whether the TextureView's surface exists, because the preview can only start after
     * onSurfaceTextureAvailable.
     */
    private boolean surfaceReady = false;

    /**
     * Extra keys that LoginGetIdentityActivity uses when it launches this screen.
     */
    public static String CODE_REAL_NAME = "real_name";
    public static String CODE_ID_CARD = "id_card";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(this).inflate(R.layout.activity_login_facedetect, null));
        initViews();
    }

    private void initViews() {
        camera = new ICamera();
        rootLayout = (RelativeLayout) findViewById(R.id.liveness_layout_rootRel);
        promptText = (TextView) findViewById(R.id.liveness_layout_promptText);
        pictureView = (ImageView) findViewById(R.id.iv_picture);
        textureView = (TextureView) findViewById(R.id.liveness_layout_textureview);
        // Surface callbacks drive the start of the preview, so this listener must be registered
        // before the surface becomes available.
        textureView.setSurfaceTextureListener(this);

        loadingLayout2 = (LinearLayout) findViewById(R.id.linear_load_base);
        loadingText2 = (TextView) findViewById(R.id.tv_loading);

        findViewById(R.id.image_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        realName = intent.getStringExtra(CODE_REAL_NAME);
        idCard = intent.getStringExtra(CODE_ID_CARD);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int cameraId;
        // Falls back to the rear camera on devices without a front-facing camera.
        if (!ICamera.hasFrontFacingCamera()) {
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        // openCamera returns null on failure; on success the texture view takes the layout params
        // computed by the camera wrapper, so the view matches the preview size.
        Camera openCamera = camera.openCamera(this, cameraId);
        if (openCamera != null) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);

            RelativeLayout.LayoutParams layoutParam = camera.getLayoutParam();
            textureView.setLayoutParams(layoutParam);
        } else {
            DialogUtils.showTipOneBtnDialog(this, "提示", "打开前置摄像头失败", "取消", "确定", true);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Example: a frame accepted at t=1000 ms, a frame at t=2000 is dropped (1000 < 1500), and
        // a frame at t=2600 is accepted, unless a verification request is still pending.
        if ((System.currentTimeMillis() - lastDetectTime) < detectIntervalMs || detecting) {
            return;
        }
        lastDetectTime = System.currentTimeMillis();
        startDetect(data, camera);
    }

    /**
     * 开始检测
     *
     * @param nv21
     * @param camera
     */
    private void startDetect(byte[] nv21, Camera camera) {
        // A new AsyncTask is needed for every frame because an AsyncTask instance can be executed
        // only once.
        detectTask = new FaceDetectTask();
        detectTask.execute(nv21, camera);
    }

    /**
     * Detection runs in doInBackground off the UI thread; the result is handled in onPostExecute
     * on the main thread, where views and frameBitmap are touched.
     */
    private class FaceDetectTask extends AsyncTask<Object, Void, FaceDetector.Face[]> {
        // 本次检测的那一帧，结果回到主线程时再交给 frameBitmap
        private Bitmap taskBitmap;

        @Override
        protected FaceDetector.Face[] doInBackground(Object... params) {
            return detectFaces(params);
        }

        @Override
        protected void onPostExecute(FaceDetector.Face[] faces) {
            onFaceDetected(faces);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The frame is converted to an RGB_565 bitmap because android.media.FaceDetector only
         * accepts that format; findFaces fills at most the one slot and leaves it null when no
         * face is found.
         */
        protected FaceDetector.Face[] detectFaces(Object... params) {
            byte[] nv21 = (byte[]) params[0];
            Camera camera = (Camera) params[1];
            Bitmap bitMap = LoginFaceDetectActivity.this.camera.getBitMap(nv21, camera, true, Bitmap.Config.RGB_565);
            faceDetector = new FaceDetector(bitMap.getWidth(), bitMap.getHeight(), 1);
            faces = new FaceDetector.Face[1];
            int faceCount = faceDetector.findFaces(bitMap, faces);
            LogUtil.e("检测到人脸数:" + faceCount);
            // The bitmap is kept on the task and published to frameBitmap only together with its
            // result, so cropFace uses the same frame the face coordinates came from.
            taskBitmap = bitMap;
            return faces;
        }

        /**
         * 回调方法
         *
         * @param faces
         */
        protected void onFaceDetected(FaceDetector.Face[] faces) {
            super.onPostExecute(faces);
            frameBitmap = taskBitmap;
            // faces[0] is null when findFaces found nothing.
            FaceDetector.Face face = faces[0];
            LogUtil.e("face========" + face);
            promptText.setText(getString(R.string.face_checking));
            if (face == null) {
                promptText.setText(getString(R.string.face_not_found));
                return;
            }
            // A face with confidence below 0.3 is treated as not found; the same variable is then
            // reused for the eye distance.
            float myEyesDistance = face.confidence();
            LogUtil.e("face.confidence()========" + face.confidence());
            if (myEyesDistance < 0.3) {
                promptText.setText(getString(R.string.face_not_found));
                return;
            }
            // Eye distance in bitmap pixels must lie within 70..120 inclusive. Example: 60 shows
            // "too small", 130 shows "too large", 90 is cropped and submitted; only this last path
            // calls checkFace, so the other cases leave detecting false and a later frame is
            // tried.
            myEyesDistance = face.eyesDistance();
            LogUtil.e("myEyesDistance========" + myEyesDistance);
            if (myEyesDistance < minEyesDistance) {
                promptText.setText(getString(R.string.face_too_small));
            } else if (myEyesDistance > maxEyesDistance) {
                promptText.setText(getString(R.string.face_too_large));
            } else {
                PointF mPoint = new PointF();
                face.getMidPoint(mPoint);
                LogUtil.e("mPoint.x========" + mPoint.x + "-----mPoint.y========" + mPoint.y);
                Bitmap faceBitmap = cropFace(myEyesDistance, mPoint);
                String baseCode = Base64Utils.bitmapToBase64(faceBitmap);
                checkFace(baseCode);
                return;
            }
        }
    }

    /**
     * 裁剪人脸
     *
     * @param distance
     * @param point
     * @return
     */
    private Bitmap cropFace(float distance, PointF point) {
        // The box extends twice the eye distance from the face midpoint on each side. Example:
        // distance 90 and midpoint (300,400) give left 120, right 480, top 220, bottom 580, a
        // 360x360 crop.
        float left = point.x - distance * 2;
        float right = point.x + distance * 2;
        float top = point.y - distance * 2;
        float bottom = point.y + distance * 2;
        int width = DensityUtils.deviceWidth(this);
        int height = DensityUtils.deviceHeight(this);
        // The edges are first clamped to the display size. Example: midpoint x 100 with distance
        // 80 gives left -60, which becomes 0, and a width of 260.
        if (left < 0) {
            left = 0;
        }
        if (right > width) {
            right = width;
        }
        if (top < 0) {
            top = 0;
        }
        if (bottom > height) {
            bottom = height;
        }
        float mWidth = right - left;
        float mHeight = bottom - top;
        // The size is then limited to what remains of the frame from the crop origin, because
        // Bitmap.createBitmap throws if x+width or y+height exceeds the source.
        if (mWidth > frameBitmap.getWidth() - left) {
            mWidth = frameBitmap.getWidth() - left;
        }
        if (mHeight > frameBitmap.getHeight() - top) {
            mHeight = frameBitmap.getHeight() - top;
        }
        // The casts truncate fractional coordinates toward zero.
        return Bitmap.createBitmap(frameBitmap, (int) left, (int) top, (int) mWidth, (int) mHeight);
    }

    /**
     * 人脸图像识别
     */
    private void checkFace(String baseCode) {
        String url = "https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190423161628&_token=YOUR_FACE_CHECK_TOKEN&_refuladdress=checkFace.do";
        // Form fields sent to the verification service: name, ID number and the Base64 face image.
        Map<String, String> params = new HashMap<>();
        params.put("name", realName);
        params.put("cardId", idCard);
        params.put("baseCode", baseCode);
        VolleyHttp http = new VolleyHttp(this);
        // Set before the request so that frames are ignored until a callback clears it; on a "1"
        // result it stays set, so detection stays stopped while the login request runs.
        detecting = true;
        // 日志中不输出token
        LogUtil.e("faceIdDetect url=================" + url.replaceAll("_token=[^&]*", "_token=***"));
        http.postRaw(url, params, new ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object response) {
                // The response is treated as a JSONObject; a null response counts as one failed
                // attempt.
                JSONObject jsObj = (JSONObject) response;
                if (jsObj != null) {
                    LogUtil.e("face_id_confirm=================" + jsObj.toString());
                    String ret = jsObj.optString("ret");
                    // Only ret "1" means verified; the name and ID number are saved in shared
                    // preferences under the face_detect keys before the login starts.
                    if ("1".equals(ret)) {
                        promptText.setText(LoginFaceDetectActivity.this.getString(R.string.verify_success));
                        SharedPreferencesHelper.getInstance().putString("face_detect_real_name", realName);
                        SharedPreferencesHelper.getInstance().putString("face_detect_id_card", idCard);
                        login(realName, idCard);
                    } else {
                        // When retries are exhausted, detecting stays true, so no more frames are
                        // analysed. The left button returns RESULT_OK, which makes
                        // LoginGetIdentityActivity close as well; the right button opens a fresh
                        // identity screen.
                        if (retryCount >= maxRetryCount) {
                            promptText.setText(LoginFaceDetectActivity.this.getString(R.string.verify_fail));
                            String message = jsObj.optString("msg");
                            DialogUtils.showTipDialog(LoginFaceDetectActivity.this, "提示",
                                    message + "，" + "是否修改身份认证信息后，再进行人脸认证？", "使用账号登录",
                                    "前往修改", false, false, false, true, false, new DialogUtils.TipDialogListener() {
                                        @Override
                                        public void onLeftOnclick(Dialog dialog) {
                                            LoginFaceDetectActivity.this.setResult(RESULT_OK);
                                            LoginFaceDetectActivity.this.finish();
                                        }

                                        @Override
                                        public void onRightOnclick(Dialog dialog) {
                                            Intent intent = new Intent(LoginFaceDetectActivity.this, LoginGetIdentityActivity.class);
                                            startActivity(intent);
                                            LoginFaceDetectActivity.this.finish();
                                        }
                                    });
                        } else {
                            // The rejection is counted and detecting is cleared, so the next frame
                            // past the interval is verified again.
                            retryCount++;
                            detecting = false;
                        }
                    }
                } else {
                    retryCount++;
                    detecting = false;
                }
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                // A transport failure only re-enables detection and does not count toward
                // retryCount.
                detecting = false;
            }
        });
    }

    /**
     * Shows the loading overlay, then posts is_face "1" with the name and ID number as a JSON
     * body; the response is parsed into UserInfo by MyParseRules.
     */
    private void login(String name, String id) {
        setLoadingVisible(true);
        setLoadingText("识别成功，登录中...");
        Map<String, String> map = new HashMap<>();
        map.put("is_face", "1");
        map.put("name", name);
        map.put("id_card", id);
        MyParseRules<UserInfo> parseRules = new MyParseRules<>(UserInfo.class);
        new HttpRequest(this, parseRules).post("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190201154417&_token=YOUR_LOGIN_TOKEN&_refuladdress=login", new JSONObject(map), new ResponseCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object response) {
                handleLoginResult((UserInfo) response);
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                LoginFaceDetectActivity.this.setLoadingVisible(false);
                // The right button closes the identity screen tracked by ActivityManager and this
                // screen; the left button only dismisses the dialog.
                DialogUtils.showTipDialog(LoginFaceDetectActivity.this, "提示", result.getMsg(), "取消", "使用账号登录", true, false, false, true, false, new DialogUtils.TipDialogListener() {
                    @Override
                    public void onLeftOnclick(Dialog dialog) {
                    }

                    @Override
                    public void onRightOnclick(Dialog dialog) {
                        ActivityManager.getInstance().finishActivity(LoginGetIdentityActivity.class);
                        LoginFaceDetectActivity.this.finish();
                    }
                });
            }

            /**
             * 登录成功处理
             * @param userInfo
             */
            private void handleLoginResult(UserInfo userInfo) {
                LoginFaceDetectActivity.this.setLoadingVisible(false);
                ToastUtil.showToast("登录成功！", Toast.LENGTH_LONG);
                // role_id is a comma-separated list collapsed to a single id: 93, 94 and 95 are
                // checked in that order, then is_check is mapped. If nothing matches, role_id is
                // kept unchanged. Example: "12,94,93" becomes "93".
                String[] role = userInfo.getRole_id().split(",");
                List<String> roleList = Arrays.asList(role);
                if (roleList.contains("93")) {
                    userInfo.setRole_id("93");
                } else if (roleList.contains("94")) {
                    userInfo.setRole_id("94");
                } else if (roleList.contains("95")) {
                    userInfo.setRole_id("95");
                } else if (userInfo.getIs_check().equals("1")) {
                    userInfo.setRole_id("3");
                } else if (userInfo.getIs_check().equals("2")) {
                    userInfo.setRole_id("57");
                } else if (userInfo.getIs_check().equals("4")) {
                    userInfo.setRole_id("4");
                } else if (userInfo.getIs_check().equals("7")) {
                    userInfo.setRole_id("1");
                } else if (userInfo.getIs_check().equals("9")) {
                    userInfo.setRole_id("2");
                }
                LogUtil.e("onSuccess: ====================" + userInfo.getRole_id());
                // The phone number becomes the saved login name and the saved password is blank,
                // since this login used no password.
                userInfo.setLoginName(userInfo.getPassenger_phone());
                userInfo.setLoginPwd("");
                MyInfoHelper.getInstance().setUserInfo(userInfo);
                MyInfoHelper.getInstance().saveUserInfoToSp(userInfo);
                MyInfoHelper.getInstance().saveLoginNameHistoryList(userInfo.getPassenger_phone());
                MyInfoHelper.getInstance().saveBeforeLoginAccount(userInfo.getPassenger_phone());
                MyInfoHelper.getInstance().saveBeforeLoginPwd("");
                // area_code goes to MainActivity; the account login screen and this screen are
                // then closed, so back navigation does not return to login.
                Intent intent = new Intent(LoginFaceDetectActivity.this, MainActivity.class);
                LogUtil.e("area_code: " + userInfo.getArea_code());
                intent.putExtra("area_code", userInfo.getArea_code());
                LoginFaceDetectActivity.this.startActivity(intent);
                ActivityManager.getInstance().finishActivity(LoginActivity.class);
                LoginFaceDetectActivity.this.finish();
            }
        });
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The preview starts once the surface exists, and actionDetect is given this activity,
        // whose onPreviewFrame handles frames.
        surfaceReady = true;
        startPreviewIfReady();
        camera.actionDetect(this);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        surfaceReady = false;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Guards against starting the preview before the surface exists.
     */
    private void startPreviewIfReady() {
        if (surfaceReady) {
            camera.startPreview(textureView.getSurfaceTexture());
        }
    }

    /**
     * Cancels any pending detection and releases the camera; finish() then ends the screen, so
     * leaving it in any way requires a new launch from the identity screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (detectTask != null) {
            detectTask.cancel(true);
            detectTask = null;
        }
        if (camera != null) {
            camera.closeCamera();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels a task again in case one is still referenced when the activity is destroyed.
        super.onDestroy();
        if (detectTask != null) {
            detectTask.cancel(true);
            detectTask = null;
        }
    }

    /**
     * Overrides BaseActivity to use this layout's own loading views; hiding only hides the
     * container and leaves the text's visibility as it was.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingLayout2.setVisibility(View.VISIBLE);
            loadingText2.setVisibility(View.VISIBLE);
        } else {
            loadingLayout2.setVisibility(View.GONE);
        }
    }

    /**
     * Same container as setLoadingVisible, but shown with the text hidden.
     */
    @Override
    public void setLoadingNoTextVisible(boolean visible) {
        if (visible) {
            loadingLayout2.setVisibility(View.VISIBLE);
            loadingText2.setVisibility(View.GONE);
        } else {
            loadingLayout2.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoadingText(String text) {
        loadingText2.setText(text);
    }

}

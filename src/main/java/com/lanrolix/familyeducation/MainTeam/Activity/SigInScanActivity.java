/*
 * Uses the camera to scan QR codes and submits each decoded string, together with the course id,
 * to the check-in endpoint. The camera is started and spotting begins in onStart, the camera is
 * stopped in onStop and the view is released in onDestroy. After a scan, spotting is paused until
 * the server responds. On a response it resumes after a one-second delay with a vibration; on a
 * request failure it resumes at once and shows the tip text. Leaving through the nav button or the
 * back key sets result 20 so that SigInMembersActivity reloads its data.
 */
package com.lanrolix.familyeducation.MainTeam.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.MyToast;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 签到扫码
 */

public class SigInScanActivity extends BaseActivity implements QRCodeView.Delegate {
    private static final String TAG = SigInScanActivity.class.getSimpleName();
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;

    private Button navBackBtn;
    private TextView navTitleTv;
    private QRCodeView mQRCodeView;
    private TextView tipTv;
    private ProgressBar progressBar;

    /**
     * Read from the "course_id" extra and sent with every scanned code.
     */
    private String courseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sig_in_scan);

        courseId = getIntent().getStringExtra("course_id");

        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        navTitleTv.setText("课程签到");

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        tipTv = (TextView) findViewById(R.id.tv_tip);

        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        mQRCodeView.setDelegate(this);
        mQRCodeView.startSpot();

        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result 20 is what SigInMembersActivity waits for before reloading counts and
                // members.
                setResult(20);
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera is tied to onStart and onStop so that it is released whenever the activity is
        // not visible and reopened when it returns.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds. It is called after every submission outcome, whether or
        // not the check-in succeeded.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        // Every decoded string is sent unchanged as the "ewm" parameter.
        startQrCode(result);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    /* 提交二维码 */
    private void startQrCode(String ewm) {
        // Pausing recognition stops more scan results from arriving while this submission is still
        // pending.
        mQRCodeView.stopSpot();//暂停扫码
        progressBar.setVisibility(View.VISIBLE);
        // The tip is hidden when each submission starts and shown again only by fail.
        tipTv.setVisibility(View.GONE);

        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        mParams.put("course_id", courseId);
        mParams.put("ewm", ewm);
        HttpHelper.postRequest(this, "https://api.familyedu.example/?service=Team_Course.Qiandao", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response,int id, int resultCode) {
                Log.i("签到结果", response);

                // Only code 200 shows the success toast. Any other code just hides the progress
                // bar, with no message.
                if (200 == resultCode) {
                    progressBar.setVisibility(View.GONE);
                    MyToast.showText(SigInScanActivity.this, "签到成功~", true);
                } else {
                    progressBar.setVisibility(View.GONE);
                }

                // The one-second delay leaves the toast visible before scanning resumes. The
                // callback vibrates and then restarts spotting.
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        vibrate();
                        mQRCodeView.startSpot();
                        return false;
                    }
                }).sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                progressBar.setVisibility(View.GONE);
                tipTv.setVisibility(View.VISIBLE);

                vibrate();
                // Unlike success, a failure resumes spotting at once, with no delay.
                mQRCodeView.startSpot();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeated key events, so the result is set and finish is
        // requested once per press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(20);
            SigInScanActivity.this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}

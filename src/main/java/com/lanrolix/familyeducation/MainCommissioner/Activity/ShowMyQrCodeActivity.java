/*
 * Shows the invite code from the getInvitecode service as a QR image. The name line is filled at
 * once with text that UserPermission.getUserPermission builds from userBean. The two steps are
 * independent: the name appears even if the request fails, and in that case the image stays as
 * laid out.
 */
package com.lanrolix.familyeducation.MainCommissioner.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Constant.UserPermission;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.DensityUtil;
import com.lanrolix.familyeducation.Utils.QRCodeUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ShowMyQrCodeActivity extends BaseActivity {

    /**
     * Found directly by id rather than inside nav_bar_layout, unlike the other screens' back
     * buttons.
     */
    private Button navBackBtn;
    private ImageView qrCodeImg;
    private TextView nameTv,jobTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_my_qr_code);
        initViews();
        initListenes();
        // loadData does not wait for this request, so the name is set before the QR reply arrives.
        getInviteRequest();

        loadData();
    }

    private void initViews(){
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        qrCodeImg = (ImageView) findViewById(R.id.iv_qr_code);
        nameTv = (TextView) findViewById(R.id.tv_name);
        jobTv = (TextView) findViewById(R.id.tv_job);
    }

    private void initListenes(){
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowMyQrCodeActivity.this.finish();
            }
        });
    }

    private void loadData(){
        // The text comes from UserPermission, not from the server reply.
        nameTv.setText(UserPermission.getUserPermission(userBean));
    }

    //请求邀请码并生成二维码
    private void getInviteRequest(){

        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());
        HttpHelper.postRequest(ShowMyQrCodeActivity.this, "https://api.example/?service=Team_Team.getInvitecode", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                if(200 == resultCode){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String data = jsonObject.getString("data");
                        // The launcher icon is decoded again on each reply and passed to
                        // QRCodeUtils along with the code text.
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        // The same 200dp value is converted to pixels for both width and height,
                        // so the image is square.
                        Bitmap qrCodeBmp = QRCodeUtils.createQRCode(data, DensityUtil.dp2px(ShowMyQrCodeActivity.this,200.0F),DensityUtil.dp2px(ShowMyQrCodeActivity.this,200.0F),bmp);
                        // Any exception while parsing or creating the bitmap is caught above, so
                        // the image view is left unchanged.
                        qrCodeImg.setImageBitmap(qrCodeBmp);

                    } catch (Exception e){ }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
            }
        });
    }
}

/*
 * Shows an entrance ticket for the CourseBean passed as the serialized "course_bean" extra. It
 * lists the title, time, a joined address and a name, and builds a 200dp-square QR code from
 * getEwm with the launcher icon as the centre image. Status 0 or 1 shows the sharp code with a
 * signed-up message, and any other status shows a blurred copy with an expired message. A
 * getQiandao_status of 1 is checked last and overrides both the image and the text with the
 * checked-in state.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Find.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.CourseBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.BitmapUtils;
import com.lanrolix.familyeducation.Utils.DensityUtil;
import com.lanrolix.familyeducation.Utils.QRCodeUtils;

/**
 * 入场券，门票
 */

public class EntranceTicketActivity extends BaseActivity
{

    private ViewPager viewPager;
    private TextView navTitleTv, desTv, titleTv, timeTv, addressTv, nameTv;
    private ImageView qrCodeIv;
    private Button navBackBtn;

    private CourseBean courseBean;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrance_ticket);

        // The bean is read before loadData, which dereferences it at once, so the extra must be
        // present.
        courseBean = (CourseBean) getIntent().getSerializableExtra("course_bean");

        initViews();

        initListenes();

        navTitleTv.setText("入场券");

        loadData();
    }

    private void initViews()
    {
        // The back button and title are found inside the included nav bar layout rather than at
        // the top level.
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        desTv = (TextView) findViewById(R.id.tv_des);
        viewPager = (ViewPager) findViewById(R.id.vp_pager);
        titleTv = (TextView) findViewById(R.id.tv_title);
        timeTv = (TextView) findViewById(R.id.tv_time);
        addressTv = (TextView) findViewById(R.id.tv_address);
        nameTv = (TextView) findViewById(R.id.tv_name);
        qrCodeIv = (ImageView) findViewById(R.id.iv_qr_code);
    }

    private void initListenes()
    {
        navBackBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    private void loadData()
    {
        titleTv.setText(courseBean.getTitle());
        timeTv.setText(courseBean.getPlan_time());
        // Joins getSheng, getShi, getQu and getAddr directly, with no separator between them.
        addressTv.setText(courseBean.getSheng() + courseBean.getShi() + courseBean.getQu() + courseBean.getAddr());
        nameTv.setText(courseBean.getRealname());

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Bitmap qrCodeBmp = QRCodeUtils.createQRCode(courseBean.getEwm(), DensityUtil.dp2px(this, 200), DensityUtil.dp2px(this, 200), bmp);
        // The blurred copy is made up front on every path, although only the expired and
        // checked-in cases show it.
        Bitmap bm = BitmapUtils.blurBitmap(this, qrCodeBmp);
        // Statuses 0 and 1 produce the same text and the sharp QR code.
        if (courseBean.getStatus() == 0)
        {
            desTv.setText("您好，您已成功报名该课程！\n请届时凭借您的手机二维码入席");
            qrCodeIv.setImageBitmap(qrCodeBmp);
        } else if (courseBean.getStatus() == 1)
        {
            desTv.setText("您好，您已成功报名该课程！\n请届时凭借您的手机二维码入席");
            qrCodeIv.setImageBitmap(qrCodeBmp);
        } else
        {
            qrCodeIv.setImageBitmap(bm);
            desTv.setText("您好，该课程已过期");
        }

        // Placed after the status branch so a checked-in ticket always ends with the blurred code
        // and the checked-in message, whatever its status.
        if (courseBean.getQiandao_status() == 1)
        {
            qrCodeIv.setImageBitmap(bm);
            desTv.setText("您好，该课程已签到");
        }

    }
}

/*
 * Shows one family member's profile, read from the UserBean passed in the launching Intent under
 * "touserbean", and offers an edit action. onCreate runs in a fixed order: it reads the extra,
 * looks up the views, attaches listeners, then fills the views, because the listeners and loadData
 * need both the views and toUserBean in place. Whether the edit button appears depends on the
 * signed-in user, not on the member shown.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.FamilyTree;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Bean.UserBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.View.RoundImageView;

public class CheckFamilyActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private TextView rsTv,realNameTv,birthdayTv,areaTv,phoneTv,familyAccountTv,passwordTv;
    private RoundImageView headImg;
    private ImageView picOneIv,picTwoIv,picThreeIv;
    private Button editBtn;

    /**
     * Member being displayed; it stays null if the Intent lacks the extra, and loadData then
     * throws on its first getter.
     */
    private UserBean toUserBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_family);
        initDefaultData();
        initViews();
        initListenes();
        loadData();

        navTitleTv.setText("家庭成员信息");
    }

    private void initDefaultData() {
        toUserBean = (UserBean) getIntent().getSerializableExtra("touserbean");
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.tv_nav_title);
        rsTv = (TextView) findViewById(R.id.tv_rs);
        headImg = (RoundImageView) findViewById(R.id.iv_head_img);
        realNameTv = (TextView) findViewById(R.id.tv_real_name);
        birthdayTv = (TextView) findViewById(R.id.tv_birthday);
        areaTv = (TextView) findViewById(R.id.tv_area);
        phoneTv = (TextView) findViewById(R.id.tv_phone);
        familyAccountTv = (TextView) findViewById(R.id.tv_family_account);
        passwordTv = (TextView) findViewById(R.id.tv_password);
        picOneIv = (ImageView) findViewById(R.id.iv_pic_one);
        picTwoIv = (ImageView) findViewById(R.id.iv_pic_two);
        picThreeIv = (ImageView) findViewById(R.id.iv_pic_three);
        editBtn = (Button) findViewById(R.id.bt_edit);
        // This reads the base class's userBean, the current user, not toUserBean. The button shows
        // only when jiating_sub parses to 0: "0" shows it and "12" hides it. A null or non-numeric
        // value makes parseLong throw NumberFormatException.
        if(Long.parseLong(userBean.getJiating_sub()) == 0){
            editBtn.setVisibility(View.VISIBLE);
        }else{
            editBtn.setVisibility(View.GONE);
        }
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A touch listener gives pressed feedback: ACTION_DOWN dims the button to 70% opacity, and
        // ACTION_UP restores it and opens CompleteFamilyActivity with the member's relationship.
        // Returning true consumes the gesture, which keeps ACTION_UP arriving after ACTION_DOWN.
        editBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    v.setAlpha(0.7f);
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    v.setAlpha(1);
                    Intent i =new Intent(CheckFamilyActivity.this,CompleteFamilyActivity.class);
                    i.putExtra("memberstype",toUserBean.getRelationship());
                    startActivity(i);
                }
                return true;
            }
        });
    }

    private void loadData() {
        GlideUtils.loadImage(this,toUserBean.getAvatar(),0,0,headImg);
        rsTv.setText(toUserBean.getRelationship());
        realNameTv.setText(toUserBean.getRealname());
        birthdayTv.setText(toUserBean.getBirthday());
        // Province, city and district are joined with no separator, so "A", "B", "C" gives "ABC";
        // a null part is appended as the text "null".
        areaTv.setText(toUserBean.getSheng() + toUserBean.getShi() + toUserBean.getQu());
        phoneTv.setText(toUserBean.getMobile());
        familyAccountTv.setText(toUserBean.getJiating_sub());
        // The real password is never shown; a fixed six-asterisk mask appears whatever its length.
        passwordTv.setText("******");
        // The add icon is both placeholder and error image, so an empty photo slot looks like an
        // add button.
        GlideUtils.loadImage(this,toUserBean.getPhoto_one(),R.drawable.btn_add,R.drawable.btn_add,picOneIv);
        GlideUtils.loadImage(this,toUserBean.getPhoto_two(),R.drawable.btn_add,R.drawable.btn_add,picTwoIv);
        GlideUtils.loadImage(this,toUserBean.getPhoto_three(),R.drawable.btn_add,R.drawable.btn_add,picThreeIv);
    }
}

/*
 * Shows the add-friend menu screen. onCreate inflates the layout, titles the shared nav bar, and
 * makes each of two text rows open its own screen: one for searching friends and one for the
 * address book. The back button just finishes this activity. No state is kept beyond the view
 * references gathered in onCreate.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Friends.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.R;

/**
 * 添加好友：搜索好友、通讯录好友
 */
public class AddFriendsActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private TextView searchFriendTv;
    private TextView addressBookTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);

        // The back button and title sit inside the included nav bar layout, so they are looked up
        // through that container rather than from the activity root.
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        searchFriendTv = (TextView) findViewById(R.id.tv_search_friend);
        addressBookTv = (TextView) findViewById(R.id.tv_address_book);
        navTitleTv.setText("添加好友");

        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchFriendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddFriendsActivity.this, SearchFriendActivity.class));
            }
        });

        addressBookTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddFriendsActivity.this, AddressBookActivity.class));
            }
        });
    }
}

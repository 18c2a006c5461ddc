/*
 * Shows a full-screen slideshow of the image sources passed in the launching intent's "imgs"
 * string array, with a background track from a raw resource playing alongside. onCreate loads the
 * data, creates the media player, finds the views, attaches an adapter that turns each array entry
 * into an ImageView, and wires listeners before starting playback. The navigation bar starts
 * hidden and touches on the slideshow toggle it. onDestroy stops and releases the media player.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.FamilyAlbum;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;

public class FamilyAlbumPlayerActivity extends AppCompatActivity {

    private Button navBackBtn;
    private AdapterViewFlipper flipper;
    private MediaPlayer mp;

    private RelativeLayout navLayout;

    /**
     * Starts empty so getCount returns zero until initData replaces it with the "imgs" extra.
     */
    private String[] imgs = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_album_player);

        // Order matters: initViews must run before initAdapters and initListenes, which use
        // flipper, navBackBtn and navLayout, and before navLayout is hidden below.
        initData();
        initMusicPlayer();
        initViews();
        initAdapters();
        initListenes();

        navLayout.setVisibility(View.INVISIBLE);

        player();
    }

    private void initData() {
        imgs = getIntent().getExtras().getStringArray("imgs");
    }

    private void initMusicPlayer() {
        mp = MediaPlayer.create(this,R.raw.mc);
    }

    private void initViews() {
        navLayout = (RelativeLayout) findViewById(R.id.rl_nav_bar);
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        flipper = (AdapterViewFlipper) findViewById(R.id.flipper);
    }

    private void initAdapters() {

        // Items and ids are just positions; getView builds a new ImageView for each call and loads
        // imgs[position] through GlideUtils, with positions running from 0 to imgs.length - 1 as
        // bounded by getCount.
        BaseAdapter baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return imgs.length;
            }

            @Override
            public Object getItem(int position) {

                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView iv = new ImageView(FamilyAlbumPlayerActivity.this);
                GlideUtils.loadImage(FamilyAlbumPlayerActivity.this,imgs[position],0,0,iv);
                iv.setScaleType(ImageView.ScaleType.CENTER);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return iv;
            }
        };

        flipper.setAdapter(baseAdapter);
    }

    private void initListenes() {

        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the slideshow toggles the navigation bar
        flipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(navLayout.getVisibility() == View.VISIBLE){
                    navLayout.setVisibility(View.INVISIBLE);
                }else{
                    navLayout.setVisibility(View.VISIBLE);
                }

                // Returning false leaves the event unconsumed, so the flipper's own touch handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * Starts the music and the flipper's automatic advance together; it is called once, from
     * onCreate, after all setup.
     */
    private void player() {
        mp.start();
        flipper.startFlipping();
    }

    @Override
    protected void onDestroy() {
        // Stop and reset run only while the track is playing, but release runs whenever a player
        // exists; nulling the field keeps the released player from being used again.
        if (mp != null) {
            if(mp.isPlaying()){
                mp.stop();
                mp.reset();
            }
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }


}

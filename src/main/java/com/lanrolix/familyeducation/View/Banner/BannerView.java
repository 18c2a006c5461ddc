/*
 * Wraps a ViewPager that fills the frame and feeds it from an inner adapter that reads the view's
 * own URL list. Pages are made on demand as ImageViews loaded through Glide and are removed when
 * the pager discards them. The page listener and the click listener are plain fields that can be
 * set or replaced at any time. Each event is dropped while its listener is null.
 */
package com.lanrolix.familyeducation.View.Banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of pictures, one per page, that the user swipes through. The pictures are loaded from
 * the URLs given to setViewUrls. A tap on a picture reports its position, and every page change
 * reports the new position (zero-based).
 */
public class BannerView extends FrameLayout {

    public interface BannerOnPageChangeListener {
        void onPageSelected(int position);
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private final ViewPager viewPager;
    /**
     * Owned by this view; the adapter reads it directly rather than keeping its own copy.
     */
    private final List<String> urls = new ArrayList<>();
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private BannerOnPageChangeListener pageChangeListener;
    private OnBannerItemClickListener itemClickListener;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Registered once here, it forwards every selection to whatever listener is set at that
        // moment.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });
        // The list starts empty, so the pager shows no pages until setViewUrls is called.
        viewPager.setAdapter(new BannerAdapter());
    }

    /** How each picture fills its page; applies to pages made after the call. */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /** Replaces the pictures with the given URLs (copied) and goes back to the first one. */
    public void setViewUrls(List<String> viewUrls) {
        urls.clear();
        urls.addAll(viewUrls);
        // A fresh adapter makes the pager drop its old pages, rebuild them from the new list and
        // return to position 0.
        viewPager.setAdapter(new BannerAdapter());
    }

    public void setBannerOnPageChangeListener(BannerOnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(scaleType);
            // Glide loads the picture asynchronously, so the page may show empty until the image
            // arrives.
            Glide.with(container.getContext()).load(urls.get(position)).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // position is fixed when the page is made, so a tap reports this page's
                        // index in the list.
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the ImageView that instantiateItem returned.
            container.removeView((View) object);
        }
    }
}

/*
 * Fragment base that inflates its layout once and calls loadData a single time, when the view
 * exists and the fragment is visible to the user; subclasses supply the layout, the view setup and
 * the loading.
 */
package com.lanrolix.familyeducation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载Fragment：视图创建后，第一次对用户可见时才加载数据，且只加载一次
 */
public abstract class LazyFragment extends Fragment {

    //视图是否已初始化
    private boolean isPrepared = false;
    //数据是否已加载过
    private boolean isLoaded = false;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused when the view is recreated, so initViews runs only once per fragment
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(getLayout(), container, false);
            initViews(rootView);
            isPrepared = true;
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers fragments that are already visible when their view is created; getUserVisibleHint
        // is true by default, so a fragment outside a pager loads here.
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view exists does nothing yet, since isPrepared is still
        // false; onViewCreated then does the load.
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its old parent so that onCreateView can hand it to a new
        // container.
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    private void lazyLoad() {
        if (isPrepared && !isLoaded && getUserVisibleHint()) {
            // Set before loadData, so a second call during loading cannot run it again.
            isLoaded = true;
            loadData();
        }
    }

    //布局资源id
    public abstract int getLayout();

    //初始化视图
    public abstract void initViews(View view);

    //加载数据（第一次可见时调用一次）
    public abstract void loadData();
}

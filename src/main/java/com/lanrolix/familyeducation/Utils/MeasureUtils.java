/*
 * Sizes list and grid views to their full content so they can sit inside a scrolling parent. The
 * list and grid methods build items through the adapter and measure them. They then write the
 * total, plus dividers or spacing and padding, into the layout params, so call them after the
 * adapter is set and again when its data changes. changeGridView instead lays out a one-row
 * horizontal grid of fixed-width cells.
 */
package com.lanrolix.familyeducation.Utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在ScrollView中的ListView、GridView需要按内容算出高度（或宽度）
 */
public class MeasureUtils {

    /**
     * 横向单行GridView：count个宽itemWidthDp、间距spacingDp的格子排成一行，GridView宽度随之设定
     */
    public static void changeGridView(Context context, GridView gridView, float itemWidthDp, float spacingDp, int count) {
        int itemWidth = DensityUtil.dp2px(context, itemWidthDp);
        int spacing = DensityUtil.dp2px(context, spacingDp);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Reserves one spacing per cell, including a trailing one: 5 cells of 80 dp with 10 dp
        // spacing at density 2 give 5 x (160 + 20) = 900 px.
        params.width = count * (itemWidth + spacing);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth);
        gridView.setHorizontalSpacing(spacing);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(count);
    }

    /**
     * ListView高度设为所有子项高度与分隔线之和
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Before layout the width is 0, so items are measured without a width limit; after layout
        // they wrap within the list width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A new view is built for every position, so items of different heights are each
            // counted.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            return;
        }
        // Example: three 100 px items with 2 px dividers and no padding give 300 + 2 x 2 = 304.
        // max stops an empty list from subtracting a divider.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    /**
     * GridView高度设为各行(取每行第一个子项的高度)与行间距之和
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int columns = gridView.getNumColumns();
        // Zero or negative values are treated as a single column.
        if (columns <= 0) {
            columns = 1;
        }
        int count = adapter.getCount();
        // Ceiling division: 7 items in 3 columns give 3 rows, so items 0, 3 and 6 are measured.
        int rows = (count + columns - 1) / columns;
        int columnWidth = gridView.getColumnWidth();
        int widthSpec = columnWidth > 0 ? View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int row = 0; row < rows; row++) {
            View item = adapter.getView(row * columns, null, gridView);
            item.measure(widthSpec,
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = totalHeight + gridView.getVerticalSpacing() * Math.max(rows - 1, 0)
                + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }
}

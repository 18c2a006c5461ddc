// Stand-in for SwipeMenuListView's SwipeMenuCreator (not served by the registry).
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

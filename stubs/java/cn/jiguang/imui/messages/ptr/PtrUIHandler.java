// Stand-in for Aurora IMUI's PtrUIHandler (not served by the registry): told when a pull-to-refresh begins and ends.
package cn.jiguang.imui.messages.ptr;

public interface PtrUIHandler {

    void onUIRefreshBegin(PullToRefreshLayout layout);

    void onUIRefreshComplete(PullToRefreshLayout layout);
}

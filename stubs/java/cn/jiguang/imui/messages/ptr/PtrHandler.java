// Stand-in for Aurora IMUI's PtrHandler (not served by the registry).
package cn.jiguang.imui.messages.ptr;

public interface PtrHandler {
    void onRefreshBegin(PullToRefreshLayout layout);
}

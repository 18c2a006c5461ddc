// Stand-in for BGAQRCode's QRCodeView (not served by the registry): no camera; scan(String) hands a text to the delegate.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate mDelegate;
    private boolean mSpotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * This stub opens no camera, unlike BGAQRCode, which starts the camera preview here.
     */
    public void startCamera() {
    }

    public void stopCamera() {
        stopSpot();
    }

    public void startSpot() {
        mSpotting = true;
    }

    public void stopSpot() {
        mSpotting = false;
    }

    public void showScanRect() {
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** Stands for the camera reading a code: delivers the text to the delegate while spotting. */
    public void scan(String result) {
        if (mSpotting && mDelegate != null) {
            mDelegate.onScanQRCodeSuccess(result);
        }
    }
}

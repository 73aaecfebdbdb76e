/*
 * Shows one floating button window over other content through WindowManager. All state is static,
 * so there is a single shared overlay. showFloatView adds the window only while isShow is false,
 * and hideFloatView removes it only while isShow is true, so repeated calls do not add or remove
 * it twice. Dragging moves the window, and a press that moves it by 20 pixels or less on each axis
 * counts as a click and goes to the listener registered through setOnClickListener. The back key
 * hides the window.
 */
package com.ixlelix.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.ixlelix.R;
import com.ixlelix.utils.UiTest;

/**
 * App 页面浮块
 *****/
public class FloatView {

    private static View mView;
    private static WindowManager mWindowManager;
    private static WindowManager.LayoutParams wmParams;
    private static Context mContext;
    /**
     * Keeps addView and removeView paired; it is set only after the window has been added.
     */
    private static boolean isShow = false;

    public static Button floatBtn = null;
    /**
     * Read at touch-up rather than at show time, so it may be registered before or after the
     * window is shown.
     */
    private static OnClickListener mListener;


    interface OnClickListener {
        public void onClick(View view);
    }

    public static void setOnClickListener(OnClickListener mListener) {
        FloatView.mListener = mListener;
    }

    public static void showFloatView(Context context) {
        // The context is stored on every call, even when the window is already showing and nothing
        // else changes.
        mContext = context;
        UiTest.showLog("showFloatView");

        if (!isShow) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wmParams = new WindowManager.LayoutParams();
            // TYPE_SYSTEM_ALERT draws above other apps, which the platform allows only when the
            // overlay permission has been granted.
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // 调整悬浮窗口居中
            wmParams.gravity = Gravity.CENTER;
            // 设置x、y初始值
            wmParams.x = context.getResources().getDisplayMetrics().widthPixels;
            wmParams.y = 0;
            // 设置悬浮窗口格式与长宽数据
            wmParams.format = PixelFormat.RGBA_8888;
            wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            mView = LayoutInflater.from(context).inflate(R.layout.float_window, null);
            // 添加mView
            mWindowManager.addView(mView, wmParams);

            floatBtn = (Button) mView.findViewById(R.id.button10);
            floatBtn.setOnTouchListener(new View.OnTouchListener() {
                // These values live in the listener instance and persist between touch events,
                // linking each press to its later moves and release.
                float downX = 0;
                float downY = 0;
                int oldOffsetX = 0;
                int oldOffsetY = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            // The window offset at press time is the baseline for telling a click
                            // apart from a drag at release.
                            oldOffsetX = wmParams.x;
                            oldOffsetY = wmParams.y;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            //更新浮动窗口位置参数
                            float moveX = event.getX();
                            float moveY = event.getY();
                            // 更新悬浮球控件位置
                            wmParams.x += ((moveX - downX) / 2);
                            wmParams.y += ((moveY - downY) / 2);
                            if (mView != null) {
                                mWindowManager.updateViewLayout(mView, wmParams);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            int newOffsetX = wmParams.x;
                            int newOffsetY = wmParams.y;

                            // Example: a release at x 115 after a press at x 100 moved 15, which
                            // is within 20 on both axes, so it counts as a click.
                            if (Math.abs(newOffsetX - oldOffsetX) <= 20 && Math.abs(newOffsetY - oldOffsetY) <= 20 && mListener != null) {
                                mListener.onClick(mView);
                            }

                            break;
                    }
                    // Every touch is consumed, so the button's own click handling never runs, and
                    // clicks reach callers only through mListener.
                    return true;
                }
            });

            isShow = true;

            //监听按键
            floatBtn.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    boolean flag = false;

                    // Only the back key is handled; every other key returns false and passes on.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            hideFloatView();

                            flag = true;//终止继续传播
                            break;
                    }
                    return flag;
                }
            });
        }
    }

    /**
     * Does nothing before the first show or when the window is already hidden.
     */
    public static void hideFloatView() {
        if (mWindowManager != null) {
            if (isShow) {
                mWindowManager.removeView(mView);
                isShow = false;
            }
        }
    }
}

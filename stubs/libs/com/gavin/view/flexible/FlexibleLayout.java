// Stand-in for FlexibleLayout (com.gavin.view.flexible, not served): while the ready check allows
// it, a downward drag stretches the header view, which springs back when let go.
package com.gavin.view.flexible;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.gavin.view.flexible.callback.OnReadyPullListener;

public class FlexibleLayout extends FrameLayout {

    private static final float MAX_SCALE = 1.5f;

    private View header;
    private OnReadyPullListener readyListener;
    private final int touchSlop;
    private float downY;
    private boolean pulling;

    public FlexibleLayout(Context context) {
        this(context, null);
    }

    public FlexibleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public FlexibleLayout setHeader(View header) {
        this.header = header;
        return this;
    }

    public FlexibleLayout setReadyListener(OnReadyPullListener readyListener) {
        this.readyListener = readyListener;
        return this;
    }

    private boolean ready() {
        return header != null && readyListener != null && readyListener.isReady();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && ev.getY() - downY > touchSlop && ready()) {
                    pulling = true;
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float height = Math.max(1, header.getHeight());
                float scale = Math.min(MAX_SCALE, 1 + Math.max(0, ev.getY() - downY) / 2 / height);
                header.setPivotX(header.getWidth() / 2f);
                header.setPivotY(0);
                header.setScaleX(scale);
                header.setScaleY(scale);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                header.animate().scaleX(1).scaleY(1).setDuration(200).start();
                break;
            default:
                break;
        }
        return true;
    }
}

package com.privomex.sujataro.swipecard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A stack of cards: the last child is the top card, and a swipe animates it off one side and
 * removes it.
 */
public class SwipeDeck extends FrameLayout {

    public SwipeDeck(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    public void swipeTopCardLeft(int duration, boolean rotate) {
        swipeTopCard(-1, duration, rotate);
    }

    public void swipeTopCardRight(int duration, boolean rotate) {
        swipeTopCard(1, duration, rotate);
    }

    /** Slides the top card out by the deck's width, tilted when rotate is set, then removes it. */
    private void swipeTopCard(int direction, int duration, boolean rotate) {
        if (getChildCount() == 0) {
            return;
        }
        final View top = getChildAt(getChildCount() - 1);
        top.animate().translationX(direction * getWidth()).rotation(rotate ? direction * 30 : 0)
                .setDuration(duration).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeView(top);
                    }
                });
    }
}

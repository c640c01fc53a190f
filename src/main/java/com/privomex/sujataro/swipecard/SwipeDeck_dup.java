package com.privomex.sujataro.swipecard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The second deck of the product screen; it behaves as SwipeDeck.
 */
public class SwipeDeck_dup extends SwipeDeck {

    public SwipeDeck_dup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

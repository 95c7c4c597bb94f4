package com.tortavia.ramadanapplication;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

// ScrollView that tells whether it is scrolled to its top, its bottom or somewhere between
public class CustomScrollView extends ScrollView {

    public static final int TOP = 0;
    public static final int MIDDLE = 1;
    public static final int BOTTOM = 2;

    public CustomScrollView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public int positionOfScroll(){
        if (getScrollY() <= 0)
            return TOP;
        //the bottom is reached when the child's end is in view
        if (getChildCount() > 0 && getScrollY() + getHeight() >= getChildAt(0).getBottom())
            return BOTTOM;
        return MIDDLE;
    }
}

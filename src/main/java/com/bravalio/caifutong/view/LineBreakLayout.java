package com.bravalio.caifutong.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The flow layout of labels; the same layout as LineBreakLayoutDele.
 */
public class LineBreakLayout extends LineBreakLayoutDele {

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

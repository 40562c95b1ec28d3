/*
 * A LinearLayout with no behaviour of its own: each constructor passes its arguments to
 * LinearLayout's, so it can be built in code or inflated from XML.
 */
package com.fentalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 全屏的 LinearLayout，AgentWeb 的容器
 */
public class FullScreenLinearLayout extends LinearLayout {

    public FullScreenLinearLayout(Context context) {
        super(context);
    }

    public FullScreenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

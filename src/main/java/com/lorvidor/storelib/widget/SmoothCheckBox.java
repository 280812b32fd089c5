package com.lorvidor.storelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class SmoothCheckBox extends CheckBox {
    public SmoothCheckBox(Context context) {
        super(context);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The platform box draws its own state change; animate only says whether one is wanted. */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
        if (!animate) jumpDrawablesToCurrentState();
    }
}

package com.rendavan.customer.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * EditText drawn with the app font, shared with {@link CustomTextView}.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
        applyFont(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    private void applyFont(Context context) {
        if (isInEditMode()) {
            return;
        }
        Typeface font = CustomTextView.getAppFont(context);
        if (font != null) {
            Typeface current = getTypeface();
            setTypeface(font, current != null ? current.getStyle() : Typeface.NORMAL);
        }
    }
}

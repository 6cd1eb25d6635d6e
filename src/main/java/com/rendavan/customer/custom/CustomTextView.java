package com.rendavan.customer.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;

/**
 * TextView drawn with the app font (assets/fonts/SF-UI-Text-Regular_0.otf).
 */
public class CustomTextView extends AppCompatTextView {

    private static final String TAG = "CustomTextView";
    private static final String FONT_PATH = "fonts/SF-UI-Text-Regular_0.otf";
    private static Typeface sTypeface;

    public CustomTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    private void applyFont(Context context) {
        if (isInEditMode()) {
            return;
        }
        Typeface font = getAppFont(context);
        if (font != null) {
            Typeface current = getTypeface();
            setTypeface(font, current != null ? current.getStyle() : Typeface.NORMAL);
        }
    }

    /**
     * @return the cached app font, or null when the asset cannot be read
     */
    static synchronized Typeface getAppFont(Context context) {
        if (sTypeface == null) {
            try {
                sTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
            } catch (RuntimeException e) {
                Log.e(TAG, "getAppFont: " + e.getMessage());
            }
        }
        return sTypeface;
    }
}

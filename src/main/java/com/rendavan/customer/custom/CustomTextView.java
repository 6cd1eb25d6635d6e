/*
 * Gives text views the bundled app font. The constructor calls applyFont, which loads the typeface
 * from assets on first use and keeps it in a static field for every later view, CustomEditText
 * included.
 */
package com.rendavan.customer.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn with the app font (assets/fonts/SF-UI-Text-Regular_0.otf).
 */
public class CustomTextView extends AppCompatTextView {

    private static final String FONT_PATH = "fonts/SF-UI-Text-Regular_0.otf";
    /**
     * Loaded from the application context's assets, so the cached typeface holds no activity.
     */
    private static Typeface sTypeface;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this);
    }

    /**
     * Draws the view with the app font, loaded once
     */
    static synchronized void applyFont(TextView view) {
        // The method is synchronized, so the null check and load run once even if views are built
        // on several threads.
        if (sTypeface == null) {
            sTypeface = Typeface.createFromAsset(view.getContext().getApplicationContext().getAssets(), FONT_PATH);
        }
        Typeface current = view.getTypeface();
        // Passing the current style keeps bold or italic set in XML; for example, a bold view
        // stays bold in the new font. A view with no typeface gets NORMAL.
        view.setTypeface(sTypeface, current != null ? current.getStyle() : Typeface.NORMAL);
    }
}

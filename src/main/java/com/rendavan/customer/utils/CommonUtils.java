/*
 * Small stateless helpers shared across screens. They cover toasts, alerts and snackbars that skip
 * a missing or finishing host, drawing a detached view into a bitmap, a circular image crop, and
 * email, phone and date checks.
 */
package com.rendavan.customer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    private static final String TAG = "CommonUtils";

    /**
     * shows a toast; safe to call from any thread and with a null activity
     */
    public static void displayToastMsg(final Activity activity, final String msg) {
        if (activity == null) {
            return;
        }
        // runOnUiThread runs the toast at once when already on the UI thread and posts it
        // otherwise. The application context lets the toast outlive the activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * tells the user that a request failed; status 0 means no network or a timeout
     */
    public static void serverErrorDisplay(int statusCode, Activity activity) {
        Log.e(TAG, "serverErrorDisplay: " + statusCode);
        if (statusCode == 0) {
            displayToastMsg(activity, "No network connection or the server did not answer (status 0)");
        } else {
            // Any nonzero code is shown as it is; for example, 500 gives "Server error (status
            // 500), please try again".
            displayToastMsg(activity, "Server error (status " + statusCode + "), please try again");
        }
    }

    public static void showAlertDialog(Activity activity, String message, String title) {
        // A finishing activity's window may already be gone, and showing a dialog on it can throw,
        // so it is skipped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void snackBarMsg(View anchor, String msg) {
        if (anchor == null) {
            return;
        }
        Snackbar.make(anchor, msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * @return the view's own (mutated) shape background, or null when the background is not a shape
     */
    public static GradientDrawable getDrawable(View view) {
        if (view == null) {
            return null;
        }
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            // mutate gives this view its own drawable state, so recolouring it does not change
            // other views that share the same background resource.
            return (GradientDrawable) background.mutate();
        }
        return null;
    }

    /**
     * draws a detached view into a bitmap (map marker icons)
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // AT_MOST with the screen size lets wrap_content views size themselves but keeps them
        // within the display.
        view.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST));
        // Each side is at least 1 pixel because createBitmap throws on a zero width or height,
        // which an empty view would measure.
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * crops the bitmap to a centred circle
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The opaque circle is drawn first, and SRC_IN then keeps the bitmap's pixels only where
        // the circle is.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // This centres the square crop. A 300x200 bitmap gives size 200, left 50 and top 0, so
        // source columns 50 to 250 are used.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    public static boolean isValidEmail(String email) {
        // Null and empty strings fail before the pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * @param phone local number without the country code
     * @return true for exactly 10 digits
     */
    public static boolean isValidPhone(String phone) {
        // matches requires the whole string to be digits 0 to 9, so a "+" prefix or any space
        // fails.
        return phone != null && phone.matches("\\d{10}");
    }

    /**
     * @return the date in outPattern, or the input unchanged when it does not match inPattern
     */
    public static String changeDateFormat(String date, String inPattern, String outPattern) {
        // Null also returns an empty string here, whereas a parse failure returns the input.
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            // Both formats use the default locale, so month and day names are read and written in
            // the device language.
            Date parsed = new SimpleDateFormat(inPattern, Locale.getDefault()).parse(date);
            return new SimpleDateFormat(outPattern, Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            Log.e(TAG, "changeDateFormat: " + e.getMessage());
            return date;
        }
    }
}

/*
 * Static helpers that show a non-cancelable AlertDialog or set a ProgressBar's visibility. Each
 * does nothing for a null or finishing activity or a null bar.
 */
package com.rendavan.customer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;

/**
 * Dialog and progress helpers shared by the screens.
 */
public class ViewHolder {

    /**
     * one-button dialog
     */
    public static void showAlertDialog(Activity activity, String title, String msg, String positiveLabel,
                                       DialogInterface.OnClickListener listener) {
        // A finishing activity's window may already be gone, and showing a dialog on it can throw.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(positiveLabel, listener)
                .show();
    }

    /**
     * error dialog; with a non-zero apiFlag the button reads "Retry" and onRetry calls the api again
     */
    public static void showDialog(Activity activity, String msg, DialogInterface.OnClickListener onRetry,
                                  int apiFlag) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false);
        // apiFlag 0 gives one OK button that still calls onRetry. Any other value, such as 1,
        // gives a Retry button calling onRetry plus a Cancel button, whose null listener only
        // dismisses the dialog.
        if (apiFlag == 0) {
            builder.setPositiveButton("OK", onRetry);
        } else {
            builder.setPositiveButton("Retry", onRetry);
            builder.setNegativeButton("Cancel", null);
        }
        builder.show();
    }

    public static void setProgressBarVisibility(ProgressBar progressBar, int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }
}

/*
 * Binds SystemDateTimeValidationDialog's title, reason text, progress bar, OK text, yes and no
 * texts, and the layout holding the yes/no pair from its view. unbind nulls all seven fields.
 */
package com.rendavan.customer.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomTextView;

public class SystemDateTimeValidationDialog_ViewBinding implements Unbinder {
  private SystemDateTimeValidationDialog target;

  @UiThread
  public SystemDateTimeValidationDialog_ViewBinding(SystemDateTimeValidationDialog target, View source) {
    this.target = target;

    // txtOk, txtTitle and txtReason are checked as plain TextViews, while txtNo and txtYes must be
    // CustomTextView. Each lookup checks the view against its stated class.
    target.txtOk = Utils.findRequiredViewAsType(source, R.id.txt_ok, "field 'txtOk'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtReason = Utils.findRequiredViewAsType(source, R.id.txt_reason, "field 'txtReason'", TextView.class);
    target.txtNo = Utils.findRequiredViewAsType(source, R.id.txt_no, "field 'txtNo'", CustomTextView.class);
    target.txtYes = Utils.findRequiredViewAsType(source, R.id.txt_yes, "field 'txtYes'", CustomTextView.class);
    // The container lyt_with_yes_no_btn is bound as its own field, separate from the yes and no
    // texts inside it.
    target.lytWithYesNoBtn = Utils.findRequiredViewAsType(source, R.id.lyt_with_yes_no_btn, "field 'lytWithYesNoBtn'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemDateTimeValidationDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once cleared, the dialog's fields stay null until a new binding is made, so callbacks after
    // this point must check them.
    this.target = null;

    target.txtOk = null;
    target.progressBar = null;
    target.txtTitle = null;
    target.txtReason = null;
    target.txtNo = null;
    target.txtYes = null;
    target.lytWithYesNoBtn = null;
  }
}

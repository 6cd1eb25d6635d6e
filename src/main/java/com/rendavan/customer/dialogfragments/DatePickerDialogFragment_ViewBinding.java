/*
 * Connects DatePickerDialogFragment's three @BindView fields to views in the inflated layout, and
 * clears them again. The constructor looks up each id and checks its type, naming the field when a
 * view is missing or of another type. unbind nulls the fields. A second call throws
 * IllegalStateException.
 */
package com.rendavan.customer.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.DatePicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomTextView;

public class DatePickerDialogFragment_ViewBinding implements Unbinder {
  private DatePickerDialogFragment target;

  @UiThread
  public DatePickerDialogFragment_ViewBinding(DatePickerDialogFragment target, View source) {
    this.target = target;

    target.mDatePicker = Utils.findRequiredViewAsType(source, R.id.datePicker, "field 'mDatePicker'", DatePicker.class);
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", CustomTextView.class);
    target.mBtnSet = Utils.findRequiredViewAsType(source, R.id.btn_set, "field 'mBtnSet'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DatePickerDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDatePicker = null;
    target.mBtnCancel = null;
    target.mBtnSet = null;
  }
}

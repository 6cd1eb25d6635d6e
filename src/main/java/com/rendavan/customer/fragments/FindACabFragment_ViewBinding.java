/*
 * Looks up five required views in the inflated layout, casts each to CustomTextView and stores it
 * in a FindACabFragment field, and unbind sets those same fields back to null. Butterknife's
 * findRequiredViewAsType throws if an id is missing or the view has another class, and names the
 * quoted field in the message. After construction every field is therefore non-null. Because
 * target is cleared first, a second unbind call throws IllegalStateException.
 */
package com.rendavan.customer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomTextView;

public class FindACabFragment_ViewBinding implements Unbinder {
  private FindACabFragment target;

  @UiThread
  public FindACabFragment_ViewBinding(FindACabFragment target, View source) {
    this.target = target;

    target.mBtnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'mBtnSearch'", CustomTextView.class);
    target.mTxtPick = Utils.findRequiredViewAsType(source, R.id.pickAddTv, "field 'mTxtPick'", CustomTextView.class);
    target.mTxtDrop = Utils.findRequiredViewAsType(source, R.id.dropAddTv, "field 'mTxtDrop'", CustomTextView.class);
    // The date and time selectors are bound as CustomTextView, so these ids must name views of
    // that class.
    target.mLytSelectDate = Utils.findRequiredViewAsType(source, R.id.lyt_select_date, "field 'mLytSelectDate'", CustomTextView.class);
    target.mLytSelectTime = Utils.findRequiredViewAsType(source, R.id.lyt_select_time, "field 'mLytSelectTime'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindACabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnSearch = null;
    target.mTxtPick = null;
    target.mTxtDrop = null;
    target.mLytSelectDate = null;
    target.mLytSelectTime = null;
  }
}

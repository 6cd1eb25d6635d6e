/*
 * Binds EmergencyFragment's contact list, progress bar, add-contact button, prompt layout and
 * add-restriction message from its view, and clears all five on unbind.
 */
package com.rendavan.customer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomTextView;

public class EmergencyFragment_ViewBinding implements Unbinder {
  private EmergencyFragment target;

  @UiThread
  public EmergencyFragment_ViewBinding(EmergencyFragment target, View source) {
    this.target = target;

    // The id recyler_view is also used by the coupon and search dialogs. Each binding resolves it
    // within its own source view.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // The add button is found by id btn_add_emergency_contact but checked as a CustomTextView,
    // following the field type.
    target.txtAddContact = Utils.findRequiredViewAsType(source, R.id.btn_add_emergency_contact, "field 'txtAddContact'", CustomTextView.class);
    target.lytPromptAbtEmergency = Utils.findRequiredViewAsType(source, R.id.lyt_prompt_emergency, "field 'lytPromptAbtEmergency'", LinearLayout.class);
    target.txtAddRes = Utils.findRequiredViewAsType(source, R.id.txt_add_restriction_msg, "field 'txtAddRes'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmergencyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared before the fields, a second unbind throws instead of running
    // again.
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
    target.txtAddContact = null;
    target.lytPromptAbtEmergency = null;
    target.txtAddRes = null;
  }
}

/*
 * Butter Knife binding for AlertDialog. The constructor finds both text views by id in the
 * inflated view and stores them on the dialog, and unbind clears them. unbind can run only once: a
 * second call throws IllegalStateException because the target has already been nulled.
 */
package com.rendavan.customer.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomTextView;

public class AlertDialog_ViewBinding implements Unbinder {
  private AlertDialog target;

  @UiThread
  public AlertDialog_ViewBinding(AlertDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not a CustomTextView.
    target.noTv = Utils.findRequiredViewAsType(source, R.id.noTv, "field 'noTv'", CustomTextView.class);
    target.yesTv = Utils.findRequiredViewAsType(source, R.id.yesTv, "field 'yesTv'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noTv = null;
    target.yesTv = null;
  }
}

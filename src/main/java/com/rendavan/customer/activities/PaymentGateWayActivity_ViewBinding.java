/*
 * Binds PaymentGateWayActivity's WebView from the layout when constructed. unbind drops the
 * reference so the activity no longer holds the view.
 */
package com.rendavan.customer.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;

public class PaymentGateWayActivity_ViewBinding implements Unbinder {
  private PaymentGateWayActivity target;

  @UiThread
  public PaymentGateWayActivity_ViewBinding(PaymentGateWayActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentGateWayActivity target = this.target;
    // Because target is cleared first, a repeated unbind fails fast with IllegalStateException
    // instead of nulling the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}

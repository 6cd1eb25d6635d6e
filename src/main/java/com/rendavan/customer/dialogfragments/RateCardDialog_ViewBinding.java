/*
 * Binds and unbinds RateCardDialog's six annotated view fields for ButterKnife. The constructor
 * looks up each id in the source view and casts the result to the field's type, failing at once if
 * a view is missing or has the wrong type. unbind sets the same fields back to null.
 */
package com.rendavan.customer.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomTextView;

public class RateCardDialog_ViewBinding implements Unbinder {
  private RateCardDialog target;

  @UiThread
  public RateCardDialog_ViewBinding(RateCardDialog target, View source) {
    this.target = target;

    target.imgCar = Utils.findRequiredViewAsType(source, R.id.imageView4, "field 'imgCar'", ImageView.class);
    target.txtEta = Utils.findRequiredViewAsType(source, R.id.txt_eta, "field 'txtEta'", TextView.class);
    target.txtMinFare = Utils.findRequiredViewAsType(source, R.id.txt_min_fare, "field 'txtMinFare'", TextView.class);
    target.txtCategoryName = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'txtCategoryName'", TextView.class);
    target.txtNoOfPersons = Utils.findRequiredViewAsType(source, R.id.txt_no_of_person_val, "field 'txtNoOfPersons'", TextView.class);
    target.tvdistance = Utils.findRequiredViewAsType(source, R.id.tvtotalDistance, "field 'tvdistance'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RateCardDialog target = this.target;
    // A second unbind finds target already cleared and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCar = null;
    target.txtEta = null;
    target.txtMinFare = null;
    target.txtCategoryName = null;
    target.txtNoOfPersons = null;
    target.tvdistance = null;
  }
}

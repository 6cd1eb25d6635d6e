/*
 * Connects WaitingForDriverFrag's view fields to the views of an inflated layout, and unbind
 * clears them again. The constructor looks up each layout id, sometimes under a different name
 * such as trackTv for trackDetailsTv, and fails when a view is missing or has another type. unbind
 * nulls the same eleven fields and can run only once.
 */
package com.rendavan.customer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class WaitingForDriverFrag_ViewBinding implements Unbinder {
  private WaitingForDriverFrag target;

  @UiThread
  public WaitingForDriverFrag_ViewBinding(WaitingForDriverFrag target, View source) {
    this.target = target;

    target.driverImgIv = Utils.findRequiredViewAsType(source, R.id.driverImgIv, "field 'driverImgIv'", CircleImageView.class);
    target.driverNameTv = Utils.findRequiredViewAsType(source, R.id.driverNameTv, "field 'driverNameTv'", CustomTextView.class);
    target.carModelTv = Utils.findRequiredViewAsType(source, R.id.carModelTv, "field 'carModelTv'", CustomTextView.class);
    target.ratingTv = Utils.findRequiredViewAsType(source, R.id.ratingTv, "field 'ratingTv'", CustomTextView.class);
    target.callDriverIv = Utils.findRequiredViewAsType(source, R.id.callDriverIv, "field 'callDriverIv'", ImageView.class);
    target.dropLocTv = Utils.findRequiredViewAsType(source, R.id.dropLocTv, "field 'dropLocTv'", CustomTextView.class);
    target.cancelBookingTv = Utils.findRequiredViewAsType(source, R.id.cancelBookingTv, "field 'cancelBookingTv'", CustomTextView.class);
    target.trackDetailsTv = Utils.findRequiredViewAsType(source, R.id.trackTv, "field 'trackDetailsTv'", CustomTextView.class);
    target.carNoTv = Utils.findRequiredViewAsType(source, R.id.carnoTv, "field 'carNoTv'", CustomTextView.class);
    target.crn_notv = Utils.findRequiredViewAsType(source, R.id.crnTv, "field 'crn_notv'", CustomTextView.class);
    target.imgSos = Utils.findRequiredViewAsType(source, R.id.btn_sos, "field 'imgSos'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaitingForDriverFrag target = this.target;
    // A second unbind throws, because the target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.driverImgIv = null;
    target.driverNameTv = null;
    target.carModelTv = null;
    target.ratingTv = null;
    target.callDriverIv = null;
    target.dropLocTv = null;
    target.cancelBookingTv = null;
    target.trackDetailsTv = null;
    target.carNoTv = null;
    target.crn_notv = null;
    target.imgSos = null;
  }
}

/*
 * Copies sixteen views of the home screen from an inflated root into HomeFrag fields when built
 * with the fragment and that root, and clears them again on unbind. Each lookup goes through
 * Butterknife's findRequiredViewAsType. It throws if the id is absent or the view is not of the
 * requested class, and names the field in the message. A layout edit that drops or retypes one of
 * these ids therefore fails as soon as the binding is built. unbind may run only once. After it,
 * all of these fragment fields read null.
 */
package com.rendavan.customer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomTextView;

public class HomeFrag_ViewBinding implements Unbinder {
  private HomeFrag target;

  @UiThread
  public HomeFrag_ViewBinding(HomeFrag target, View source) {
    this.target = target;

    // The ids are resolved only inside source. pickAddTv and dropAddTv use the same ids as the
    // FindACabFragment bindings, but they bind separate views.
    target.pickAddTv = Utils.findRequiredViewAsType(source, R.id.pickAddTv, "field 'pickAddTv'", CustomTextView.class);
    target.dropAddTv = Utils.findRequiredViewAsType(source, R.id.dropAddTv, "field 'dropAddTv'", CustomTextView.class);
    target.ridelaterTv = Utils.findRequiredViewAsType(source, R.id.ridelaterTv, "field 'ridelaterTv'", CustomTextView.class);
    target.rideNowTv = Utils.findRequiredViewAsType(source, R.id.rideNowTv, "field 'rideNowTv'", CustomTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.LlytRetry = Utils.findRequiredViewAsType(source, R.id.LlytRetry, "field 'LlytRetry'", LinearLayout.class);
    target.bookingLlyt = Utils.findRequiredViewAsType(source, R.id.bookingLlyt, "field 'bookingLlyt'", LinearLayout.class);
    target.homeLyt_main = Utils.findRequiredViewAsType(source, R.id.homeLyt_main, "field 'homeLyt_main'", RelativeLayout.class);
    target.retryTv = Utils.findRequiredViewAsType(source, R.id.retryTv, "field 'retryTv'", CustomTextView.class);
    target.continueTv = Utils.findRequiredViewAsType(source, R.id.continueTv, "field 'continueTv'", CustomTextView.class);
    target.rideSelectionLyt = Utils.findRequiredViewAsType(source, R.id.rideSelectionLyt, "field 'rideSelectionLyt'", LinearLayout.class);
    target.mapLyt = Utils.findRequiredViewAsType(source, R.id.mapLyt, "field 'mapLyt'", RelativeLayout.class);
    // From here on the ids differ from the field names (btn_sos, img_fevourite_drop_location,
    // img_fevourite_pick_loc, progress_bar), so renaming a field leaves its id unchanged.
    target.btnSos = Utils.findRequiredViewAsType(source, R.id.btn_sos, "field 'btnSos'", ImageView.class);
    target.imgFevouriteDropLoc = Utils.findRequiredViewAsType(source, R.id.img_fevourite_drop_location, "field 'imgFevouriteDropLoc'", ImageView.class);
    target.imgFevouritePickLoc = Utils.findRequiredViewAsType(source, R.id.img_fevourite_pick_loc, "field 'imgFevouritePickLoc'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are. A repeated unbind then stops at the check above, and
    // any use of these fields after unbind sees null.
    this.target = null;

    target.pickAddTv = null;
    target.dropAddTv = null;
    target.ridelaterTv = null;
    target.rideNowTv = null;
    target.recyclerView = null;
    target.LlytRetry = null;
    target.bookingLlyt = null;
    target.homeLyt_main = null;
    target.retryTv = null;
    target.continueTv = null;
    target.rideSelectionLyt = null;
    target.mapLyt = null;
    target.btnSos = null;
    target.imgFevouriteDropLoc = null;
    target.imgFevouritePickLoc = null;
    target.progressBar = null;
  }
}

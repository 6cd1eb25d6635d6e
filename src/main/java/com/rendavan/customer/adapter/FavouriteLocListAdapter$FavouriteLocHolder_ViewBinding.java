/*
 * Connects the five views of a favourite-location row to a
 * FavouriteLocListAdapter.FavouriteLocHolder and releases them again. The constructor resolves
 * each view by id under source and assigns it to the holder's matching field. unbind clears the
 * same five fields and drops the target, so calling it a second time throws.
 */
package com.rendavan.customer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomTextView;

public class FavouriteLocListAdapter$FavouriteLocHolder_ViewBinding implements Unbinder {
  private FavouriteLocListAdapter.FavouriteLocHolder target;

  @UiThread
  public FavouriteLocListAdapter$FavouriteLocHolder_ViewBinding(
      FavouriteLocListAdapter.FavouriteLocHolder target, View source) {
    this.target = target;

    target.imgFevType = Utils.findRequiredViewAsType(source, R.id.img_fev_type, "field 'imgFevType'", ImageView.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.img_delete_fev_loc, "field 'imgDelete'", ImageView.class);
    target.txtFevType = Utils.findRequiredViewAsType(source, R.id.txt_fev_type, "field 'txtFevType'", CustomTextView.class);
    target.txtFevLoc = Utils.findRequiredViewAsType(source, R.id.txt_fev_loc, "field 'txtFevLoc'", CustomTextView.class);
    // View lookup by id also checks source itself, so if the row's root view carries
    // lyt_fev_loc_details, this returns that same root view.
    target.lytFevLocDetails = Utils.findRequiredViewAsType(source, R.id.lyt_fev_loc_details, "field 'lytFevLocDetails'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavouriteLocListAdapter.FavouriteLocHolder target = this.target;
    // Guards against a repeated unbind; target is nulled before the fields so the state is cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgFevType = null;
    target.imgDelete = null;
    target.txtFevType = null;
    target.txtFevLoc = null;
    target.lytFevLocDetails = null;
  }
}

/*
 * Binds the ten view fields of FevoriteDialogFragment to views in the inflated layout by id,
 * casting each one to its field's class, and sets them back to null on unbind so the fragment's
 * null checks skip them.
 */
package com.rendavan.customer.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomEditText;
import com.rendavan.customer.custom.CustomTextView;

public class FevoriteDialogFragment_ViewBinding implements Unbinder {
  private FevoriteDialogFragment target;

  @UiThread
  public FevoriteDialogFragment_ViewBinding(FevoriteDialogFragment target, View source) {
    // The target is kept so that unbind clears the same instance's fields.
    this.target = target;

    // Each lookup throws if the id is missing or the view has another class, so the layout must
    // contain every one of these views.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.radioBtnHome = Utils.findRequiredViewAsType(source, R.id.radio_home, "field 'radioBtnHome'", RadioButton.class);
    target.radioBtnOffice = Utils.findRequiredViewAsType(source, R.id.radio_office, "field 'radioBtnOffice'", RadioButton.class);
    target.radioBtnOthers = Utils.findRequiredViewAsType(source, R.id.radio_others, "field 'radioBtnOthers'", RadioButton.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", CustomTextView.class);
    target.txtCancel = Utils.findRequiredViewAsType(source, R.id.txt_cancel, "field 'txtCancel'", CustomTextView.class);
    target.txtSave = Utils.findRequiredViewAsType(source, R.id.txt_save, "field 'txtSave'", CustomTextView.class);
    // The divider field is a plain View, so it is found without a type check.
    target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
    target.imgFavouriteTypeLbl = Utils.findRequiredViewAsType(source, R.id.img_radio_lbl, "field 'imgFavouriteTypeLbl'", ImageView.class);
    target.editFavLocTitle = Utils.findRequiredViewAsType(source, R.id.edit_fav_loc_title, "field 'editFavLocTitle'", CustomEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FevoriteDialogFragment target = this.target;
    // Unbinding twice throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's null-guarded helpers such as addListener and setVisibilityOfView
    // skip these views instead of touching stale ones.
    target.radioGroup = null;
    target.radioBtnHome = null;
    target.radioBtnOffice = null;
    target.radioBtnOthers = null;
    target.txtAddress = null;
    target.txtCancel = null;
    target.txtSave = null;
    target.viewDivider = null;
    target.imgFavouriteTypeLbl = null;
    target.editFavLocTitle = null;
  }
}

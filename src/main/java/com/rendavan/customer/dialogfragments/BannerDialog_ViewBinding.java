package com.rendavan.customer.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;

public class BannerDialog_ViewBinding implements Unbinder {
  private BannerDialog target;

  @UiThread
  public BannerDialog_ViewBinding(BannerDialog target, View source) {
    this.target = target;

    target.imagBanner = Utils.findRequiredViewAsType(source, R.id.img_banner, "field 'imagBanner'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txt_description, "field 'txtDescription'", TextView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imagBanner = null;
    target.txtTitle = null;
    target.txtDescription = null;
    target.btnClose = null;
  }
}

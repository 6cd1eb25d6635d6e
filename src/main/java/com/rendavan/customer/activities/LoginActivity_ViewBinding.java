/*
 * Sets LoginActivity's annotated view fields by finding each id in a source view and casting it to
 * the field's type, and clears them again on unbind. The one-argument constructor uses the
 * window's decor view as its source, so it only finds views after setContentView has run.
 * findRequiredViewAsType throws when an id is missing or has the wrong type, so every bound field
 * is non-null once the constructor returns. unbind clears target before nulling the fields, so a
 * second call fails with "Bindings already cleared." rather than acting twice.
 */
package com.rendavan.customer.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomEditText;
import com.rendavan.customer.custom.CustomTextView;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.mobileEt, "field 'phoneEt'", CustomEditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.passwordEt, "field 'passwordEt'", CustomEditText.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.loginButton, "field 'loginButton'", CustomTextView.class);
    target.forgotPassBtnTv = Utils.findRequiredViewAsType(source, R.id.forgotPassBtnTv, "field 'forgotPassBtnTv'", CustomTextView.class);
    target.newUserTv = Utils.findRequiredViewAsType(source, R.id.newUserTv, "field 'newUserTv'", LinearLayout.class);
    target.countryCodeTv = Utils.findRequiredViewAsType(source, R.id.countryCodeTv, "field 'countryCodeTv'", CustomTextView.class);
    target.imgTwitter = Utils.findRequiredViewAsType(source, R.id.img_twitter, "field 'imgTwitter'", ImageView.class);
    target.imgFacebook = Utils.findRequiredViewAsType(source, R.id.img_facebook, "field 'imgFacebook'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // target is null only after a previous unbind, which makes this method callable once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneEt = null;
    target.passwordEt = null;
    target.loginButton = null;
    target.forgotPassBtnTv = null;
    target.newUserTv = null;
    target.countryCodeTv = null;
    target.imgTwitter = null;
    target.imgFacebook = null;
  }
}

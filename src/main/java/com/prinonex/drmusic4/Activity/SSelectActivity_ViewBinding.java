/*
 * Binds the four views of SSelectActivity's layout to the activity's fields and clears them on
 * unbind: two image views, a continue container and its text. Lookups throw if a view is missing
 * or of the wrong type. unbind may run only once, since it clears the target and throws when the
 * target is already null.
 */
package com.prinonex.drmusic4.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonex.drmusic4.R;

public class SSelectActivity_ViewBinding implements Unbinder {
  private SSelectActivity target;

  @UiThread
  public SSelectActivity_ViewBinding(SSelectActivity target) {
    // Uses the decor view as the root, so setContentView must have run first or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SSelectActivity_ViewBinding(SSelectActivity target, View source) {
    this.target = target;

    target.iv_female = Utils.findRequiredViewAsType(source, R.id.iv_female, "field 'iv_female'", ImageView.class);
    target.iv_male = Utils.findRequiredViewAsType(source, R.id.iv_male, "field 'iv_male'", ImageView.class);
    target.ll_sselect_continue = Utils.findRequiredViewAsType(source, R.id.ll_sselect_continue, "field 'll_sselect_continue'", LinearLayout.class);
    target.tv_sselect_continue = Utils.findRequiredViewAsType(source, R.id.tv_sselect_continue, "field 'tv_sselect_continue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_female = null;
    target.iv_male = null;
    target.ll_sselect_continue = null;
    target.tv_sselect_continue = null;
  }
}

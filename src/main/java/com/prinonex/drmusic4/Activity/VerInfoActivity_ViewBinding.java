/*
 * Binds twelve views of VerInfoActivity to its fields and releases them on unbind. The views form
 * three colour groups, yellow, blue and red, each with one device button image and three text
 * views named sw, hw and date. Binding goes by kind across the groups rather than group by group.
 * Every lookup is required and type-checked, so a missing id or wrong class throws and no binding
 * is returned.
 */
package com.prinonex.drmusic4.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonex.drmusic4.R;

public class VerInfoActivity_ViewBinding implements Unbinder {
  private VerInfoActivity target;

  @UiThread
  public VerInfoActivity_ViewBinding(VerInfoActivity target) {
    // Uses the decor view as the root, so the activity's content must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerInfoActivity_ViewBinding(VerInfoActivity target, View source) {
    // Kept so that unbind can null exactly these fields later.
    this.target = target;

    target.iv_develop_deviceBtn_yellow = Utils.findRequiredViewAsType(source, R.id.iv_develop_deviceBtn_yellow, "field 'iv_develop_deviceBtn_yellow'", ImageView.class);
    target.iv_develop_deviceBtn_blue = Utils.findRequiredViewAsType(source, R.id.iv_develop_deviceBtn_blue, "field 'iv_develop_deviceBtn_blue'", ImageView.class);
    target.iv_develop_deviceBtn_red = Utils.findRequiredViewAsType(source, R.id.iv_develop_deviceBtn_red, "field 'iv_develop_deviceBtn_red'", ImageView.class);
    // The sw, hw and date views are bound as TextView, so the layout may use TextView or any
    // subclass of it for them.
    target.tv_develop_sw_yellow = Utils.findRequiredViewAsType(source, R.id.tv_develop_sw_yellow, "field 'tv_develop_sw_yellow'", TextView.class);
    target.tv_develop_sw_blue = Utils.findRequiredViewAsType(source, R.id.tv_develop_sw_blue, "field 'tv_develop_sw_blue'", TextView.class);
    target.tv_develop_sw_red = Utils.findRequiredViewAsType(source, R.id.tv_develop_sw_red, "field 'tv_develop_sw_red'", TextView.class);
    target.tv_develop_hw_yellow = Utils.findRequiredViewAsType(source, R.id.tv_develop_hw_yellow, "field 'tv_develop_hw_yellow'", TextView.class);
    target.tv_develop_hw_blue = Utils.findRequiredViewAsType(source, R.id.tv_develop_hw_blue, "field 'tv_develop_hw_blue'", TextView.class);
    target.tv_develop_hw_red = Utils.findRequiredViewAsType(source, R.id.tv_develop_hw_red, "field 'tv_develop_hw_red'", TextView.class);
    target.tv_develop_date_yellow = Utils.findRequiredViewAsType(source, R.id.tv_develop_date_yellow, "field 'tv_develop_date_yellow'", TextView.class);
    target.tv_develop_date_blue = Utils.findRequiredViewAsType(source, R.id.tv_develop_date_blue, "field 'tv_develop_date_blue'", TextView.class);
    target.tv_develop_date_red = Utils.findRequiredViewAsType(source, R.id.tv_develop_date_red, "field 'tv_develop_date_red'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerInfoActivity target = this.target;
    // Throws on a repeated unbind, because the target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled in the same order they were bound; afterwards every one of these view
    // fields on the activity reads null.
    target.iv_develop_deviceBtn_yellow = null;
    target.iv_develop_deviceBtn_blue = null;
    target.iv_develop_deviceBtn_red = null;
    target.tv_develop_sw_yellow = null;
    target.tv_develop_sw_blue = null;
    target.tv_develop_sw_red = null;
    target.tv_develop_hw_yellow = null;
    target.tv_develop_hw_blue = null;
    target.tv_develop_hw_red = null;
    target.tv_develop_date_yellow = null;
    target.tv_develop_date_blue = null;
    target.tv_develop_date_red = null;
  }
}

/*
 * Binds the device scan activity's cancel text and cancel layout from its window by resource id;
 * unbind nulls both fields and drops the activity, and throws if called twice.
 */
package com.prinonex.drmusic4.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonex.drmusic4.R;

public class DeviceScanActivity_ViewBinding implements Unbinder {
  private DeviceScanActivity target;

  @UiThread
  public DeviceScanActivity_ViewBinding(DeviceScanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceScanActivity_ViewBinding(DeviceScanActivity target, View source) {
    this.target = target;

    // Both views are required: a missing id or a view of another type makes the lookup throw, and
    // no binder is created.
    target.tv_popupCancel = Utils.findRequiredViewAsType(source, R.id.tv_popupCancel, "field 'tv_popupCancel'", TextView.class);
    target.ll_device_scan_cancel = Utils.findRequiredViewAsType(source, R.id.ll_device_scan_cancel, "field 'll_device_scan_cancel'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the null check above fails on any later call.
    this.target = null;

    target.tv_popupCancel = null;
    target.ll_device_scan_cancel = null;
  }
}

/*
 * Looks up three required views by id, either in the activity's window or in a given root, and
 * stores them in DeviceScanActivityV2's fields. Call unbind() only once after construction: it
 * drops the target reference and nulls the same fields.
 */
package com.prinonex.drmusic4.v2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonex.drmusic4.R;

/**
 * Binds the cancel bar and toolbar title of DeviceScanActivityV2's layout into its fields and
 * clears them again in unbind().
 */
public class DeviceScanActivityV2_ViewBinding implements Unbinder {
  private DeviceScanActivityV2 target;

  @UiThread
  public DeviceScanActivityV2_ViewBinding(DeviceScanActivityV2 target) {
    // With no root given, the search covers the activity's whole decor view, so setContentView
    // must have run before this.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceScanActivityV2_ViewBinding(DeviceScanActivityV2 target, View source) {
    this.target = target;

    target.tv_popupCancel = Utils.findRequiredViewAsType(source, R.id.tv_popupCancel, "field 'tv_popupCancel'", TextView.class);
    target.ll_device_scan_cancel = Utils.findRequiredViewAsType(source, R.id.ll_device_scan_cancel, "field 'll_device_scan_cancel'", LinearLayout.class);
    target.tv_toolbar_title = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tv_toolbar_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceScanActivityV2 target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_popupCancel = null;
    target.ll_device_scan_cancel = null;
    target.tv_toolbar_title = null;
  }
}

/*
 * Copies three views from the fragment's root into the fragment's fields, checking each one's
 * class. unbind clears those fields and releases the fragment.
 */
package com.prinonex.drmusic4;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonex.drmusic4.R;

/**
 * ButterKnife binding of the @BindView fields of ProgramSelectDialogFragment.
 */
public class ProgramSelectDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. The check in unbind relies on this to detect a second call.
   */
  private ProgramSelectDialogFragment target;

  @UiThread
  public ProgramSelectDialogFragment_ViewBinding(ProgramSelectDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent or the view has another class.
    // Fields assigned above the failing line stay set, and the ones below stay untouched.
    target.ll_device_scan_cancel = Utils.findRequiredViewAsType(source, R.id.ll_device_scan_cancel, "field 'll_device_scan_cancel'", LinearLayout.class);
    target.tv_popupCancel = Utils.findRequiredViewAsType(source, R.id.tv_popupCancel, "field 'tv_popupCancel'", TextView.class);
    target.lv_ble = Utils.findRequiredViewAsType(source, R.id.lv_ble, "field 'lv_ble'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgramSelectDialogFragment target = this.target;
    // A second unbind throws here instead of quietly clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_device_scan_cancel = null;
    target.tv_popupCancel = null;
    target.lv_ble = null;
  }
}

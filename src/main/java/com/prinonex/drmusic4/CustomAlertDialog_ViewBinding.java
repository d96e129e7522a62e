/*
 * ButterKnife Unbinder for CustomAlertDialog. Either constructor assigns nine views of one root
 * into the dialog's fields. unbind() nulls those same fields and forgets the dialog, so it works
 * once per binding. findRequiredViewAsType fails when an id is missing or has another type, so the
 * searched root must contain all nine ids with the declared types.
 */
package com.prinonex.drmusic4;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the message and the one- and two-button bars of dialog_layout into CustomAlertDialog's
 * fields and clears them again in unbind().
 */
public class CustomAlertDialog_ViewBinding implements Unbinder {
  private CustomAlertDialog target;

  @UiThread
  public CustomAlertDialog_ViewBinding(CustomAlertDialog target) {
    // Searches the dialog window's decor view, so the dialog's content must already be set for the
    // lookups to succeed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomAlertDialog_ViewBinding(CustomAlertDialog target, View source) {
    this.target = target;

    // TextView and LinearLayout types must match the layout, or the lookup fails for that field
    // instead of assigning a wrong type.
    target.tv_dialog_msg = Utils.findRequiredViewAsType(source, R.id.tv_dialog_msg, "field 'tv_dialog_msg'", TextView.class);
    target.ll_dialog_sub_2 = Utils.findRequiredViewAsType(source, R.id.ll_dialog_sub_2, "field 'll_dialog_sub_2'", LinearLayout.class);
    target.tv_dialog_ok_2 = Utils.findRequiredViewAsType(source, R.id.tv_dialog_ok_2, "field 'tv_dialog_ok_2'", TextView.class);
    target.tv_dialog_cancel_2 = Utils.findRequiredViewAsType(source, R.id.tv_dialog_cancel_2, "field 'tv_dialog_cancel_2'", TextView.class);
    target.ll_dialog_ok_2 = Utils.findRequiredViewAsType(source, R.id.ll_dialog_ok_2, "field 'll_dialog_ok_2'", LinearLayout.class);
    target.ll_dialog_cancel_2 = Utils.findRequiredViewAsType(source, R.id.ll_dialog_cancel_2, "field 'll_dialog_cancel_2'", LinearLayout.class);
    target.ll_dialog_sub_1 = Utils.findRequiredViewAsType(source, R.id.ll_dialog_sub_1, "field 'll_dialog_sub_1'", LinearLayout.class);
    target.tv_dialog_ok_1 = Utils.findRequiredViewAsType(source, R.id.tv_dialog_ok_1, "field 'tv_dialog_ok_1'", TextView.class);
    target.ll_dialog_ok_1 = Utils.findRequiredViewAsType(source, R.id.ll_dialog_ok_1, "field 'll_dialog_ok_1'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomAlertDialog target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer references the dialog afterwards.
    this.target = null;

    target.tv_dialog_msg = null;
    target.ll_dialog_sub_2 = null;
    target.tv_dialog_ok_2 = null;
    target.tv_dialog_cancel_2 = null;
    target.ll_dialog_ok_2 = null;
    target.ll_dialog_cancel_2 = null;
    target.ll_dialog_sub_1 = null;
    target.tv_dialog_ok_1 = null;
    target.ll_dialog_ok_1 = null;
  }
}

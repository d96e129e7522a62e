/*
 * Looks up thirteen required views of ProgramSelectActivityV2 and writes them into the activity's
 * fields: toolbar and cancel views, four body rows with their inner menu labels, and two inner
 * layouts of the fourth body. Construction either binds every view or throws at the first one it
 * cannot find. unbind() clears the target reference and then each field, so the activity must not
 * use these fields afterwards.
 */
package com.prinonex.drmusic4.v2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonex.drmusic4.R;

/**
 * Binds the 13 views of ProgramSelectActivityV2. unbind() resets them to null.
 */
public class ProgramSelectActivityV2_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null doubles as the already-unbound marker.
   */
  private ProgramSelectActivityV2 target;

  @UiThread
  public ProgramSelectActivityV2_ViewBinding(ProgramSelectActivityV2 target) {
    // Searches the decor view, so setContentView must have run first; any matching id under the
    // decor view counts.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id, or a view of another class, makes findRequiredViewAsType throw
   * IllegalStateException for that field.
   */
  @UiThread
  public ProgramSelectActivityV2_ViewBinding(ProgramSelectActivityV2 target, View source) {
    this.target = target;

    // Lookups run in this order; if one throws, the fields assigned above it stay set and the rest
    // keep their old values.
    target.tv_popupCancel = Utils.findRequiredViewAsType(source, R.id.tv_popupCancel, "field 'tv_popupCancel'", TextView.class);
    target.tv_toolbar_title = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tv_toolbar_title'", TextView.class);
    target.ll_device_scan_cancel = Utils.findRequiredViewAsType(source, R.id.ll_device_scan_cancel, "field 'll_device_scan_cancel'", LinearLayout.class);
    // Each body row and its label has its own lookup here and its own null in unbind; a new row
    // needs both.
    target.rl_program_body_1 = Utils.findRequiredViewAsType(source, R.id.rl_program_body_1, "field 'rl_program_body_1'", RelativeLayout.class);
    target.rl_program_body_2 = Utils.findRequiredViewAsType(source, R.id.rl_program_body_2, "field 'rl_program_body_2'", RelativeLayout.class);
    target.rl_program_body_3 = Utils.findRequiredViewAsType(source, R.id.rl_program_body_3, "field 'rl_program_body_3'", RelativeLayout.class);
    target.rl_program_body_4 = Utils.findRequiredViewAsType(source, R.id.rl_program_body_4, "field 'rl_program_body_4'", RelativeLayout.class);
    target.tv_program_body_1_inner_menu = Utils.findRequiredViewAsType(source, R.id.tv_program_body_1_inner_menu, "field 'tv_program_body_1_inner_menu'", TextView.class);
    target.tv_program_body_2_inner_menu = Utils.findRequiredViewAsType(source, R.id.tv_program_body_2_inner_menu, "field 'tv_program_body_2_inner_menu'", TextView.class);
    target.tv_program_body_3_inner_menu = Utils.findRequiredViewAsType(source, R.id.tv_program_body_3_inner_menu, "field 'tv_program_body_3_inner_menu'", TextView.class);
    target.tv_program_body_4_inner_menu = Utils.findRequiredViewAsType(source, R.id.tv_program_body_4_inner_menu, "field 'tv_program_body_4_inner_menu'", TextView.class);
    target.ll_program_body_4_inner = Utils.findRequiredViewAsType(source, R.id.ll_program_body_4_inner, "field 'll_program_body_4_inner'", LinearLayout.class);
    target.ll_program_body_4_man_inner = Utils.findRequiredViewAsType(source, R.id.ll_program_body_4_man_inner, "field 'll_program_body_4_man_inner'", LinearLayout.class);
  }

  /**
   * Callable once. A second call throws because target is cleared first, and overrides must call
   * super.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProgramSelectActivityV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity's fields are null, so any later use of them throws
    // NullPointerException.
    target.tv_popupCancel = null;
    target.tv_toolbar_title = null;
    target.ll_device_scan_cancel = null;
    target.rl_program_body_1 = null;
    target.rl_program_body_2 = null;
    target.rl_program_body_3 = null;
    target.rl_program_body_4 = null;
    target.tv_program_body_1_inner_menu = null;
    target.tv_program_body_2_inner_menu = null;
    target.tv_program_body_3_inner_menu = null;
    target.tv_program_body_4_inner_menu = null;
    target.ll_program_body_4_inner = null;
    target.ll_program_body_4_man_inner = null;
  }
}

/*
 * Looks up each view of MainActivity's layout by resource id, stores it in the matching field of
 * the activity, and clears those fields again on unbind. Either constructor fills all 36 fields in
 * one pass, and unbind releases them and drops the reference to the activity. A binding can be
 * unbound only once: afterwards the target is null, so a second unbind throws. The activity's
 * layout must already be set, because every lookup is required and a missing or wrongly typed view
 * stops construction with an exception.
 */
package com.prinonex.drmusic4.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.etc.OutlineTextView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields receive the views; it becomes null once unbind has run, which is how a
   * repeated unbind is detected.
   */
  private MainActivity target;

  /**
   * Binds against the window's decor view, so the search covers the whole window; call it after
   * setContentView, otherwise the required views are not yet present.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an explicit root view, so each lookup searches only under source.
   * Utils.findRequiredViewAsType throws IllegalStateException when an id is absent or the view is
   * not of the given class, and the quoted field text goes into that message.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    // Kept so that unbind can later clear the same fields on the same activity.
    this.target = target;

    target.ll_mainView = Utils.findRequiredViewAsType(source, R.id.ll_mainView, "field 'll_mainView'", LinearLayout.class);
    target.ll_mainview_top = Utils.findRequiredViewAsType(source, R.id.ll_mainview_top, "field 'll_mainview_top'", LinearLayout.class);
    target.ll_mainview_bottom = Utils.findRequiredViewAsType(source, R.id.ll_mainview_bottom, "field 'll_mainview_bottom'", LinearLayout.class);
    target.rl_mainview_top_1 = Utils.findRequiredViewAsType(source, R.id.rl_mainview_top_1, "field 'rl_mainview_top_1'", RelativeLayout.class);
    target.rl_mainview_top_2 = Utils.findRequiredViewAsType(source, R.id.rl_mainview_top_2, "field 'rl_mainview_top_2'", RelativeLayout.class);
    target.rl_mainview_bottom_1 = Utils.findRequiredViewAsType(source, R.id.rl_mainview_bottom_1, "field 'rl_mainview_bottom_1'", RelativeLayout.class);
    target.rl_mainview_bottom_2 = Utils.findRequiredViewAsType(source, R.id.rl_mainview_bottom_2, "field 'rl_mainview_bottom_2'", RelativeLayout.class);
    target.rl_mainview_bottom_3 = Utils.findRequiredViewAsType(source, R.id.rl_mainview_bottom_3, "field 'rl_mainview_bottom_3'", RelativeLayout.class);
    // tv_mainAbs must be the app's OutlineTextView rather than a plain TextView, or the type check
    // in the lookup fails.
    target.tv_mainAbs = Utils.findRequiredViewAsType(source, R.id.tv_mainAbs, "field 'tv_mainAbs'", OutlineTextView.class);
    target.tv_mainLArm = Utils.findRequiredViewAsType(source, R.id.tv_mainLArm, "field 'tv_mainLArm'", TextView.class);
    target.tv_mainRArm = Utils.findRequiredViewAsType(source, R.id.tv_mainRArm, "field 'tv_mainRArm'", TextView.class);
    target.tv_mainDeviceDescription = Utils.findRequiredViewAsType(source, R.id.tv_mainDeviceDescription, "field 'tv_mainDeviceDescription'", TextView.class);
    target.tv_mainProgram = Utils.findRequiredViewAsType(source, R.id.tv_mainProgram, "field 'tv_mainProgram'", TextView.class);
    target.fl_deviceImageAbs = Utils.findRequiredViewAsType(source, R.id.fl_deviceImageAbs, "field 'fl_deviceImageAbs'", FrameLayout.class);
    target.fl_deviceImageLarm = Utils.findRequiredViewAsType(source, R.id.fl_deviceImageLarm, "field 'fl_deviceImageLarm'", FrameLayout.class);
    target.fl_deviceImageRarm = Utils.findRequiredViewAsType(source, R.id.fl_deviceImageRarm, "field 'fl_deviceImageRarm'", FrameLayout.class);
    target.fl_deviceImageHead = Utils.findRequiredViewAsType(source, R.id.fl_deviceImageHead, "field 'fl_deviceImageHead'", FrameLayout.class);
    // The three device button containers use the ids deviceButton1 to deviceButton3, which lack
    // the fl_ prefix of their fields; a layout change must keep these ids, not the field names.
    target.fl_deviceButton1 = Utils.findRequiredViewAsType(source, R.id.deviceButton1, "field 'fl_deviceButton1'", FrameLayout.class);
    target.iv_deviceBtnBg1 = Utils.findRequiredViewAsType(source, R.id.iv_deviceBtnBg1, "field 'iv_deviceBtnBg1'", ImageView.class);
    target.iv_deviceBtn1 = Utils.findRequiredViewAsType(source, R.id.iv_deviceBtn1, "field 'iv_deviceBtn1'", ImageView.class);
    target.fl_deviceButton2 = Utils.findRequiredViewAsType(source, R.id.deviceButton2, "field 'fl_deviceButton2'", FrameLayout.class);
    target.iv_deviceBtn2 = Utils.findRequiredViewAsType(source, R.id.iv_deviceBtn2, "field 'iv_deviceBtn2'", ImageView.class);
    target.iv_deviceBtnBg2 = Utils.findRequiredViewAsType(source, R.id.iv_deviceBtnBg2, "field 'iv_deviceBtnBg2'", ImageView.class);
    target.fl_deviceButton3 = Utils.findRequiredViewAsType(source, R.id.deviceButton3, "field 'fl_deviceButton3'", FrameLayout.class);
    target.iv_deviceBtn3 = Utils.findRequiredViewAsType(source, R.id.iv_deviceBtn3, "field 'iv_deviceBtn3'", ImageView.class);
    target.iv_deviceBtnBg3 = Utils.findRequiredViewAsType(source, R.id.iv_deviceBtnBg3, "field 'iv_deviceBtnBg3'", ImageView.class);
    target.ll_main_button_program = Utils.findRequiredViewAsType(source, R.id.ll_main_button_program, "field 'll_main_button_program'", LinearLayout.class);
    target.iv_main_to_dashboard = Utils.findRequiredViewAsType(source, R.id.iv_main_to_dashboard, "field 'iv_main_to_dashboard'", ImageView.class);
    target.iv_main_configuration = Utils.findRequiredViewAsType(source, R.id.iv_main_configuration, "field 'iv_main_configuration'", ImageView.class);
    target.iv_main_sselect = Utils.findRequiredViewAsType(source, R.id.iv_main_sselect, "field 'iv_main_sselect'", ImageView.class);
    target.tv_guide1 = Utils.findRequiredViewAsType(source, R.id.tv_guide1, "field 'tv_guide1'", TextView.class);
    target.tv_guide2 = Utils.findRequiredViewAsType(source, R.id.tv_guide2, "field 'tv_guide2'", TextView.class);
    target.tv_guide12 = Utils.findRequiredViewAsType(source, R.id.tv_guide12, "field 'tv_guide12'", TextView.class);
    target.tv_guide13 = Utils.findRequiredViewAsType(source, R.id.tv_guide13, "field 'tv_guide13'", TextView.class);
    target.tv_guide14 = Utils.findRequiredViewAsType(source, R.id.tv_guide14, "field 'tv_guide14'", TextView.class);
    // btnYahaza is the only field bound as a Button; every other control here is a layout,
    // ImageView or TextView.
    target.btnYahaza = Utils.findRequiredViewAsType(source, R.id.btnYahaza, "field 'btnYahaza'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the binding holds no reference to the activity
    // afterwards.
    this.target = null;

    // Each field set in the constructor is set back to null, which lets the views be collected
    // with the activity; reading them after unbind gives null.
    target.ll_mainView = null;
    target.ll_mainview_top = null;
    target.ll_mainview_bottom = null;
    target.rl_mainview_top_1 = null;
    target.rl_mainview_top_2 = null;
    target.rl_mainview_bottom_1 = null;
    target.rl_mainview_bottom_2 = null;
    target.rl_mainview_bottom_3 = null;
    target.tv_mainAbs = null;
    target.tv_mainLArm = null;
    target.tv_mainRArm = null;
    target.tv_mainDeviceDescription = null;
    target.tv_mainProgram = null;
    target.fl_deviceImageAbs = null;
    target.fl_deviceImageLarm = null;
    target.fl_deviceImageRarm = null;
    target.fl_deviceImageHead = null;
    target.fl_deviceButton1 = null;
    target.iv_deviceBtnBg1 = null;
    target.iv_deviceBtn1 = null;
    target.fl_deviceButton2 = null;
    target.iv_deviceBtn2 = null;
    target.iv_deviceBtnBg2 = null;
    target.fl_deviceButton3 = null;
    target.iv_deviceBtn3 = null;
    target.iv_deviceBtnBg3 = null;
    target.ll_main_button_program = null;
    target.iv_main_to_dashboard = null;
    target.iv_main_configuration = null;
    target.iv_main_sselect = null;
    target.tv_guide1 = null;
    target.tv_guide2 = null;
    target.tv_guide12 = null;
    target.tv_guide13 = null;
    target.tv_guide14 = null;
    target.btnYahaza = null;
  }
}

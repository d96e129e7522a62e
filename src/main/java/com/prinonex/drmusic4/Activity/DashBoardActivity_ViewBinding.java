/*
 * Connects the dashboard activity's view fields to views in its layout, and later disconnects
 * them, under the ButterKnife Unbinder contract. A constructor looks up each required view by
 * resource id under a root view. It stores each result directly in a field of the activity, so the
 * activity must expose those fields to this package. The binder keeps the activity in its own
 * field until unbind runs. Unbind nulls every field that was set and drops that reference, so the
 * object supports one unbind after binding.
 */
package com.prinonex.drmusic4.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonex.drmusic4.R;

public class DashBoardActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields were filled in. It is non-null from construction until unbind, and its
   * null value marks the bindings as already released.
   */
  private DashBoardActivity target;

  @UiThread
  public DashBoardActivity_ViewBinding(DashBoardActivity target) {
    // Uses the window's decor view as the search root, so every view in the activity window is
    // reachable. The content view must already be set, otherwise the required lookups below find
    // nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view, which lets a caller limit the search to one subtree; the
   * one-argument constructor delegates here.
   */
  @UiThread
  public DashBoardActivity_ViewBinding(DashBoardActivity target, View source) {
    this.target = target;

    // Each call finds the view with the given id under source and checks it against the class
    // passed. The quoted text only labels the field in the exception raised when the view is
    // missing or of another type. Assignments run in order, so a failure part way leaves earlier
    // fields set and later ones untouched, and no binder is produced.
    target.ll_dashboard_body_program = Utils.findRequiredViewAsType(source, R.id.ll_dashboard_body_program, "field 'll_dashboard_body_program'", LinearLayout.class);
    target.ll_dashboard_program_time_schedule = Utils.findRequiredViewAsType(source, R.id.ll_dashboard_program_time_schedule, "field 'll_dashboard_program_time_schedule'", LinearLayout.class);
    target.ll_dashboard_musicbar = Utils.findRequiredViewAsType(source, R.id.ll_dashboard_musicbar, "field 'll_dashboard_musicbar'", LinearLayout.class);
    target.tv_dashboard_titlebar_text = Utils.findRequiredViewAsType(source, R.id.tv_dashboard_titlebar_text, "field 'tv_dashboard_titlebar_text'", TextView.class);
    target.tv_dashboard_program_name = Utils.findRequiredViewAsType(source, R.id.tv_dashboard_program_name, "field 'tv_dashboard_program_name'", TextView.class);
    target.tv_dashboard_time = Utils.findRequiredViewAsType(source, R.id.tv_dashboard_time, "field 'tv_dashboard_time'", TextView.class);
    target.tv_dashboard_time_value = Utils.findRequiredViewAsType(source, R.id.tv_dashboard_time_value, "field 'tv_dashboard_time_value'", TextView.class);
    target.tv_dashboard_body_program = Utils.findRequiredViewAsType(source, R.id.tv_dashboard_body_program, "field 'tv_dashboard_body_program'", TextView.class);
    target.tv_program_total_time = Utils.findRequiredViewAsType(source, R.id.tv_program_total_time, "field 'tv_program_total_time'", TextView.class);
    target.tv_dashboard_indi_abs = Utils.findRequiredViewAsType(source, R.id.tv_dashboard_indi_abs, "field 'tv_dashboard_indi_abs'", TextView.class);
    target.tv_dashboard_indi_l_arm = Utils.findRequiredViewAsType(source, R.id.tv_dashboard_indi_l_arm, "field 'tv_dashboard_indi_l_arm'", TextView.class);
    target.tv_dashboard_indi_r_arm = Utils.findRequiredViewAsType(source, R.id.tv_dashboard_indi_r_arm, "field 'tv_dashboard_indi_r_arm'", TextView.class);
    // These reset and stop texts are text views; the matching images and enclosing layouts for the
    // same controls are bound near the end.
    target.tv_dashboard_reset = Utils.findRequiredViewAsType(source, R.id.tv_dashboard_reset, "field 'tv_dashboard_reset'", TextView.class);
    target.tv_dashboard_stop = Utils.findRequiredViewAsType(source, R.id.tv_dashboard_stop, "field 'tv_dashboard_stop'", TextView.class);
    target.tv_upper_abs_fit = Utils.findRequiredViewAsType(source, R.id.tv_upper_abs_fit, "field 'tv_upper_abs_fit'", TextView.class);
    target.tv_upper_larm_fit = Utils.findRequiredViewAsType(source, R.id.tv_upper_larm_fit, "field 'tv_upper_larm_fit'", TextView.class);
    target.tv_upper_rarm_fit = Utils.findRequiredViewAsType(source, R.id.tv_upper_rarm_fit, "field 'tv_upper_rarm_fit'", TextView.class);
    target.iv_dashboard_r_armfit_lower_background = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_r_armfit_lower_background, "field 'iv_dashboard_r_armfit_lower_background'", ImageView.class);
    target.iv_dashboard_l_armfit_lower_background = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_l_armfit_lower_background, "field 'iv_dashboard_l_armfit_lower_background'", ImageView.class);
    target.iv_dashboard_absfit_lower_background = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_absfit_lower_background, "field 'iv_dashboard_absfit_lower_background'", ImageView.class);
    target.tv_absfit_lower = Utils.findRequiredViewAsType(source, R.id.tv_absfit_lower, "field 'tv_absfit_lower'", TextView.class);
    target.tv_l_armfit_lower = Utils.findRequiredViewAsType(source, R.id.tv_l_armfit_lower, "field 'tv_l_armfit_lower'", TextView.class);
    target.tv_r_armfit_lower = Utils.findRequiredViewAsType(source, R.id.tv_r_armfit_lower, "field 'tv_r_armfit_lower'", TextView.class);
    // Seek bars for the abs, left-arm and right-arm regions. Each region also gets its own circle
    // view, battery image, minus and plus images, background and ruler below.
    target.seekBar_abs = Utils.findRequiredViewAsType(source, R.id.seekBar_abs, "field 'seekBar_abs'", SeekBar.class);
    target.seekBar_l_arm = Utils.findRequiredViewAsType(source, R.id.seekBar_l_arm, "field 'seekBar_l_arm'", SeekBar.class);
    target.seekBar_r_arm = Utils.findRequiredViewAsType(source, R.id.seekBar_r_arm, "field 'seekBar_r_arm'", SeekBar.class);
    // CircleProgressView comes from the at.grabner circleprogress library, so the layout element
    // with each of these ids must be that type or the type check throws.
    target.circleView_l_arm = Utils.findRequiredViewAsType(source, R.id.circleView_l_arm, "field 'circleView_l_arm'", CircleProgressView.class);
    target.circleView_abs = Utils.findRequiredViewAsType(source, R.id.circleView_abs, "field 'circleView_abs'", CircleProgressView.class);
    target.circleView_r_arm = Utils.findRequiredViewAsType(source, R.id.circleView_r_arm, "field 'circleView_r_arm'", CircleProgressView.class);
    target.iv_dashboard_titlebar_arrow_l = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_titlebar_arrow_l, "field 'iv_dashboard_titlebar_arrow_l'", ImageView.class);
    // The title-bar arrow, lock, list and body-program arrow images are only assigned here; this
    // binder attaches no click listeners to any view.
    target.iv_dashboard_lock = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_lock, "field 'iv_dashboard_lock'", ImageView.class);
    target.iv_dashboard_mylist = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_mylist, "field 'iv_dashboard_mylist'", ImageView.class);
    target.iv_dashboard_body_program_arrow = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_body_program_arrow, "field 'iv_dashboard_body_program_arrow'", ImageView.class);
    target.iv_battery_center_r_arm = Utils.findRequiredViewAsType(source, R.id.iv_battery_center_r_arm, "field 'iv_battery_center_r_arm'", ImageView.class);
    target.iv_battery_center_l_arm = Utils.findRequiredViewAsType(source, R.id.iv_battery_center_l_arm, "field 'iv_battery_center_l_arm'", ImageView.class);
    target.iv_battery_center_abs = Utils.findRequiredViewAsType(source, R.id.iv_battery_center_abs, "field 'iv_battery_center_abs'", ImageView.class);
    target.iv_dashboard_main_body = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_main_body, "field 'iv_dashboard_main_body'", ImageView.class);
    target.iv_dashboard_main_timestep = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_main_timestep, "field 'iv_dashboard_main_timestep'", ImageView.class);
    target.iv_dashboard_absfit_lower = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_absfit_lower, "field 'iv_dashboard_absfit_lower'", ImageView.class);
    target.iv_dashboard_abs_minus = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_abs_minus, "field 'iv_dashboard_abs_minus'", ImageView.class);
    target.iv_dashboard_abs_plus = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_abs_plus, "field 'iv_dashboard_abs_plus'", ImageView.class);
    target.iv_dashboard_abs_bg = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_abs_bg, "field 'iv_dashboard_abs_bg'", ImageView.class);
    target.iv_dashboard_abs_ruler = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_abs_ruler, "field 'iv_dashboard_abs_ruler'", ImageView.class);
    target.iv_dashboard_l_armfit_lower = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_l_armfit_lower, "field 'iv_dashboard_l_armfit_lower'", ImageView.class);
    target.iv_dashboard_l_arm_minus = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_l_arm_minus, "field 'iv_dashboard_l_arm_minus'", ImageView.class);
    target.iv_dashboard_l_arm_plus = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_l_arm_plus, "field 'iv_dashboard_l_arm_plus'", ImageView.class);
    target.iv_dashboard_l_arm_bg = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_l_arm_bg, "field 'iv_dashboard_l_arm_bg'", ImageView.class);
    target.iv_dashboard_l_arm_ruler = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_l_arm_ruler, "field 'iv_dashboard_l_arm_ruler'", ImageView.class);
    target.iv_dashboard_r_armfit_lower = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_r_armfit_lower, "field 'iv_dashboard_r_armfit_lower'", ImageView.class);
    target.iv_dashboard_r_arm_minus = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_r_arm_minus, "field 'iv_dashboard_r_arm_minus'", ImageView.class);
    target.iv_dashboard_r_arm_plus = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_r_arm_plus, "field 'iv_dashboard_r_arm_plus'", ImageView.class);
    target.iv_dashboard_r_arm_bg = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_r_arm_bg, "field 'iv_dashboard_r_arm_bg'", ImageView.class);
    target.iv_dashboard_r_arm_ruler = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_r_arm_ruler, "field 'iv_dashboard_r_arm_ruler'", ImageView.class);
    target.iv_dashboard_stop = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_stop, "field 'iv_dashboard_stop'", ImageView.class);
    target.iv_dashboard_reset = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_reset, "field 'iv_dashboard_reset'", ImageView.class);
    target.iv_dashboard_configuration = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_configuration, "field 'iv_dashboard_configuration'", ImageView.class);
    // Stop and reset each have an image, a text and an enclosing layout bound as separate fields,
    // so the activity holds all three for each control.
    target.ll_dashboard_stop = Utils.findRequiredViewAsType(source, R.id.ll_dashboard_stop, "field 'll_dashboard_stop'", LinearLayout.class);
    target.ll_dashboard_reset = Utils.findRequiredViewAsType(source, R.id.ll_dashboard_reset, "field 'll_dashboard_reset'", LinearLayout.class);
    // Here the field names differ from the layout ids: tv_seek reads R.id.tv_music_seek and
    // tv_duration reads R.id.tv_music_duration. The quoted label names the field, so an error
    // message mentions tv_seek rather than the id.
    target.tv_seek = Utils.findRequiredViewAsType(source, R.id.tv_music_seek, "field 'tv_seek'", TextView.class);
    target.tv_duration = Utils.findRequiredViewAsType(source, R.id.tv_music_duration, "field 'tv_duration'", TextView.class);
    // seekbar comes from R.id.seekBar2, a view separate from the three region seek bars above. It
    // is bound alongside the music seek and duration texts and the play button.
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekBar2, "field 'seekbar'", SeekBar.class);
    target.ib_music_play = Utils.findRequiredViewAsType(source, R.id.ib_music_play, "field 'ib_music_play'", ImageButton.class);
  }

  /**
   * Releases the bindings. CallSuper requires any subclass that overrides this method to call it,
   * so the fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    DashBoardActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is copied to a local and the field is cleared before the view fields are
    // nulled. The binder stops holding the activity even though the clearing below goes through
    // the local copy.
    this.target = null;

    // Every field assigned in the constructor is set back to null here, the same sixty-two views
    // in the same order. A field added to the constructor but left out of this list keeps its view
    // after unbind.
    target.ll_dashboard_body_program = null;
    target.ll_dashboard_program_time_schedule = null;
    target.ll_dashboard_musicbar = null;
    target.tv_dashboard_titlebar_text = null;
    target.tv_dashboard_program_name = null;
    target.tv_dashboard_time = null;
    target.tv_dashboard_time_value = null;
    target.tv_dashboard_body_program = null;
    target.tv_program_total_time = null;
    target.tv_dashboard_indi_abs = null;
    target.tv_dashboard_indi_l_arm = null;
    target.tv_dashboard_indi_r_arm = null;
    target.tv_dashboard_reset = null;
    target.tv_dashboard_stop = null;
    target.tv_upper_abs_fit = null;
    target.tv_upper_larm_fit = null;
    target.tv_upper_rarm_fit = null;
    target.iv_dashboard_r_armfit_lower_background = null;
    target.iv_dashboard_l_armfit_lower_background = null;
    target.iv_dashboard_absfit_lower_background = null;
    target.tv_absfit_lower = null;
    target.tv_l_armfit_lower = null;
    target.tv_r_armfit_lower = null;
    target.seekBar_abs = null;
    target.seekBar_l_arm = null;
    target.seekBar_r_arm = null;
    target.circleView_l_arm = null;
    target.circleView_abs = null;
    target.circleView_r_arm = null;
    target.iv_dashboard_titlebar_arrow_l = null;
    target.iv_dashboard_lock = null;
    target.iv_dashboard_mylist = null;
    target.iv_dashboard_body_program_arrow = null;
    target.iv_battery_center_r_arm = null;
    target.iv_battery_center_l_arm = null;
    target.iv_battery_center_abs = null;
    target.iv_dashboard_main_body = null;
    target.iv_dashboard_main_timestep = null;
    target.iv_dashboard_absfit_lower = null;
    target.iv_dashboard_abs_minus = null;
    target.iv_dashboard_abs_plus = null;
    target.iv_dashboard_abs_bg = null;
    target.iv_dashboard_abs_ruler = null;
    target.iv_dashboard_l_armfit_lower = null;
    target.iv_dashboard_l_arm_minus = null;
    target.iv_dashboard_l_arm_plus = null;
    target.iv_dashboard_l_arm_bg = null;
    target.iv_dashboard_l_arm_ruler = null;
    target.iv_dashboard_r_armfit_lower = null;
    target.iv_dashboard_r_arm_minus = null;
    target.iv_dashboard_r_arm_plus = null;
    target.iv_dashboard_r_arm_bg = null;
    target.iv_dashboard_r_arm_ruler = null;
    target.iv_dashboard_stop = null;
    target.iv_dashboard_reset = null;
    target.iv_dashboard_configuration = null;
    target.ll_dashboard_stop = null;
    target.ll_dashboard_reset = null;
    // The music-bar fields are cleared by their field names, not by the differently named layout
    // ids they were looked up with.
    target.tv_seek = null;
    target.tv_duration = null;
    target.seekbar = null;
    target.ib_music_play = null;
  }
}

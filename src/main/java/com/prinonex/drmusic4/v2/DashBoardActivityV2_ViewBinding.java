/*
 * Connects DashBoardActivityV2's view fields to the views under a given root. The constructor
 * finds and casts each id in a fixed order, and unbind undoes the assignments exactly once. Most
 * fields come in sets of three, with the suffixes first, second and third, that repeat one group
 * of controls for each position. A change to one such group usually means three lines here and
 * three in unbind. Each field name matches its id except ib_music_play, so renaming an id in the
 * layout needs the matching edit on the R.id side here.
 */
package com.prinonex.drmusic4.v2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonex.drmusic4.R;

/**
 * Binds the 72 views of DashBoardActivityV2. unbind() resets them to null.
 */
public class DashBoardActivityV2_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  private DashBoardActivityV2 target;

  @UiThread
  public DashBoardActivityV2_ViewBinding(DashBoardActivityV2 target) {
    // Searches from the window's decor view, so every id must be somewhere in the activity's
    // window hierarchy. Call this after the content view is set, or the lookups find nothing and
    // the first one throws.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id, or a view of another class, makes findRequiredViewAsType throw
   * IllegalStateException for that field.
   */
  @UiThread
  public DashBoardActivityV2_ViewBinding(DashBoardActivityV2 target, View source) {
    this.target = target;

    // Assignments run top to bottom. If one lookup throws, the fields above it are already set and
    // the rest keep their old values.
    target.tv_dashboard_program_name = Utils.findRequiredViewAsType(source, R.id.tv_dashboard_program_name, "field 'tv_dashboard_program_name'", TextView.class);
    // The class check accepts subclasses: a TextView field also takes a Button. A Button field,
    // however, rejects an ImageButton, since ImageButton extends ImageView.
    target.btn_main_program = Utils.findRequiredViewAsType(source, R.id.btn_main_program, "field 'btn_main_program'", Button.class);
    target.tv_dashboard_totaltime_display = Utils.findRequiredViewAsType(source, R.id.tv_dashboard_totaltime_display, "field 'tv_dashboard_totaltime_display'", TextView.class);
    target.tv_dashboard_time_value = Utils.findRequiredViewAsType(source, R.id.tv_dashboard_time_value, "field 'tv_dashboard_time_value'", TextView.class);
    target.tv_dashboard_program_btn = Utils.findRequiredViewAsType(source, R.id.tv_dashboard_program_btn, "field 'tv_dashboard_program_btn'", TextView.class);
    target.ll_dashboard_program = Utils.findRequiredViewAsType(source, R.id.ll_dashboard_program, "field 'll_dashboard_program'", LinearLayout.class);
    // textView4 to textView6 are required like every other field. All three ids must stay in the
    // layout, or binding stops here.
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'textView4'", TextView.class);
    target.textView5 = Utils.findRequiredViewAsType(source, R.id.textView5, "field 'textView5'", TextView.class);
    target.textView6 = Utils.findRequiredViewAsType(source, R.id.textView6, "field 'textView6'", TextView.class);
    // Three LinearLayout containers, then the continue and reset buttons. Each is found by its own
    // id, so the containers must remain LinearLayout or a subclass for the cast to pass.
    target.ll_program_start_stop_reset = Utils.findRequiredViewAsType(source, R.id.ll_program_start_stop_reset, "field 'll_program_start_stop_reset'", LinearLayout.class);
    target.ll_btn_main_program_start = Utils.findRequiredViewAsType(source, R.id.ll_btn_main_program_start, "field 'll_btn_main_program_start'", LinearLayout.class);
    target.ll_btn_main_program_stop_reset = Utils.findRequiredViewAsType(source, R.id.ll_btn_main_program_stop_reset, "field 'll_btn_main_program_stop_reset'", LinearLayout.class);
    target.btn_main_program_continue = Utils.findRequiredViewAsType(source, R.id.btn_main_program_continue, "field 'btn_main_program_continue'", Button.class);
    target.btn_main_program_reset = Utils.findRequiredViewAsType(source, R.id.btn_main_program_reset, "field 'btn_main_program_reset'", Button.class);
    // The first of 16 sets of three. Each set lists its views in the order first, second, third,
    // and every set below keeps that order.
    target.tv_circle_battery_gauge_first = Utils.findRequiredViewAsType(source, R.id.tv_circle_battery_gauge_first, "field 'tv_circle_battery_gauge_first'", TextView.class);
    target.tv_circle_battery_gauge_second = Utils.findRequiredViewAsType(source, R.id.tv_circle_battery_gauge_second, "field 'tv_circle_battery_gauge_second'", TextView.class);
    target.tv_circle_battery_gauge_third = Utils.findRequiredViewAsType(source, R.id.tv_circle_battery_gauge_third, "field 'tv_circle_battery_gauge_third'", TextView.class);
    target.iv_circle_battery_gauge_first = Utils.findRequiredViewAsType(source, R.id.iv_circle_battery_gauge_first, "field 'iv_circle_battery_gauge_first'", ImageView.class);
    target.iv_circle_battery_gauge_second = Utils.findRequiredViewAsType(source, R.id.iv_circle_battery_gauge_second, "field 'iv_circle_battery_gauge_second'", ImageView.class);
    target.iv_circle_battery_gauge_third = Utils.findRequiredViewAsType(source, R.id.iv_circle_battery_gauge_third, "field 'iv_circle_battery_gauge_third'", ImageView.class);
    // Six more views: a TextView and an ImageView for each of the three positions, with the ids
    // used as they stand.
    target.tv_dashboard_buwitype_in_battery_name_first = Utils.findRequiredViewAsType(source, R.id.tv_dashboard_buwitype_in_battery_name_first, "field 'tv_dashboard_buwitype_in_battery_name_first'", TextView.class);
    target.tv_dashboard_buwitype_in_battery_name_second = Utils.findRequiredViewAsType(source, R.id.tv_dashboard_buwitype_in_battery_name_second, "field 'tv_dashboard_buwitype_in_battery_name_second'", TextView.class);
    target.tv_dashboard_buwitype_in_battery_name_third = Utils.findRequiredViewAsType(source, R.id.tv_dashboard_buwitype_in_battery_name_third, "field 'tv_dashboard_buwitype_in_battery_name_third'", TextView.class);
    target.iv_dashboard_buwitype_in_battery_first = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_buwitype_in_battery_first, "field 'iv_dashboard_buwitype_in_battery_first'", ImageView.class);
    target.iv_dashboard_buwitype_in_battery_second = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_buwitype_in_battery_second, "field 'iv_dashboard_buwitype_in_battery_second'", ImageView.class);
    target.iv_dashboard_buwitype_in_battery_third = Utils.findRequiredViewAsType(source, R.id.iv_dashboard_buwitype_in_battery_third, "field 'iv_dashboard_buwitype_in_battery_third'", ImageView.class);
    // Three more TextViews for the indi ids. A missing one stops the binding just like a missing
    // control.
    target.tv_dashboard_indi_first = Utils.findRequiredViewAsType(source, R.id.tv_dashboard_indi_first, "field 'tv_dashboard_indi_first'", TextView.class);
    target.tv_dashboard_indi_second = Utils.findRequiredViewAsType(source, R.id.tv_dashboard_indi_second, "field 'tv_dashboard_indi_second'", TextView.class);
    target.tv_dashboard_indi_third = Utils.findRequiredViewAsType(source, R.id.tv_dashboard_indi_third, "field 'tv_dashboard_indi_third'", TextView.class);
    // CircleProgressView comes from the at.grabner.circleprogress library. The layout must declare
    // that class or a subclass of it.
    target.circleview_dashboard_battery_first = Utils.findRequiredViewAsType(source, R.id.circleview_dashboard_battery_first, "field 'circleview_dashboard_battery_first'", CircleProgressView.class);
    target.circleview_dashboard_battery_second = Utils.findRequiredViewAsType(source, R.id.circleview_dashboard_battery_second, "field 'circleview_dashboard_battery_second'", CircleProgressView.class);
    target.circleview_dashboard_battery_third = Utils.findRequiredViewAsType(source, R.id.circleview_dashboard_battery_third, "field 'circleview_dashboard_battery_third'", CircleProgressView.class);
    // Two RelativeLayout sets per position, circle and level. Changing either to another layout
    // class makes the cast throw.
    target.rl_dashboard_battery_circle_first = Utils.findRequiredViewAsType(source, R.id.rl_dashboard_battery_circle_first, "field 'rl_dashboard_battery_circle_first'", RelativeLayout.class);
    target.rl_dashboard_battery_circle_second = Utils.findRequiredViewAsType(source, R.id.rl_dashboard_battery_circle_second, "field 'rl_dashboard_battery_circle_second'", RelativeLayout.class);
    target.rl_dashboard_battery_circle_third = Utils.findRequiredViewAsType(source, R.id.rl_dashboard_battery_circle_third, "field 'rl_dashboard_battery_circle_third'", RelativeLayout.class);
    target.rl_dashboard_battery_level_first = Utils.findRequiredViewAsType(source, R.id.rl_dashboard_battery_level_first, "field 'rl_dashboard_battery_level_first'", RelativeLayout.class);
    target.rl_dashboard_battery_level_second = Utils.findRequiredViewAsType(source, R.id.rl_dashboard_battery_level_second, "field 'rl_dashboard_battery_level_second'", RelativeLayout.class);
    target.rl_dashboard_battery_level_third = Utils.findRequiredViewAsType(source, R.id.rl_dashboard_battery_level_third, "field 'rl_dashboard_battery_level_third'", RelativeLayout.class);
    // Three ProgressBars. pb_dashboard_trainning must keep its spelling, because the string is
    // matched against the id exactly.
    target.pb_dashboard_trainning = Utils.findRequiredViewAsType(source, R.id.pb_dashboard_trainning, "field 'pb_dashboard_trainning'", ProgressBar.class);
    target.pb_dashboard_r = Utils.findRequiredViewAsType(source, R.id.pb_dashboard_r, "field 'pb_dashboard_r'", ProgressBar.class);
    target.pb_dashboard_w = Utils.findRequiredViewAsType(source, R.id.pb_dashboard_w, "field 'pb_dashboard_w'", ProgressBar.class);
    // The music bar: three LinearLayout containers, then the title and artist TextViews.
    target.ll_dashboardv2_musicbar = Utils.findRequiredViewAsType(source, R.id.ll_dashboardv2_musicbar, "field 'll_dashboardv2_musicbar'", LinearLayout.class);
    target.ll_musicbar_v2_title_artist = Utils.findRequiredViewAsType(source, R.id.ll_musicbar_v2_title_artist, "field 'll_musicbar_v2_title_artist'", LinearLayout.class);
    target.ll_musicbar_playbar_v2 = Utils.findRequiredViewAsType(source, R.id.ll_musicbar_playbar_v2, "field 'll_musicbar_playbar_v2'", LinearLayout.class);
    target.tv_musicbar_title_v2 = Utils.findRequiredViewAsType(source, R.id.tv_musicbar_title_v2, "field 'tv_musicbar_title_v2'", TextView.class);
    target.tv_musicbar_artist_v2 = Utils.findRequiredViewAsType(source, R.id.tv_musicbar_artist_v2, "field 'tv_musicbar_artist_v2'", TextView.class);
    // The field ib_music_play is filled from R.id.ib_music_play_v2. The description string names
    // the field, so an error message says ib_music_play while the layout must contain
    // ib_music_play_v2.
    target.ib_music_play = Utils.findRequiredViewAsType(source, R.id.ib_music_play_v2, "field 'ib_music_play'", ImageButton.class);
    // A second play button with its own id. Both play buttons must exist in the layout.
    target.ib_music_play_v2_titlebar = Utils.findRequiredViewAsType(source, R.id.ib_music_play_v2_titlebar, "field 'ib_music_play_v2_titlebar'", ImageButton.class);
    // VerticalSeekBarWrapper comes from the h6ah4i verticalseekbar library. Each wrapper and its
    // SeekBar below are looked up by separate ids, so both must exist.
    target.verticalseekbarwrapper_first = Utils.findRequiredViewAsType(source, R.id.verticalseekbarwrapper_first, "field 'verticalseekbarwrapper_first'", VerticalSeekBarWrapper.class);
    target.verticalseekbarwrapper_second = Utils.findRequiredViewAsType(source, R.id.verticalseekbarwrapper_second, "field 'verticalseekbarwrapper_second'", VerticalSeekBarWrapper.class);
    target.verticalseekbarwrapper_third = Utils.findRequiredViewAsType(source, R.id.verticalseekbarwrapper_third, "field 'verticalseekbarwrapper_third'", VerticalSeekBarWrapper.class);
    // Typed as SeekBar, so any SeekBar subclass in the layout passes the cast, including a
    // vertical one.
    target.sb_dashboard_first = Utils.findRequiredViewAsType(source, R.id.sb_dashboard_first, "field 'sb_dashboard_first'", SeekBar.class);
    target.sb_dashboard_second = Utils.findRequiredViewAsType(source, R.id.sb_dashboard_second, "field 'sb_dashboard_second'", SeekBar.class);
    target.sb_dashboard_third = Utils.findRequiredViewAsType(source, R.id.sb_dashboard_third, "field 'sb_dashboard_third'", SeekBar.class);
    // The plus and minus touch areas are LinearLayout fields, six in all. The matching buttons
    // follow as six ImageButton fields.
    target.ll_dashboard_gauge_plus_first = Utils.findRequiredViewAsType(source, R.id.ll_dashboard_gauge_plus_first, "field 'll_dashboard_gauge_plus_first'", LinearLayout.class);
    target.ll_dashboard_gauge_plus_second = Utils.findRequiredViewAsType(source, R.id.ll_dashboard_gauge_plus_second, "field 'll_dashboard_gauge_plus_second'", LinearLayout.class);
    target.ll_dashboard_gauge_plus_third = Utils.findRequiredViewAsType(source, R.id.ll_dashboard_gauge_plus_third, "field 'll_dashboard_gauge_plus_third'", LinearLayout.class);
    target.ll_dashboard_gauge_minus_first = Utils.findRequiredViewAsType(source, R.id.ll_dashboard_gauge_minus_first, "field 'll_dashboard_gauge_minus_first'", LinearLayout.class);
    target.ll_dashboard_gauge_minus_second = Utils.findRequiredViewAsType(source, R.id.ll_dashboard_gauge_minus_second, "field 'll_dashboard_gauge_minus_second'", LinearLayout.class);
    target.ll_dashboard_gauge_minus_third = Utils.findRequiredViewAsType(source, R.id.ll_dashboard_gauge_minus_third, "field 'll_dashboard_gauge_minus_third'", LinearLayout.class);
    // ImageButton fields. A plain Button in the layout would fail here, because ImageButton
    // extends ImageView, not Button.
    target.bt_dashboard_gauge_plus_first = Utils.findRequiredViewAsType(source, R.id.bt_dashboard_gauge_plus_first, "field 'bt_dashboard_gauge_plus_first'", ImageButton.class);
    target.bt_dashboard_gauge_plus_second = Utils.findRequiredViewAsType(source, R.id.bt_dashboard_gauge_plus_second, "field 'bt_dashboard_gauge_plus_second'", ImageButton.class);
    target.bt_dashboard_gauge_plus_third = Utils.findRequiredViewAsType(source, R.id.bt_dashboard_gauge_plus_third, "field 'bt_dashboard_gauge_plus_third'", ImageButton.class);
    target.bt_dashboard_gauge_minus_first = Utils.findRequiredViewAsType(source, R.id.bt_dashboard_gauge_minus_first, "field 'bt_dashboard_gauge_minus_first'", ImageButton.class);
    target.bt_dashboard_gauge_minus_second = Utils.findRequiredViewAsType(source, R.id.bt_dashboard_gauge_minus_second, "field 'bt_dashboard_gauge_minus_second'", ImageButton.class);
    target.bt_dashboard_gauge_minus_third = Utils.findRequiredViewAsType(source, R.id.bt_dashboard_gauge_minus_third, "field 'bt_dashboard_gauge_minus_third'", ImageButton.class);
    // The circle-view containers and gauge bars end the list. Once this last lookup succeeds and
    // the constructor returns, all 72 fields hold views.
    target.ll_dashboard_battery_circleview_first = Utils.findRequiredViewAsType(source, R.id.ll_dashboard_battery_circleview_first, "field 'll_dashboard_battery_circleview_first'", LinearLayout.class);
    target.ll_dashboard_battery_circleview_second = Utils.findRequiredViewAsType(source, R.id.ll_dashboard_battery_circleview_second, "field 'll_dashboard_battery_circleview_second'", LinearLayout.class);
    target.ll_dashboard_battery_circleview_third = Utils.findRequiredViewAsType(source, R.id.ll_dashboard_battery_circleview_third, "field 'll_dashboard_battery_circleview_third'", LinearLayout.class);
    target.rl_dashboard_gaugebar_first = Utils.findRequiredViewAsType(source, R.id.rl_dashboard_gaugebar_first, "field 'rl_dashboard_gaugebar_first'", RelativeLayout.class);
    target.rl_dashboard_gaugebar_second = Utils.findRequiredViewAsType(source, R.id.rl_dashboard_gaugebar_second, "field 'rl_dashboard_gaugebar_second'", RelativeLayout.class);
    target.rl_dashboard_gaugebar_third = Utils.findRequiredViewAsType(source, R.id.rl_dashboard_gaugebar_third, "field 'rl_dashboard_gaugebar_third'", RelativeLayout.class);
  }

  /**
   * Callable once. A second call throws because target is cleared first, and overrides must call
   * super.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before this.target is cleared, so the fields below can still be reached
    // through it.
    DashBoardActivityV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the activity's references are dropped. The views are not detached, hidden or changed,
    // and any later read of these fields in the activity gets null.
    target.tv_dashboard_program_name = null;
    target.btn_main_program = null;
    target.tv_dashboard_totaltime_display = null;
    target.tv_dashboard_time_value = null;
    target.tv_dashboard_program_btn = null;
    target.ll_dashboard_program = null;
    target.textView4 = null;
    target.textView5 = null;
    target.textView6 = null;
    target.ll_program_start_stop_reset = null;
    target.ll_btn_main_program_start = null;
    target.ll_btn_main_program_stop_reset = null;
    target.btn_main_program_continue = null;
    target.btn_main_program_reset = null;
    target.tv_circle_battery_gauge_first = null;
    target.tv_circle_battery_gauge_second = null;
    target.tv_circle_battery_gauge_third = null;
    target.iv_circle_battery_gauge_first = null;
    target.iv_circle_battery_gauge_second = null;
    target.iv_circle_battery_gauge_third = null;
    target.tv_dashboard_buwitype_in_battery_name_first = null;
    target.tv_dashboard_buwitype_in_battery_name_second = null;
    target.tv_dashboard_buwitype_in_battery_name_third = null;
    target.iv_dashboard_buwitype_in_battery_first = null;
    target.iv_dashboard_buwitype_in_battery_second = null;
    target.iv_dashboard_buwitype_in_battery_third = null;
    target.tv_dashboard_indi_first = null;
    target.tv_dashboard_indi_second = null;
    target.tv_dashboard_indi_third = null;
    target.circleview_dashboard_battery_first = null;
    target.circleview_dashboard_battery_second = null;
    target.circleview_dashboard_battery_third = null;
    target.rl_dashboard_battery_circle_first = null;
    target.rl_dashboard_battery_circle_second = null;
    target.rl_dashboard_battery_circle_third = null;
    target.rl_dashboard_battery_level_first = null;
    target.rl_dashboard_battery_level_second = null;
    target.rl_dashboard_battery_level_third = null;
    target.pb_dashboard_trainning = null;
    target.pb_dashboard_r = null;
    target.pb_dashboard_w = null;
    target.ll_dashboardv2_musicbar = null;
    target.ll_musicbar_v2_title_artist = null;
    target.ll_musicbar_playbar_v2 = null;
    target.tv_musicbar_title_v2 = null;
    target.tv_musicbar_artist_v2 = null;
    // The field ib_music_play is cleared here, not anything named after the id ib_music_play_v2.
    target.ib_music_play = null;
    target.ib_music_play_v2_titlebar = null;
    target.verticalseekbarwrapper_first = null;
    target.verticalseekbarwrapper_second = null;
    target.verticalseekbarwrapper_third = null;
    target.sb_dashboard_first = null;
    target.sb_dashboard_second = null;
    target.sb_dashboard_third = null;
    target.ll_dashboard_gauge_plus_first = null;
    target.ll_dashboard_gauge_plus_second = null;
    target.ll_dashboard_gauge_plus_third = null;
    target.ll_dashboard_gauge_minus_first = null;
    target.ll_dashboard_gauge_minus_second = null;
    target.ll_dashboard_gauge_minus_third = null;
    target.bt_dashboard_gauge_plus_first = null;
    target.bt_dashboard_gauge_plus_second = null;
    target.bt_dashboard_gauge_plus_third = null;
    target.bt_dashboard_gauge_minus_first = null;
    target.bt_dashboard_gauge_minus_second = null;
    target.bt_dashboard_gauge_minus_third = null;
    target.ll_dashboard_battery_circleview_first = null;
    target.ll_dashboard_battery_circleview_second = null;
    target.ll_dashboard_battery_circleview_third = null;
    target.rl_dashboard_gaugebar_first = null;
    target.rl_dashboard_gaugebar_second = null;
    // The last of the 72 fields. Apart from these assignments and the target reset, unbind does
    // nothing.
    target.rl_dashboard_gaugebar_third = null;
  }
}

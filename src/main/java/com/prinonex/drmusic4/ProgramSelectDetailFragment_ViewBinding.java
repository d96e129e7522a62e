/*
 * ButterKnife Unbinder for ProgramSelectDetailFragment. The only constructor takes an explicit
 * root view and assigns eighteen views found under it to the fragment's fields. unbind() later
 * nulls exactly those eighteen fields and drops its own reference. A binding therefore lives from
 * one constructor call to one unbind() call. Any field added to or removed from the fragment's
 * bound set must change in both places together, or a view stays referenced after unbinding.
 */
package com.prinonex.drmusic4;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonex.drmusic4.R;

/**
 * ButterKnife binding of the @BindView fields of ProgramSelectDetailFragment.
 */
public class ProgramSelectDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind(); unbind() uses it to tell a first call from a
   * repeated one.
   */
  private ProgramSelectDetailFragment target;

  /**
   * source must be a view whose subtree holds all eighteen ids with the declared types, otherwise
   * construction fails on the first mismatch.
   */
  @UiThread
  public ProgramSelectDetailFragment_ViewBinding(ProgramSelectDetailFragment target, View source) {
    this.target = target;

    // Lookups run in field order; a failure part-way leaves the earlier fields assigned and the
    // later ones untouched.
    target.tv_program_detail_titlebar = Utils.findRequiredViewAsType(source, R.id.tv_program_detail_titlebar, "field 'tv_program_detail_titlebar'", TextView.class);
    target.rl_detail_time_display = Utils.findRequiredViewAsType(source, R.id.rl_detail_time_display, "field 'rl_detail_time_display'", RelativeLayout.class);
    // Declared as plain View, so any widget type with this id passes; the same holds for the
    // centre line.
    target.view_circle_1 = Utils.findRequiredViewAsType(source, R.id.view_circle_1, "field 'view_circle_1'", View.class);
    target.tv_program_detail_time = Utils.findRequiredViewAsType(source, R.id.tv_program_detail_time, "field 'tv_program_detail_time'", TextView.class);
    target.tv_program_detail_time_value = Utils.findRequiredViewAsType(source, R.id.tv_program_detail_time_value, "field 'tv_program_detail_time_value'", TextView.class);
    target.ll_program_start = Utils.findRequiredViewAsType(source, R.id.ll_program_start, "field 'll_program_start'", LinearLayout.class);
    target.tv_program_start = Utils.findRequiredViewAsType(source, R.id.tv_program_start, "field 'tv_program_start'", TextView.class);
    target.ll_program_cancel = Utils.findRequiredViewAsType(source, R.id.ll_program_cancel, "field 'll_program_cancel'", LinearLayout.class);
    target.tv_program_cancel = Utils.findRequiredViewAsType(source, R.id.tv_program_cancel, "field 'tv_program_cancel'", TextView.class);
    target.view_program_detail_centerline = Utils.findRequiredViewAsType(source, R.id.view_program_detail_centerline, "field 'view_program_detail_centerline'", View.class);
    target.tv_program_detail_text_content = Utils.findRequiredViewAsType(source, R.id.tv_program_detail_text_content, "field 'tv_program_detail_text_content'", TextView.class);
    // The seven circle labels are bound one by one, each needing its own id in the layout.
    target.tv_circle_text_1 = Utils.findRequiredViewAsType(source, R.id.tv_circle_text_1, "field 'tv_circle_text_1'", TextView.class);
    target.tv_circle_text_2 = Utils.findRequiredViewAsType(source, R.id.tv_circle_text_2, "field 'tv_circle_text_2'", TextView.class);
    target.tv_circle_text_3 = Utils.findRequiredViewAsType(source, R.id.tv_circle_text_3, "field 'tv_circle_text_3'", TextView.class);
    target.tv_circle_text_4 = Utils.findRequiredViewAsType(source, R.id.tv_circle_text_4, "field 'tv_circle_text_4'", TextView.class);
    target.tv_circle_text_5 = Utils.findRequiredViewAsType(source, R.id.tv_circle_text_5, "field 'tv_circle_text_5'", TextView.class);
    target.tv_circle_text_6 = Utils.findRequiredViewAsType(source, R.id.tv_circle_text_6, "field 'tv_circle_text_6'", TextView.class);
    target.tv_circle_text_7 = Utils.findRequiredViewAsType(source, R.id.tv_circle_text_7, "field 'tv_circle_text_7'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgramSelectDetailFragment target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so this binding no longer keeps the fragment
    // reachable.
    this.target = null;

    // Nulls the same eighteen fields the constructor set, releasing the views; reading them after
    // unbind() yields null.
    target.tv_program_detail_titlebar = null;
    target.rl_detail_time_display = null;
    target.view_circle_1 = null;
    target.tv_program_detail_time = null;
    target.tv_program_detail_time_value = null;
    target.ll_program_start = null;
    target.tv_program_start = null;
    target.ll_program_cancel = null;
    target.tv_program_cancel = null;
    target.view_program_detail_centerline = null;
    target.tv_program_detail_text_content = null;
    target.tv_circle_text_1 = null;
    target.tv_circle_text_2 = null;
    target.tv_circle_text_3 = null;
    target.tv_circle_text_4 = null;
    target.tv_circle_text_5 = null;
    target.tv_circle_text_6 = null;
    target.tv_circle_text_7 = null;
  }
}

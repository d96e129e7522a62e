/*
 * Looks up seven required views of SSelectActivityV2 and stores them in the activity's fields: two
 * text buttons, two images, two selection layouts and a subscribe layout. unbind() clears the
 * target and then nulls each field.
 */
package com.prinonex.drmusic4.v2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonex.drmusic4.R;

/**
 * Binds the seven views of SSelectActivityV2. unbind() resets them to null.
 */
public class SSelectActivityV2_ViewBinding implements Unbinder {
  /**
   * Set once in the constructor; null means unbind has run.
   */
  private SSelectActivityV2 target;

  @UiThread
  public SSelectActivityV2_ViewBinding(SSelectActivityV2 target) {
    // Binds against the decor view, so the activity's content must be set before this constructor
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id, or a view of another class, makes findRequiredViewAsType throw
   * IllegalStateException for that field.
   */
  @UiThread
  public SSelectActivityV2_ViewBinding(SSelectActivityV2 target, View source) {
    this.target = target;

    // Text buttons come first, then images, then layouts; a failed lookup stops there and leaves
    // the earlier fields assigned.
    target.tv_v2_sselect_man_button = Utils.findRequiredViewAsType(source, R.id.tv_v2_sselect_man_button, "field 'tv_v2_sselect_man_button'", TextView.class);
    target.tv_v2_sselect_woman_button = Utils.findRequiredViewAsType(source, R.id.tv_v2_sselect_woman_button, "field 'tv_v2_sselect_woman_button'", TextView.class);
    target.iv_v2_sselect_man = Utils.findRequiredViewAsType(source, R.id.iv_v2_sselect_man, "field 'iv_v2_sselect_man'", ImageView.class);
    target.iv_v2_sselect_woman = Utils.findRequiredViewAsType(source, R.id.iv_v2_sselect_woman, "field 'iv_v2_sselect_woman'", ImageView.class);
    // The subscribe layout is bound alongside the two selection layouts and is just as required.
    target.ll_subscribe_btn = Utils.findRequiredViewAsType(source, R.id.ll_subscribe_btn, "field 'll_subscribe_btn'", LinearLayout.class);
    target.ll_v2_sselect_man = Utils.findRequiredViewAsType(source, R.id.ll_v2_sselect_man, "field 'll_v2_sselect_man'", LinearLayout.class);
    target.ll_v2_sselect_woman = Utils.findRequiredViewAsType(source, R.id.ll_v2_sselect_woman, "field 'll_v2_sselect_woman'", LinearLayout.class);
  }

  /**
   * Callable once. A second call throws because target is cleared first, and overrides must call
   * super.
   */
  @Override
  @CallSuper
  public void unbind() {
    SSelectActivityV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field nulled here matches one lookup in the constructor; keep the two lists in step
    // when a view is added.
    target.tv_v2_sselect_man_button = null;
    target.tv_v2_sselect_woman_button = null;
    target.iv_v2_sselect_man = null;
    target.iv_v2_sselect_woman = null;
    target.ll_subscribe_btn = null;
    target.ll_v2_sselect_man = null;
    target.ll_v2_sselect_woman = null;
  }
}

/*
 * Binds ScanningActivity's splash image and skip container to its fields, then nulls them in
 * unbind. Both views are required, and unbind clears the target first, so a second call throws.
 */
package com.prinonex.drmusic4.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonex.drmusic4.R;

public class ScanningActivity_ViewBinding implements Unbinder {
  private ScanningActivity target;

  @UiThread
  public ScanningActivity_ViewBinding(ScanningActivity target) {
    // Searches the whole window through the decor view, so the layout has to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanningActivity_ViewBinding(ScanningActivity target, View source) {
    this.target = target;

    target.iv_splash = Utils.findRequiredViewAsType(source, R.id.iv_splash, "field 'iv_splash'", ImageView.class);
    target.ll_scanning_skip = Utils.findRequiredViewAsType(source, R.id.ll_scanning_skip, "field 'll_scanning_skip'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanningActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_splash = null;
    target.ll_scanning_skip = null;
  }
}

/*
 * Finds the weight-select layout in a given root view and stores it in MyListActivityV2's field.
 * unbind() drops the target and nulls that field.
 */
package com.prinonex.drmusic4.v2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonex.drmusic4.R;

/**
 * ButterKnife binding of the @BindView fields of MyListActivityV2.
 */
public class MyListActivityV2_ViewBinding implements Unbinder {
  private MyListActivityV2 target;

  /**
   * This binding has only the root-taking constructor, so the caller chooses which view is
   * searched.
   */
  @UiThread
  public MyListActivityV2_ViewBinding(MyListActivityV2 target, View source) {
    this.target = target;

    target.ll_mylist_weight_select = Utils.findRequiredViewAsType(source, R.id.ll_mylist_weight_select, "field 'll_mylist_weight_select'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyListActivityV2 target = this.target;
    // Throws if unbind has already run for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_mylist_weight_select = null;
  }
}

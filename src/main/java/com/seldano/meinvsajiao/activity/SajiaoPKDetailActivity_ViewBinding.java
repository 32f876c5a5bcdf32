/*
 * Binds the activity's shengying_pk TextView from a view tree into its shengyingPk field, and
 * clears that field on unbind. The one-argument constructor uses the window's decor view as the
 * tree.
 */
package com.seldano.meinvsajiao.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seldano.meinvsajiao.R;

public class SajiaoPKDetailActivity_ViewBinding implements Unbinder {
  private SajiaoPKDetailActivity target;

  @UiThread
  public SajiaoPKDetailActivity_ViewBinding(SajiaoPKDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SajiaoPKDetailActivity_ViewBinding(SajiaoPKDetailActivity target, View source) {
    this.target = target;

    target.shengyingPk = Utils.findRequiredViewAsType(source, R.id.shengying_pk, "field 'shengyingPk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SajiaoPKDetailActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding may be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shengyingPk = null;
  }
}

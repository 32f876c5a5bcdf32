/*
 * Binds XiuzhaoDetailActivity's shengyingPk TextView, found under a given root view or the
 * window's decor view, and clears that reference on unbind.
 */
package com.seldano.meinvsajiao.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seldano.meinvsajiao.R;

public class XiuzhaoDetailActivity_ViewBinding implements Unbinder {
  private XiuzhaoDetailActivity target;

  @UiThread
  public XiuzhaoDetailActivity_ViewBinding(XiuzhaoDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public XiuzhaoDetailActivity_ViewBinding(XiuzhaoDetailActivity target, View source) {
    this.target = target;

    // Fails when the layout lacks shengying_pk or the view is not a TextView.
    target.shengyingPk = Utils.findRequiredViewAsType(source, R.id.shengying_pk, "field 'shengyingPk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XiuzhaoDetailActivity target = this.target;
    // Target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shengyingPk = null;
  }
}

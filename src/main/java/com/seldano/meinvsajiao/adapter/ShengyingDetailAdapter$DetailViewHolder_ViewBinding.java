/*
 * Finds the four views of the detail header row by ID, stores them in the DetailViewHolder fields,
 * and clears them again on unbind.
 */
package com.seldano.meinvsajiao.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seldano.meinvsajiao.R;

public class ShengyingDetailAdapter$DetailViewHolder_ViewBinding implements Unbinder {
  private ShengyingDetailAdapter.DetailViewHolder target;

  @UiThread
  public ShengyingDetailAdapter$DetailViewHolder_ViewBinding(
      ShengyingDetailAdapter.DetailViewHolder target, View source) {
    this.target = target;

    target.adapterAvatar = Utils.findRequiredViewAsType(source, R.id.adapter_avatar, "field 'adapterAvatar'", ImageView.class);
    // adapterPlay must be an ImageButton here. A missing ID or a view of another type throws an
    // exception naming the field.
    target.adapterPlay = Utils.findRequiredViewAsType(source, R.id.adapter_play, "field 'adapterPlay'", ImageButton.class);
    target.adapterLove = Utils.findRequiredViewAsType(source, R.id.adapter_love, "field 'adapterLove'", TextView.class);
    target.adapterTitle = Utils.findRequiredViewAsType(source, R.id.adapter_title, "field 'adapterTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShengyingDetailAdapter.DetailViewHolder target = this.target;
    // target is null after the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adapterAvatar = null;
    target.adapterPlay = null;
    target.adapterLove = null;
    target.adapterTitle = null;
  }
}

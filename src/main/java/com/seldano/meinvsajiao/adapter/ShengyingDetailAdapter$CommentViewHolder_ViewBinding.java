/*
 * Finds the six views of a comment row by ID and assigns them to the CommentViewHolder fields.
 * unbind sets them back to null and may be called only once.
 */
package com.seldano.meinvsajiao.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seldano.meinvsajiao.R;

public class ShengyingDetailAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  private ShengyingDetailAdapter.CommentViewHolder target;

  @UiThread
  public ShengyingDetailAdapter$CommentViewHolder_ViewBinding(
      ShengyingDetailAdapter.CommentViewHolder target, View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.adapter_date, "field 'date'", TextView.class);
    target.lineBottom = Utils.findRequiredViewAsType(source, R.id.lineBottom, "field 'lineBottom'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    // adapterPlay is the RelativeLayout with ID avatarall, and playstatus is the ImageView with ID
    // play. Any lookup throws, naming the field, if the view is missing or has another type.
    target.adapterPlay = Utils.findRequiredViewAsType(source, R.id.avatarall, "field 'adapterPlay'", RelativeLayout.class);
    target.zanNumber = Utils.findRequiredViewAsType(source, R.id.zanNumber, "field 'zanNumber'", TextView.class);
    target.playstatus = Utils.findRequiredViewAsType(source, R.id.play, "field 'playstatus'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShengyingDetailAdapter.CommentViewHolder target = this.target;
    // Throws on a second unbind, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.lineBottom = null;
    target.avatar = null;
    target.adapterPlay = null;
    target.zanNumber = null;
    target.playstatus = null;
  }
}

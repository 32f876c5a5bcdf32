/*
 * Looks up the nine views of a SajiaoPkAdapter grid row by ID and stores each one in the matching
 * GridViewHolder field. unbind sets those fields back to null. The constructor must run first, and
 * unbind may run only once per binding.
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

public class SajiaoPkAdapter$GridViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder whose fields are filled. unbind sets it to null, which marks the binding as
   * cleared.
   */
  private SajiaoPkAdapter.GridViewHolder target;

  @UiThread
  public SajiaoPkAdapter$GridViewHolder_ViewBinding(SajiaoPkAdapter.GridViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the ID is missing or the view has
    // another type, so a layout change fails here. Note that avatar comes from R.id.thumb and
    // pkDate from R.id.date.
    target.all = Utils.findRequiredViewAsType(source, R.id.all, "field 'all'", RelativeLayout.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'avatar'", ImageView.class);
    target.pkPlay = Utils.findRequiredViewAsType(source, R.id.pk_play, "field 'pkPlay'", ImageView.class);
    target.thumbAll = Utils.findRequiredViewAsType(source, R.id.thumb_all, "field 'thumbAll'", RelativeLayout.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickName'", TextView.class);
    target.playNumber = Utils.findRequiredViewAsType(source, R.id.play_number, "field 'playNumber'", TextView.class);
    target.commentNumber = Utils.findRequiredViewAsType(source, R.id.comment_number, "field 'commentNumber'", TextView.class);
    target.pkTitle = Utils.findRequiredViewAsType(source, R.id.pk_title, "field 'pkTitle'", TextView.class);
    target.pkDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'pkDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SajiaoPkAdapter.GridViewHolder target = this.target;
    // A second call throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.all = null;
    target.avatar = null;
    target.pkPlay = null;
    target.thumbAll = null;
    target.nickName = null;
    target.playNumber = null;
    target.commentNumber = null;
    target.pkTitle = null;
    target.pkDate = null;
  }
}

/*
 * Butter Knife binding for PublishXiuzhaoActivity: it finds the text box and the nine-photo grid
 * by id, stores them in the activity's fields, and sets those fields back to null on unbind.
 */
package com.seldano.meinvsajiao.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.seldano.meinvsajiao.R;

public class PublishXiuzhaoActivity_ViewBinding implements Unbinder {
  private PublishXiuzhaoActivity target;

  @UiThread
  public PublishXiuzhaoActivity_ViewBinding(PublishXiuzhaoActivity target) {
    // The one-argument form uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishXiuzhaoActivity_ViewBinding(PublishXiuzhaoActivity target, View source) {
    this.target = target;

    // The field name string is used in the error raised when the view is missing or of another
    // type.
    target.add_content = Utils.findRequiredViewAsType(source, R.id.et_add_content, "field 'add_content'", EditText.class);
    target.add_photos = Utils.findRequiredViewAsType(source, R.id.snpl_moment_add_photos, "field 'add_photos'", BGASortableNinePhotoLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishXiuzhaoActivity target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.add_content = null;
    target.add_photos = null;
  }
}

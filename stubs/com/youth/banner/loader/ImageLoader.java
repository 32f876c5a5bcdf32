/* Stand-in for the Banner library's ImageLoader (com.youth.banner.loader): the app's hook that
 * loads one banner image (path) into the ImageView the Banner made for it. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}

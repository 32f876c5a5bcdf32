/*
 * Displays each banner image through Universal Image Loader, casting path to String and passing
 * getOptions for a rising counter, so the placeholder colours cycle.
 */
package com.seldano.meinvsajiao.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoaderUtil extends ImageLoader {
    private static int imageIndex = 0;

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Static and shared by all instances; the first call uses index 1, and a negative index
        // after int overflow matches no colour branch.
        imageIndex++;
        com.nostra13.universalimageloader.core.ImageLoader mImageLoader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        ImageViewAware imageAware = new ImageViewAware(imageView,false);
        mImageLoader.displayImage((String) path, imageAware, AppUtils.getOptions(imageIndex));
    }


}

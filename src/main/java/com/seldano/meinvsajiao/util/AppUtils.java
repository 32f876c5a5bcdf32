/*
 * Builds Universal Image Loader display options and resolves content Uris to file paths. The three
 * position-based builders share memory and disk caching, RGB_565 bitmaps, in-sample scaling and
 * view reset. Each then picks one of four placeholder resources from position % 4 for the loading,
 * empty-Uri and failure states, so neighbouring list positions cycle through four placeholders.
 * getAdsOptions uses transparent placeholders for all three states and no custom displayer.
 */
package com.seldano.meinvsajiao.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.seldano.meinvsajiao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class AppUtils {

    // Resolves a content Uri to the file path stored in its data column
    public static String getFilePathFromContentUri(Uri selectedVideoUri,
                                                   ContentResolver contentResolver) {
        String filePath;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        // No selection, arguments or sort order are passed; a null cursor returns null before
        // anything is read.
        Cursor cursor = contentResolver.query(selectedVideoUri, filePathColumn, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row of the query result is read. No row or no data column gives null.
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            filePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
        } finally {
            cursor.close();
        }
        return filePath;
    }

    /**
     * Example: position 6 gives 6 % 4 = 2, so show_bg_three is used for all three states. A
     * negative position gives a negative remainder in Java, matches no branch, and keeps
     * default_bg while loading with no empty or failure image.
     */
    public static DisplayImageOptions getOptions(int position) {
        // FadeInBitmapDisplayer(300, true, false, false) fades in over 300 ms only for images
        // fetched from the network, not from the disk or memory cache. resetViewBeforeLoading
        // clears a recycled view before its new image arrives. The default_bg loading image set
        // here is replaced by the branch below for any non-negative position, since the later
        // setter call wins.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.default_bg)
                .cacheInMemory(true)//内存缓存开启
                .cacheOnDisc(true)//硬盘缓存开启
                .displayer(new FadeInBitmapDisplayer(300, true, false, false))
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片颜色显示类型为RGB_565，默认为ARGB_8888，后者比前者质量高
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) //设置图片的缩放类型
                .resetViewBeforeLoading(true);

        if (position % 4 == 0) {
            builder.showImageForEmptyUri(R.color.show_bg_one);
            builder.showImageOnFail(R.color.show_bg_one);
            builder.showImageOnLoading(R.color.show_bg_one);
        } else if (position % 4 == 1) {
            builder.showImageForEmptyUri(R.color.show_bg_two);
            builder.showImageOnFail(R.color.show_bg_two);
            builder.showImageOnLoading(R.color.show_bg_two);
        } else if (position % 4 == 2) {
            builder.showImageForEmptyUri(R.color.show_bg_three);
            builder.showImageOnFail(R.color.show_bg_three);
            builder.showImageOnLoading(R.color.show_bg_three);
        } else if (position % 4 == 3) {
            builder.showImageForEmptyUri(R.color.show_bg_four);
            builder.showImageOnFail(R.color.show_bg_four);
            builder.showImageOnLoading(R.color.show_bg_four);
        }
        return builder.build();
    }



    /**
     * Uses the same caching, bitmap and scaling settings as getOptions, but
     * RoundedBitmapDisplayer(200) draws the bitmap with 200-pixel rounded corners and no fade, and
     * the placeholders are drawables rather than colours.
     */
    public static DisplayImageOptions getOptionsWithRound(int position) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.default_bg)
                .cacheInMemory(true)//内存缓存开启
                .cacheOnDisc(true)//硬盘缓存开启
                .displayer(new RoundedBitmapDisplayer(200))
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片颜色显示类型为RGB_565，默认为ARGB_8888，后者比前者质量高
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) //设置图片的缩放类型
                .resetViewBeforeLoading(true);

        // Example: position 5 gives 5 % 4 = 1, so options_two_circle is used for loading, empty
        // Uri and failure.
        if (position % 4 == 0) {
            builder.showImageForEmptyUri(R.drawable.options_one_circle);
            builder.showImageOnFail(R.drawable.options_one_circle);
            builder.showImageOnLoading(R.drawable.options_one_circle);
        } else if (position % 4 == 1) {
            builder.showImageForEmptyUri(R.drawable.options_two_circle);
            builder.showImageOnFail(R.drawable.options_two_circle);
            builder.showImageOnLoading(R.drawable.options_two_circle);
        } else if (position % 4 == 2) {
            builder.showImageForEmptyUri(R.drawable.options_three_circle);
            builder.showImageOnFail(R.drawable.options_three_circle);
            builder.showImageOnLoading(R.drawable.options_three_circle);
        } else if (position % 4 == 3) {
            builder.showImageForEmptyUri(R.drawable.options_three_four);
            builder.showImageOnFail(R.drawable.options_three_four);
            builder.showImageOnLoading(R.drawable.options_three_four);
        }
        return builder.build();
    }

    /**
     * Builds options identical to getOptions: the same 300 ms network-only fade, caching, scaling
     * and position % 4 colour choice.
     */
    public static DisplayImageOptions getOptionsWithAnimation(int position) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.default_bg)
                .cacheInMemory(true)//内存缓存开启
                .cacheOnDisc(true)//硬盘缓存开启
                .displayer(new FadeInBitmapDisplayer(300, true, false, false))
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片颜色显示类型为RGB_565，默认为ARGB_8888，后者比前者质量高
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) //设置图片的缩放类型
                .resetViewBeforeLoading(true);

        if (position % 4 == 0) {
            builder.showImageForEmptyUri(R.color.show_bg_one);
            builder.showImageOnFail(R.color.show_bg_one);
            builder.showImageOnLoading(R.color.show_bg_one);
        } else if (position % 4 == 1) {
            builder.showImageForEmptyUri(R.color.show_bg_two);
            builder.showImageOnFail(R.color.show_bg_two);
            builder.showImageOnLoading(R.color.show_bg_two);
        } else if (position % 4 == 2) {
            builder.showImageForEmptyUri(R.color.show_bg_three);
            builder.showImageOnFail(R.color.show_bg_three);
            builder.showImageOnLoading(R.color.show_bg_three);
        } else if (position % 4 == 3) {
            builder.showImageForEmptyUri(R.color.show_bg_four);
            builder.showImageOnFail(R.color.show_bg_four);
            builder.showImageOnLoading(R.color.show_bg_four);
        }
        return builder.build();
    }



    /**
     * Unlike the other builders, this takes no position, sets no displayer and leaves view reset
     * off; the transparent colour is used for the loading, empty-Uri and failure states alike.
     */
    public static DisplayImageOptions getAdsOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//内存缓存开启
                .cacheOnDisc(true)//硬盘缓存开启
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片颜色显示类型为RGB_565，默认为ARGB_8888，后者比前者质量高
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT); //设置图片的缩放类型


        builder.showImageForEmptyUri(R.color.transparent);
        builder.showImageOnFail(R.color.transparent);
        builder.showImageOnLoading(R.color.transparent);

        return builder.build();
    }


}

/*
 * Robolectric tests of the shared helpers. AppUtils builds image-loader options whose placeholder
 * cycles through four colours or round drawables by list position, with separate cases for
 * position -1 and for ads. SharePreUtil is checked for its defaults and for reading back what it
 * wrote. AppUtils.getFilePathFromContentUri is run against the Images provider registered under
 * the authority "images". It returns the data-column path of an existing row, or null when there
 * is no row, no such column or no provider. The helper color reads a placeholder's colour from an
 * options object.
 */
package com.seldano.meinvsajiao.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.seldano.meinvsajiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared helpers the screens rest on: image options, preferences and content paths. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Every preference and resolver call uses this application context. The defaults test relies
     * on Robolectric giving each test a fresh application with empty preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    /**
     * Reads the colour of the empty-URI placeholder; if the options hold a drawable other than a
     * ColorDrawable, the cast throws and the test fails.
     */
    private int color(DisplayImageOptions options) {
        return ((ColorDrawable) options.getImageForEmptyUri(res)).getColor();
    }

    @Test
    public void optionsCycleFourPlaceholdersByPosition() {
        int[] colors = {R.color.show_bg_one, R.color.show_bg_two, R.color.show_bg_three, R.color.show_bg_four};
        int[] circles = {R.drawable.options_one_circle, R.drawable.options_two_circle,
                R.drawable.options_three_circle, R.drawable.options_three_four};
        // Positions 0 to 7 run through the four-entry cycle twice; for example, position 5 gives
        // index 1, so show_bg_two for the colour options and the second circle drawable for the
        // round ones.
        for (int position = 0; position < 8; position++) {
            assertEquals(res.getColor(colors[position % 4]), color(AppUtils.getOptions(position)));
            assertEquals(res.getColor(colors[position % 4]), color(AppUtils.getOptionsWithAnimation(position)));
            // Round options are compared by the resource id their fail image was inflated from, as
            // the Robolectric shadow of that drawable reports it.
            assertEquals(circles[position % 4],
                    shadowOf(AppUtils.getOptionsWithRound(position).getImageOnFail(res)).getCreatedFromResId());
        }
        // Position -1 is outside the cycle: no empty-URI image is shown, and the loading image is
        // the default_bg colour instead.
        DisplayImageOptions negative = AppUtils.getOptions(-1);
        assertFalse(negative.shouldShowImageForEmptyUri());
        assertEquals(res.getColor(R.color.default_bg), ((ColorDrawable) negative.getImageOnLoading(res)).getColor());
        // Ads options take no position and give a transparent placeholder.
        assertEquals(res.getColor(R.color.transparent), color(AppUtils.getAdsOptions()));
    }

    @Test
    public void preferencesHaveTheirDefaultsAndReadBackUnderTheSameKeys() {
        // Defaults before any write: the first-run, phone-setting and haoping flags are true, the
        // haoping count is 0, the ads and guide flags are false, and the blur path is an empty
        // string.
        assertTrue(SharePreUtil.isFirstApp(context));
        assertTrue(SharePreUtil.isPhoneSetting(context));
        assertTrue(SharePreUtil.isHaoping(context));
        assertEquals(0, SharePreUtil.getHaopingTimes(context));
        assertFalse(SharePreUtil.isAdsVisible(context));
        assertFalse(SharePreUtil.isGuide(context));
        assertEquals("", SharePreUtil.getStringValue(context, SharePreUtil.MAIN_AVATAR_BLUR_PATH));

        // Every value is changed away from its default, so a setter that did not persist, or a
        // getter reading another key, would fail the reads below.
        SharePreUtil.setFirstApp(false, context);
        SharePreUtil.setPhoneSetting(false, context);
        SharePreUtil.setHaoping(false, context);
        SharePreUtil.setHaopingTimes(3, context);
        SharePreUtil.setAdsVisible(true, context);
        SharePreUtil.setGuide(true, context);
        SharePreUtil.setStringValue(context, SharePreUtil.MAIN_AVATAR_BLUR_PATH, "/a.png");
        assertFalse(SharePreUtil.isFirstApp(context));
        assertFalse(SharePreUtil.isPhoneSetting(context));
        assertFalse(SharePreUtil.isHaoping(context));
        assertEquals(3, SharePreUtil.getHaopingTimes(context));
        assertTrue(SharePreUtil.isAdsVisible(context));
        assertTrue(SharePreUtil.isGuide(context));
        assertEquals("/a.png", SharePreUtil.getStringValue(context, SharePreUtil.MAIN_AVATAR_BLUR_PATH));
    }

    @Test
    public void contentUriResolvesToItsDataPath() {
        Robolectric.setupContentProvider(Images.class, "images");
        // Item 1 is the only row that has the data column filled, so its path comes back
        // unchanged.
        assertEquals("/sdcard/DCIM/a.jpg",
                AppUtils.getFilePathFromContentUri(Uri.parse("content://images/1"), context.getContentResolver()));
        // No row, a provider without the data column, and no provider at all.
        assertNull(AppUtils.getFilePathFromContentUri(Uri.parse("content://images/2"), context.getContentResolver()));
        assertNull(AppUtils.getFilePathFromContentUri(Uri.parse("content://images/3"), context.getContentResolver()));
        assertNull(AppUtils.getFilePathFromContentUri(Uri.parse("content://nothing/1"), context.getContentResolver()));
    }

    /** A gallery provider with one row; item 3 is served without the data column. */
    public static class Images extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Item 3 gets a cursor whose only column is _id, with one row, so a row exists but the
            // path column does not.
            if ("3".equals(uri.getLastPathSegment())) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
                cursor.addRow(new Object[]{3});
                return cursor;
            }
            // Every other item gets both columns, but only item 1 gets a row; item 2 therefore
            // yields an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", MediaStore.MediaColumns.DATA});
            if ("1".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{1, "/sdcard/DCIM/a.jpg"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

/* Stand-in for TakePhoto's TakePhoto (com.jph.takephoto.app): picks an image from the gallery,
 * centre-crops it to the CropOptions aspect, saves it as a JPEG into the output Uri's file and
 * reports to the owning TakePhotoActivity (takeSuccess / takeFail / takeCancel). */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhoto {
    static final int REQUEST_PICK = 1005;
    private final TakePhotoActivity activity;
    private Uri outPutUri;
    private CropOptions cropOptions;

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICK);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) return;
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            activity.takeCancel();
            return;
        }
        TResult result = new TResult(new TImage(outPutUri == null ? null : outPutUri.getPath()));
        String error;
        try {
            error = cropInto(data.getData(), result.getImage().getOriginalPath());
        } catch (Exception e) {
            error = "Could not read or save the image: " + e;
        }
        if (error == null) activity.takeSuccess(result);
        else activity.takeFail(result, error);
    }

    /** Returns null on success, otherwise a message. */
    private String cropInto(Uri source, String path) throws Exception {
        if (path == null) return "No output file";
        Bitmap bitmap = decode(source);
        if (bitmap == null) return "Not a readable image: " + source;

        int w = bitmap.getWidth(), h = bitmap.getHeight(), cw = w, ch = h;
        int ax = cropOptions == null ? 0 : cropOptions.getAspectX();
        int ay = cropOptions == null ? 0 : cropOptions.getAspectY();
        if (ax > 0 && ay > 0) {
            if ((long) w * ay > (long) h * ax) cw = Math.max(1, (int) ((long) h * ax / ay));
            else ch = Math.max(1, (int) ((long) w * ay / ax));
        }
        // Unlike TakePhoto, which opens a crop screen (its own or the system's) where the user
        // chooses the area, this stub crops the centre by itself to the largest region of the
        // CropOptions aspect: a 400x300 image at 1:1 has 400 > 300, so cw = 300, and the crop
        // starts at x = (400 - 300) / 2 = 50.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) return "Could not write " + path;
        } finally {
            out.close();
        }
        return null;
    }

    private Bitmap decode(Uri source) throws Exception {
        InputStream in = activity.getContentResolver().openInputStream(source);
        if (in == null) return null;
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}

package sipl.pafex.basehelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Decodes camera photos at a reduced size, upright, and turns bitmaps into base64 text for the
 * upload forms.
 */
public class BitmapFactoryClass {

    private static final String TAG = BitmapFactoryClass.class.getSimpleName();

    /** Size of the on-screen preview, which EntryFormActivity also uploads as PodImage. */
    public static final int REQUIRE_WIDTH = 800;
    public static final int REQUIRE_HEIGHT = 600;

    private static final int UPLOAD_WIDTH = 640;
    private static final int UPLOAD_HEIGHT = 480;
    private static final int JPEG_QUALITY = 80;

    private BitmapFactoryClass() {
    }

    /**
     * Decodes the image at filePath sampled down to about reqWidth by reqHeight (never smaller,
     * whatever the orientation of the photo) and turned upright by its EXIF orientation. Returns
     * null if the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromResourceRotated(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }
        return rotateByExif(filePath, bitmap);
    }

    /**
     * As decodeSampledBitmapFromResourceRotated, then scaled down to fit the smaller upload size
     * (sampling alone only halves, so it would often give the preview size again).
     */
    public static Bitmap decodeSampledBitmapFromResourceForUploadRotated(String filePath) {
        Bitmap bitmap = decodeSampledBitmapFromResourceRotated(filePath, UPLOAD_WIDTH, UPLOAD_HEIGHT);
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        int shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
        float scale = Math.min((float) Math.max(UPLOAD_WIDTH, UPLOAD_HEIGHT) / longSide,
                (float) Math.min(UPLOAD_WIDTH, UPLOAD_HEIGHT) / shortSide);
        if (scale >= 1) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * JPEG-compresses the bitmap and returns it as base64 without line breaks; "" for null.
     */
    public static String ByteToBase64StringConversion(Bitmap bitmap) {
        return toBase64(bitmap);
    }

    /**
     * JPEG-compresses the bitmap and returns it as base64 without line breaks; "" for null.
     */
    public static String BitmapToBase64StringConvertion(Bitmap bitmap) {
        return toBase64(bitmap);
    }

    private static String toBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The largest power of two that keeps the long side at least the larger requested size and
     * the short side at least the smaller one.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int reqLong = Math.max(reqWidth, reqHeight);
        int reqShort = Math.min(reqWidth, reqHeight);
        int inSampleSize = 1;
        while (longSide / (inSampleSize * 2) >= reqLong && shortSide / (inSampleSize * 2) >= reqShort) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static Bitmap rotateByExif(String filePath, Bitmap bitmap) {
        int orientation;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            Log.w(TAG, "No EXIF data in " + filePath, e);
            return bitmap;
        }

        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            default:
                return bitmap;
        }
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}

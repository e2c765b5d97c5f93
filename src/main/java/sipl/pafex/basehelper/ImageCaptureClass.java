package sipl.pafex.basehelper;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sipl.pafex.ApplicationClass.ApplicationClass;

/**
 * Names the file a camera photo is written to: a new IMG_yyyyMMdd_HHmmss.jpg in the app's own
 * Pictures directory, which res/xml/file_paths.xml shares through the FileProvider.
 */
public class ImageCaptureClass {

    private static final String TAG = ImageCaptureClass.class.getSimpleName();
    private static final int MEDIA_TYPE_IMAGE = 1;

    public ImageCaptureClass() {
    }

    public Uri getOutputMediaFileUri(int type) {
        File file = getOutputMediaFile(type);
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * Only the directory is created; the camera app writes the file itself. Returns null for
     * types other than MEDIA_TYPE_IMAGE or when the directory cannot be made.
     */
    public File getOutputMediaFile(int type) {
        if (type != MEDIA_TYPE_IMAGE) {
            return null;
        }
        File mediaStorageDir = ApplicationClass.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (mediaStorageDir == null) {
            Log.w(TAG, "External storage is not available.");
            return null;
        }
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.w(TAG, "Failed to create directory " + mediaStorageDir);
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
    }
}

/*
 * Stand-in for the device's camera, gallery and crop apps, which com.privelix.takephoto.PhotoUtils
 * starts for a result: answer(activity, intent) does that app's part and hands its result back to
 * the activity, as Android does when the app finishes. The camera's photo is a plain placeholder,
 * one solid colour; the gallery hands such a picture from the external storage; the crop really
 * cuts and scales the picture it is given.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoApps {
    /** Answers the intent if one of these apps takes it, and tells whether one did. */
    public static boolean answer(Activity activity, Intent intent) throws IOException {
        ContentResolver resolver = activity.getContentResolver();
        String action = String.valueOf(intent.getAction());
        if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
            write(placeholder(1280, 960), resolver, intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        } else if (action.equals(Intent.ACTION_PICK)) {
            File picture = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/picked.jpg");
            picture.getParentFile().mkdirs();
            write(placeholder(960, 1280), resolver, Uri.fromFile(picture));
            shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        } else if (action.equals("com.android.camera.action.CROP")) {
            Bitmap source;
            try (InputStream in = resolver.openInputStream(intent.getData())) {
                source = BitmapFactory.decodeStream(in);
            }
            // The largest centred part with the asked aspect, scaled to the asked size.
            int aspectX = intent.getIntExtra("aspectX", 1);
            int aspectY = intent.getIntExtra("aspectY", 1);
            int width = Math.min(source.getWidth(), source.getHeight() * aspectX / aspectY);
            int height = width * aspectY / aspectX;
            Bitmap part = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            Bitmap cropped = Bitmap.createScaledBitmap(part, intent.getIntExtra("outputX", width), intent.getIntExtra("outputY", height), true);
            write(cropped, resolver, intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        } else {
            return false;
        }
        return true;
    }

    private static Bitmap placeholder(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2e7d32);
        return bitmap;
    }

    private static void write(Bitmap bitmap, ContentResolver resolver, Uri uri) throws IOException {
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}

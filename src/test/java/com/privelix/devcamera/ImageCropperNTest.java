package com.privelix.devcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.privelix.basic.activity.UnityPlayerActivityNew;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ImageCropperNTest {
    @Test
    public void cameraPhotoIsCroppedAndSavedForTheGame() throws Exception {
        UnityPlayerActivityNew activity = Robolectric.buildActivity(UnityPlayerActivityNew.class).setup().get();
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
        ImageCropperN cropper = new ImageCropperN();
        cropper.init(activity, answers::add);

        cropper.takeBigPicture();
        ShadowActivity shadow = shadowOf(activity);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        System.out.println("PHOTO " + photo);
        writeJpeg(new File(Environment.getExternalStorageDirectory(), "photo.jpg"), 800, 600);
        shadow.receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(cropped.getPath()), 600, 600);
        shadow.receiveResult(crop, Activity.RESULT_OK, null);

        JSONObject answer = new JSONObject(answers.poll(10, TimeUnit.SECONDS));
        assertEquals("OnTakePhotoFinish", answer.getString("ReturnType"));
        File saved = new File(answer.getString("ResultMessage"));
        assertEquals(new File(activity.getFilesDir(), "photo.jpg"), saved);
        assertTrue(saved.length() > 0);
        assertTrue(new File(activity.getFilesDir(), "photo_mini.jpg").length() > 0);
    }

    private static void writeJpeg(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}

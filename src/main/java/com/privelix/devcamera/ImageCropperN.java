/*
 * Drives a take-or-pick, crop and save photo flow for a Unity game on Android. takeBigPicture or
 * chooseBigPicture starts a camera or gallery activity with a request code. onResult receives the
 * host activity's results, starts a crop into cropFile and, once the crop returns, calls
 * onCropFinish. onCropFinish loads the cropped bitmap and, on a background thread, writes a full
 * and a small JPEG under the app's files directory. It then passes a JSON message with the full
 * path to the callback given to init. imageUri and cropImageUri carry state between these calls,
 * so init must run first and each result must follow its own request.
 */
package com.privelix.devcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.privelix.takephoto.PhotoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageCropperN extends ImageCropperAbstract{
    /**
     * Three distinct request codes let onResult tell camera, gallery and crop results apart; each
     * goes out with its request and is matched in the switch there.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_RESULT_REQUEST = 0xa2;

    /**
     * Authority for ImageFileProvider, built in init as the package name plus ".fileprovider";
     * getUriForFile needs it to match the provider's declared authority.
     */
    private String nameFileProvider;
    private ICropFinishCallback callback;

    /**
     * Fixed camera and crop output files at the root of external storage; every flow reuses these
     * same two paths.
     */
    private File photoFile = new File(Environment.getExternalStorageDirectory().getPath()+"/photo.jpg");
    private File cropFile = new File(Environment.getExternalStorageDirectory().getPath()+"/crop_photo.jpg");

    /**
     * imageUri is set by takeBigPicture and read when the camera result arrives; cropImageUri is
     * set when a crop starts and read when it finishes.
     */
    private Uri imageUri;
    private Uri cropImageUri;

    @Override
    public void init(Activity activity,ICropFinishCallback callback) {
        this.callback = callback;
        nameFileProvider = activity.getPackageName() + ".fileprovider";
        currentActivity = UnityPlayer.currentActivity;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        Log.d("ImageCropperN","onResult:"+requestCode);
        Log.d("ImageCropperN","fileCropUri:"+cropFile.getPath());
        // Refreshed on each result so crops and toasts use the activity Unity currently holds.
        currentActivity = UnityPlayer.currentActivity;

        // Cancelled or failed results do nothing, so no callback fires for them.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_CAMERA_REQUEST:
                    cropImageUri = Uri.fromFile(cropFile);
                    Log.d("ImageCropperN","imageUri:"+imageUri.getPath());
                    Log.d("ImageCropperN","cropImageUri:"+cropImageUri.getPath());
                    if(data!=null) {
                        Log.d("ImageCropperN", "data:" + data.getData());
                    }
                    // Crops the captured image into cropFile, passing CODE_RESULT_REQUEST, the
                    // code the third case below matches.
                    PhotoUtils.cropImageUri(currentActivity, imageUri, cropImageUri, 1, 1,  600,600, CODE_RESULT_REQUEST);
                    break;
                case CODE_GALLERY_REQUEST:
                    if (hasSdcard()) {
                        cropImageUri = Uri.fromFile(cropFile);
                        // Resolves the picked item to a file path and reparses it as a Uri, so the
                        // branch below can rebuild a File from its path.
                        Uri newUri = Uri.parse(PhotoUtils.getPath(currentActivity, data.getData()));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if(imageUri!=null)
                            {
                                Log.d("ImageCropperN","imageUri:"+imageUri.getPath());
                            }
                            if(newUri !=null)
                            {
                                Log.d("ImageCropperN","newUri:"+newUri.getPath());
                            }
                            if(nameFileProvider !=null)
                            {
                                Log.d("ImageCropperN","nameFileProvider:"+nameFileProvider);
                            }
                            newUri = ImageFileProvider.getUriForFile(currentActivity, nameFileProvider, new File(newUri.getPath()));
                        }
                        PhotoUtils.cropImageUri(currentActivity, newUri, cropImageUri, 1, 1,600,  600, CODE_RESULT_REQUEST);
                    } else {
                        // Without mounted external storage the flow stops here with a short toast,
                        // and no crop is started.
                        Toast.makeText(currentActivity, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CODE_RESULT_REQUEST:
                    // The string passed is not what onCropFinish reads; it reads cropImageUri
                    // itself.
                    onCropFinish(cropImageUri.toString());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void takeBigPicture(){
        imageUri = Uri.fromFile(photoFile);
        if(photoFile!=null)
        {
            Log.d("takeBigPicture","fileUri:"+photoFile.getPath());
        }
        if(imageUri!=null)
        {
            Log.d("takeBigPicture","imageUri:"+imageUri.getPath());
        }
        if(nameFileProvider !=null)
        {
            Log.d("takeBigPicture","nameFileProvider:"+nameFileProvider);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Swapped for a content Uri for the same reason as the gallery case; onResult later
            // hands this same Uri to the crop.
            imageUri = ImageFileProvider.getUriForFile(currentActivity, nameFileProvider, photoFile);
            if(imageUri!=null)
            {
                Log.d("takeBigPicture","newUri:"+imageUri.getPath());
            }
            else
            {
                Log.d("takeBigPicture","newUri:NULL");
            }
        }
        PhotoUtils.takePicture(currentActivity, imageUri, CODE_CAMERA_REQUEST);
    }

    @Override
    public void chooseBigPicture() {
        PhotoUtils.openPic(currentActivity, CODE_GALLERY_REQUEST);
    }

    @Override
    public void onCropFinish(final String  imagePath){
        // If the crop output cannot be decoded, the method returns and the callback is never
        // called.
        Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, currentActivity);
        if (null == bitmap) {
            return;
        }
        saveBitMap(bitmap);
    }

    private  void saveBitMap(final Bitmap bm) {

        // Scaling and writing run on a new thread, so the callback is also called on that thread.
        new Thread() {

            @Override
            public void run() {
                File file = currentActivity.getFilesDir();
                String filePath = file.getAbsolutePath() + "/photo.jpg";
                createBitmap(bm,filePath, 70,600, Bitmap.CompressFormat.JPEG);
                // Example: .../files/photo.jpg becomes .../files/photo_mini.jpg, the copy capped
                // at 150 pixels.
                String filePathMin = filePath.replace(".jpg", "_mini.jpg");
                createBitmap(bm, filePathMin, 70,150, Bitmap.CompressFormat.JPEG);

                JSONObject json = new JSONObject();

                try {
                    json.put("ReturnType", "OnTakePhotoFinish");
                    // Only the full-size path is reported; the mini file sits beside it under the
                    // derived name.
                    json.put("ResultMessage", filePath);
                }catch (JSONException e1) {
                    e1.printStackTrace();
                }

                if (null != callback) {
                    callback.OnCropFinish(json.toString());
                }
            }
            /****
             *
             * 保存bitmap到指定路径
             *
             * @param bit
             *            要保存的the bitmap
             * @param path
             *            the path to
             * @param quality
             *            图片质量 0~100
             * @param mw
             *            最大边长，超出时缩放
             */
            private void createBitmap(Bitmap bit, String path, int quality, int mw, Bitmap.CompressFormat format) {
                FileOutputStream fOut = null;
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                try {
                    // Any side over mw scales to exactly mw by mw, ignoring aspect ratio: 800x600
                    // with mw 600 gives 600x600, and with mw 150 gives 150x150; 500x400 with mw
                    // 600 is written unchanged.
                    if(bit.getWidth()>mw||bit.getHeight()>mw)
                        bit = Bitmap.createScaledBitmap(bit, mw, mw, false);
                    fOut = new FileOutputStream(file);
                    if (bit.compress(format, quality, fOut))
                    {
                        fOut.flush();
                    }
                    fOut.close();
                } catch (FileNotFoundException e) {
                    // Errors are printed and the stream closed, and nothing is rethrown, so run
                    // still sends the JSON and callback even if a file was not written.
                    e.printStackTrace();
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }

            }
        }.start();

    }

    /**
     * True only for MEDIA_MOUNTED; read-only or absent storage counts as no card.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}

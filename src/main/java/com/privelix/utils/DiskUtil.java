/*
 * Reports internal and external storage sizes in bytes from StatFs block counts, reads and writes
 * text files under the external storage root, and finds a writable app directory. The directory
 * lookups get the running Activity by reflection on UnityPlayer.currentActivity, so they return
 * empty or null until that field holds an Activity. GetWriteablePath prefers the app's external
 * files directory, falls back to the internal one, and creates the folder if it is missing. The
 * external size methods return -1 when external storage is not mounted.
 */
package com.privelix.utils;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiskUtil {
    //判断外部存储是否可用
    public static boolean externalMemoryAvailable(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    //获取系统内部可用空间
    public static long getAvailableInternalMemorySize(){
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks* blockSize;
    }

    //获取系统内部总空间
    public static long getTotalInternalMemorySize(){
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
        return blockCount* blockSize;
    }

    //获取外部可用空间
    public  static  long getAvailableExternalMemorySize(){
        if (externalMemoryAvailable()){
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            @SuppressWarnings("deprecation")
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        }else{
            return -1;
        }
    }

    //获取外部总空间
    public  static  long getTotalExternalMemorySize(){
        if (externalMemoryAvailable()){
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            @SuppressWarnings("deprecation")
            long blockCount = stat.getBlockCount();
            return blockCount * blockSize;
        }else{
            return -1;
        }
    }

    /**
     * Writes js as bytes in the platform default charset to a path under the external storage
     * root, built from pathFile's parent folder and file name. It returns quietly when storage is
     * not mounted, and it prints any exception instead of throwing it, so the caller cannot tell
     * that a write failed.
     */
    public static void writeExternalData(String js, String pathFile) {
        Log.d("writeShareData pathName", pathFile);
        Log.d("writeShareData js", js);

        File file = new File(pathFile);
        // A bare file name has no parent, so folderPath becomes empty and the file goes straight
        // under the root; "cfg/a.json" gives the folder root/cfg and the file a.json.
        String folderPath = file.getParent() == null ? "" : file.getParent();
        String fileName = file.getName();
        //得到外部存储器可写路径
        Environment environment = new Environment();
        String saveFilePath = Environment.getExternalStorageState();
        if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            Log.d("writeShareData", "unMEDIA_MOUNTED");
            return;
        }
        try {
            String fullPath = Environment.getExternalStorageDirectory().getPath() + "/" + folderPath;
            File dataFolder = new File(fullPath);
            // mkdirs also creates missing parent folders, and its result is not checked, so a
            // failure shows up as the FileOutputStream exception caught below.
            if (!dataFolder.exists())
                dataFolder.mkdirs();
            String datafile = dataFolder.getAbsolutePath() + "/" + fileName;
            FileOutputStream fout = new FileOutputStream(datafile);
            byte[] bytes = js.getBytes();
            try {
                fout.write(bytes);
            } finally {
                fout.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the file at root/path decoded as UTF-8. It returns "" when storage is unmounted, the
     * file does not exist, or opening or reading fails.
     */
    public static String readExternalData(String path)
    {
        Environment environment = new Environment();
        String str = "";
        try {
            String fullPath = Environment.getExternalStorageDirectory().getPath() + "/" + path;
            if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                Log.d("readData", "unMEDIA_MOUNTED");
                return  "";
            }
            File dataFolder = new File(fullPath);
            if(!dataFolder.exists())
                return "";
            FileInputStream inputStream = new FileInputStream(dataFolder.getAbsolutePath());
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            str = new String(bytes, "UTF-8");
            inputStream.close();
            Log.d("readdata",str);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Reads the public static currentActivity field of UnityPlayer by reflection, so this class
     * needs no compile-time reference to that class. It returns null when the class or field is
     * missing or cannot be accessed.
     */
    public static Activity getCurrentActivity() {
        Activity activity = null;
        try {
            Class playerClass = Class.forName("com.unity3d.player.UnityPlayer");
            activity = (Activity) playerClass.getField("currentActivity").get(playerClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return activity;
    }

    /**
     * Returns the app's internal files directory path, or "" when no Activity is found.
     */
    public static String GetInternalFilesDir() {
        String path  ="";
        Activity activity = getCurrentActivity();
        if (activity == null) return  "";
        path  = activity.getFilesDir().getPath();
        Log.d("writeablePath",path);
        return path;
    }


    public static boolean IsExistSDCard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }


    /**
     * Returns the external storage root path, or "" when it is not mounted.
     */
    public static String ExternalFilesRootDir() {
        String  path  ="";
        if (IsExistSDCard())
        {
            path = Environment.getExternalStorageDirectory().getPath();
        }
        return path;
    }

    /**
     * Returns "" when external storage is not mounted but null when no Activity is found;
     * GetWriteablePath treats both as empty through TextUtils.isEmpty.
     */
    public  static  String GetExternalFilesDir() {
        String  path  ="";
        if (!IsExistSDCard()) {
            return path;
        }
        Activity activity = getCurrentActivity();
        if (activity==null) return null;
        path = activity.getExternalFilesDir("").getPath();
        Log.d("writeablePath",path);
        return path;
    }

    public static String GetWriteablePath() {
        String Writeablepath = "";
        // A null or empty external path selects the internal directory, so the internal path is
        // used only when external storage is unmounted or no Activity exists.
        String Externalpath = GetExternalFilesDir();
        if (TextUtils.isEmpty(Externalpath)) {
            Writeablepath =  GetInternalFilesDir();
        } else
        {
            Writeablepath = Externalpath;
        }
        try {
            File file = new File(Writeablepath);
            Log.d("initWriteablePath",file.getPath());
            if (!file.exists())
            {
                file.mkdirs();
            }

        } catch (Exception e)
        {
            // Any exception while checking or creating the folder yields "", so callers never get
            // a path whose setup threw here.
            Writeablepath = "";
            e.printStackTrace();
        }
        return  Writeablepath;
    }

    private static int cc = 156;
    /**
     * Returns cc unchanged; no shown code assigns cc after its initializer.
     */
    public static int GetInt()
    {
        return cc;
    }
}

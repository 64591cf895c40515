/*
 * Helpers for copying a stream into a file and for creating an object from a class name through an
 * optional class loader. The two quiet tryClose overloads are what copyTo calls in its finally
 * block.
 */
package com.kwai.allin.ad.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AdPluginUtil {
    public AdPluginUtil() {
    }

    /**
     * Returns false on null arguments, on a parent directory that cannot be created, or on any
     * Throwable while copying. Once the try is entered, both streams are closed, so the caller
     * must not reuse the input stream afterwards.
     */
    public static boolean copyTo(InputStream is, File file) {
        if (is != null && file != null) {
            FileOutputStream os = null;

            try {
                if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                    Log.d("plugin", "create fail:");
                    return false;
                }

                os = new FileOutputStream(file);
                byte[] cache = new byte[4096];

                int nRead;
                // Copies in 4096-byte chunks and stops as soon as read returns zero or less.
                while((nRead = is.read(cache)) > 0) {
                    os.write(cache, 0, nRead);
                }

                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                tryClose(is);
                tryClose(os);
            }

            return false;
        } else {
            return false;
        }
    }

    public static void tryClose(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
            }
        }

    }

    public static void tryClose(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Loads and initialises the class, using the given loader when there is one, then calls its
     * no-argument constructor. It returns null on the three caught errors, but a
     * ClassCastException from cast reaches the caller.
     */
    public static <T> T getInstance(String classPath, Class<T> clz, ClassLoader classLoader) {
        try {
            Class<?> cls = classLoader == null ? Class.forName(classPath) : Class.forName(classPath, true, classLoader);
            return clz.cast(cls.newInstance());
        } catch (ClassNotFoundException e) {
            Log.e("ClassNotFoundException", classPath + ":::loader" + classLoader);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return null;
    }
}

/*
 * Empty FileProvider subclass that ImageCropperN uses to share its files as content URIs.
 */
package com.privelix.devcamera;

import android.support.v4.content.FileProvider;

public  class ImageFileProvider extends FileProvider {
}

package com.privelix.devcamera;

/**
 * Handed in by the game with ImageCropperAbstract.init; told the saved photo as
 * {"ReturnType":"OnTakePhotoFinish","ResultMessage":"<path>"}.
 */
public interface ICropFinishCallback {
    void OnCropFinish(String json);
}

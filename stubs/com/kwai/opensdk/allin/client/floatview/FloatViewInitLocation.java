/*
 * Stand-in for the channel SDK's float ball start corners
 * (com.kwai.opensdk.allin.client.floatview.FloatViewInitLocation).
 */
package com.kwai.opensdk.allin.client.floatview;

public enum FloatViewInitLocation {
    LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
}

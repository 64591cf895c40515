/*
 * Stand-in for the channel SDK's certification screens (com.kwai.opensdk.kwaigame.client.certification):
 * a certification view is present while the top frame of the current frame container comes from
 * the certification package.
 */
package com.kwai.opensdk.kwaigame.client.certification;

import com.kwai.common.internal.view.FrameView;
import com.kwai.common.internal.view.FrameViewContainer;

public class CertificationFrameViewContainer {
    public static boolean hasCerificationView() {
        FrameViewContainer container = FrameViewContainer.getCurrent();
        FrameView top = container == null ? null : container.getTopFrame();
        return top != null && top.getClass().getName().startsWith(CertificationFrameViewContainer.class.getPackage().getName() + ".");
    }
}

/*
 * Stand-in for the channel SDK's frame stack (com.kwai.common.internal.view.FrameViewContainer):
 * each added frame is attached to the activity and its view put over the activity's content; a
 * finished frame's view is removed and its result handed to the frame below. The current container
 * is the one showing frames.
 */
package com.kwai.common.internal.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FrameViewContainer {
    private static FrameViewContainer sCurrent;
    private final Activity activity;
    private final List<FrameView> frames = new ArrayList<>();

    private FrameViewContainer(Activity activity) {
        this.activity = activity;
    }

    public static FrameViewContainer getCurrent() {
        return sCurrent;
    }

    public static FrameViewContainer newInstance(Activity activity) {
        sCurrent = new FrameViewContainer(activity);
        return sCurrent;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addFrame(FrameView frame) {
        if (frame.isFinishing()) {
            return;
        }
        frame.container = this;
        frames.add(frame);
        sCurrent = this;
        frame.attachActivity(activity);
        View view = frame.getView();
        if (view != null && !frame.isFinishing()) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public FrameView getTopFrame() {
        return frames.isEmpty() ? null : frames.get(frames.size() - 1);
    }

    void remove(FrameView frame) {
        int index = frames.indexOf(frame);
        if (index < 0) {
            return;
        }
        frames.remove(index);
        View view = frame.getView();
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (frame.requestCode >= 0 && index > 0) {
            frames.get(index - 1).onActivityResult(frame.requestCode, frame.resultCode, frame.resultData);
        }
        if (frames.isEmpty() && sCurrent == this) {
            sCurrent = null;
        }
    }
}

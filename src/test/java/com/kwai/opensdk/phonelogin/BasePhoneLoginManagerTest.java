/*
 * Shows the phone login manager's loading view on the game activity, then checks that release
 * takes it away again, by counting the content view's children before, during and after.
 */
package com.kwai.opensdk.phonelogin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.unity3d.player.UnityConsole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone login manager's loading view leaves with the manager. */
@RunWith(RobolectricTestRunner.class)
public class BasePhoneLoginManagerTest {
    @Test
    public void releaseRemovesTheLoadingView() {
        UnityConsole.settleMs = 100;
        Activity game = UnityConsole.start();
        ViewGroup content = game.findViewById(android.R.id.content);
        int views = content.getChildCount();
        BasePhoneLoginManager manager = new BasePhoneLoginManager();
        manager.init(game);
        manager.showLoadingView();
        UnityConsole.settle(100);
        // The loading view adds exactly one child to the content view; release must bring the
        // count back to where it was.
        assertEquals(views + 1, content.getChildCount());
        manager.release();
        UnityConsole.settle(100);
        assertEquals(views, content.getChildCount());
    }
}

/*
 * Robolectric test, run through UnityGame, that logs in as a tourist, calls bindAccount twice,
 * logs out and in again, and then expects the user's bind channels to be exactly ["ks"].
 */
package com.kwai.opensdk.bind.model;

import static org.junit.Assert.assertEquals;

import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.User;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.unity3d.player.UnityGame;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The game's bindAccount binds "ks" through the list of bound channels, once, and the next login keeps it. */
@RunWith(RobolectricTestRunner.class)
public class BindChannelsListTest extends UnityGame {
    @After
    public void unbind() {
        // Both static maps outlive a test in the same process, so clearing them keeps this binding
        // from reaching the next test.
        ReflectionHelpers.<Map<?, ?>>getStaticField(AllInSDKClient.class, "sBindChannels").clear();
        ReflectionHelpers.<Map<?, ?>>getStaticField(User.class, "sBindChannel").clear();
    }

    @Test
    public void boundChannelsReachTheUserOnceAndStayForTheNextLogin() throws Exception {
        game("login", "tap tourist", "bindAccount", "bindAccount", "logout", "login", "tap tourist");
        // A single "ks" entry after two bindAccount calls shows that the second bind added no
        // duplicate.
        assertEquals(List.of("ks"), KwaiUserDispatcher.getInstance().getUserInfo().getBind_channel());
    }
}

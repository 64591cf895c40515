/*
 * Robolectric test of AntiUtil.alert. It clears the shield's context and AlertDispatcher's
 * singleton, lets a too-early alert throw, then creates an activity and starts the shield. A later
 * alert must show as a dialog on that activity with the given text, and its OK button must close
 * the dialog and log "alert confirmed".
 */
package com.kuaishou.game.security.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.widget.TextView;

import com.kuaishou.android.game.R;
import com.kuaishou.game.security.KGameShield;
import com.kuaishou.game.security.bean.BaseBean;
import com.kuaishou.game.security.core.action.AlertDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AntiUtilTest {
    @Test
    public void alertShowsWarningOnTopActivityAndOkReachesHandler() {
        // A fresh app: an alert before the shield starts has no context, and later ones still show.
        ReflectionHelpers.setField(KGameShield.getInstance(), "context", null);
        // Clearing the static instance makes the dispatcher be built anew, as in a new process,
        // instead of reusing one from another test.
        ReflectionHelpers.setStaticField(AlertDispatcher.class, "instance", null);
        try {
            AntiUtil.alert("too early");
        } catch (NullPointerException noContextYet) {
        }
        // The game's activity is on top before the game starts the shield.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KGameShield.getInstance().init(RuntimeEnvironment.getApplication(), new BaseBean());

        AntiUtil.alert("cheat tool found");
        // Idling the main looper runs what alert queued there, before the dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's context wraps the activity, so the activity is reached through
        // getBaseContext.
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertEquals("cheat tool found",
                ((TextView) dialog.findViewById(R.id.KSecWarnDetailTextView)).getText().toString());
        dialog.findViewById(R.id.KSecWarnOKbutton).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowLog.getLogsForTag("KGameShield").stream().anyMatch(l -> l.msg.equals("alert confirmed")));
    }
}

package com.unity3d.player;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as the console does and runs the game's calls, keeping what they print. */
public abstract class UnityGame {
    protected final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    protected Activity game;

    @Before
    public void start() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
        UnityConsole.settleMs = 200;
        game = UnityConsole.start();
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    /** The code of the last SMS that the passport sent, to the phone given. */
    protected static String smsCode(String phone) {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
        return sms.get(sms.size() - 1).msg.replace("+86" + phone + ": ", "");
    }

    /** Runs the game's calls and returns what they printed: return values and Unity messages. */
    protected String game(String... lines) throws Exception {
        out.reset();
        for (String line : lines) {
            String value = UnityConsole.call(line);
            if (value != null) {
                System.out.println("=> " + value);
            }
        }
        return out.toString();
    }
}

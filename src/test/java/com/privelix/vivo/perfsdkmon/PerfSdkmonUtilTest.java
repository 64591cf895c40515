package com.privelix.vivo.perfsdkmon;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import host.PerfSdkmonPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PerfSdkmonUtilTest {
    @Test
    public void whatTheGameSendsComesBackToVivoSocketHandler() throws Exception {
        PerfSdkmonPeer.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            PerfSdkmonUtil util = new PerfSdkmonUtil();
            util.connect();
            util.send("{\"3\":\"60\"}");
            for (int i = 0; i < 250 && !out.toString().contains("OnRev"); i++) Thread.sleep(20);
            util.onEnd();
        } finally {
            System.setOut(old);
        }
        assertTrue(out.toString(), out.toString().contains("UnitySendMessage VivoSocketHandler OnRev {\"3\":\"60\"}"));
    }
}

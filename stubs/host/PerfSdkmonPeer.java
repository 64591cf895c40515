/*
 * Stand-in for the device's performance service "perfsdkmon", the peer that
 * com.privelix.vivo.perfsdkmon.PerfSdkmonUtil and com.sdk.adapter.VGBClient reach on the abstract
 * local socket of that name: it echoes back whatever each connection sends. start() brings it up
 * once, as the device has it running before the app starts.
 */
package host;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PerfSdkmonPeer {
    private static LocalServerSocket server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = new LocalServerSocket("perfsdkmon");
        daemon(() -> {
            try {
                while (true) {
                    LocalSocket socket = server.accept();
                    daemon(() -> echo(socket));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    private static void echo(LocalSocket socket) {
        try (LocalSocket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the app closed its end
        }
    }

    private static void daemon(Runnable body) {
        Thread thread = new Thread(body, "perfsdkmon");
        thread.setDaemon(true);
        thread.start();
    }
}

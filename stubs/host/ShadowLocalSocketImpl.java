/*
 * Stand-in for the native side of Android's local sockets (android.net.LocalSocketImpl), which
 * Robolectric, the Android host here, does not have. Names of the abstract namespace live in this
 * process, and a connection is a pair of pipes, one each way. Registered with Robolectric through
 * robolectric.properties (shadows=host.ShadowLocalSocketImpl).
 */
package host;

import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(className = "android.net.LocalSocketImpl", isInAndroidSdk = false)
public class ShadowLocalSocketImpl {
    /** Each bound name with the connections waiting to be accepted. */
    private static final Map<String, BlockingQueue<ShadowLocalSocketImpl>> namespace = new ConcurrentHashMap<>();

    private String boundName;
    private InputStream in;
    private OutputStream out;

    /**
     * Does nothing in this stub, whereas Android's LocalSocketImpl opens a native socket
     * descriptor here; in this stub the streams exist only after connect or accept sets them.
     */
    @Implementation
    protected void create(int sockType) {
    }

    @Implementation
    protected void bind(LocalSocketAddress address) throws IOException {
        if (namespace.putIfAbsent(address.getName(), new LinkedBlockingQueue<>()) != null) {
            throw new IOException("Address already in use: " + address.getName());
        }
        boundName = address.getName();
    }

    /**
     * The backlog is ignored in this stub, so the queue of connections waiting to be accepted has
     * no bound, unlike Android, which passes the backlog to the native listen call.
     */
    @Implementation
    protected void listen(int backlog) {
    }

    @Implementation
    protected void connect(LocalSocketAddress address, int timeout) throws IOException {
        BlockingQueue<ShadowLocalSocketImpl> server = namespace.get(address.getName());
        if (server == null) {
            throw new IOException("Connection refused: " + address.getName());
        }
        Pipe up = Pipe.open();
        Pipe down = Pipe.open();
        ShadowLocalSocketImpl peer = new ShadowLocalSocketImpl();
        peer.in = Channels.newInputStream(up.source());
        peer.out = Channels.newOutputStream(down.sink());
        in = Channels.newInputStream(down.source());
        out = Channels.newOutputStream(up.sink());
        server.add(peer);
    }

    @Implementation
    protected void accept(@ClassName("android.net.LocalSocketImpl") Object accepted) throws IOException {
        try {
            ShadowLocalSocketImpl peer = namespace.get(boundName).take();
            ShadowLocalSocketImpl target = Shadow.extract(accepted);
            target.in = peer.in;
            target.out = peer.out;
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        if (in == null) {
            throw new IOException("socket not connected");
        }
        return in;
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        if (out == null) {
            throw new IOException("socket not connected");
        }
        return out;
    }

    @Implementation
    protected void close() throws IOException {
        if (boundName != null) {
            namespace.remove(boundName);
            boundName = null;
        }
        if (in != null) {
            in.close();
        }
        if (out != null) {
            out.close();
        }
    }
}

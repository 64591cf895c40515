/*
 * Keeps one connection to a local socket server and exchanges JSON text over it. The constructor
 * connects, then starts a HandlerThread for outgoing writes and a plain thread that blocks reading
 * replies and logs each one as JSON. send() turns a JSONObject into a string and posts it to
 * SendHandler, which calls handleSend on send_thread. close() stops the send thread and closes the
 * streams and socket that both threads share.
 */
package com.sdk.adapter;

import android.content.Context;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class VGBClient {
    /**
     * Created lazily by getInstance and never reset, so getInstance returns this same instance
     * even after close().
     */
    private static VGBClient sVGBClient = null;

    private static final String VIVO_SERVER = "perfsdkmon";
    private static final int MSG_HANDLE_SEND = 1000;

    private HandlerThread mHandlerThread;
    private SendHandler mHandler;

    Context mContext;
    LocalSocket socket = new LocalSocket();
    InputStream inputStream;
    OutputStream outputStream;

    private VGBClient() {
        try {
            // If connect throws, the catch skips all setup below, leaving mHandler null so send()
            // does nothing and no reader thread starts.
            socket.connect(new LocalSocketAddress(VIVO_SERVER));

            mHandlerThread = new HandlerThread("send_thread");
            mHandlerThread.start();
            mHandler = new SendHandler(mHandlerThread.getLooper());

            // The reader thread runs accept() until the stream ends or any exception is thrown,
            // then exits.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    accept();
                }
            }).start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the class so two first callers cannot both construct, which would open two
     * connections.
     */
    public synchronized static VGBClient getInstance() {
        if (sVGBClient == null) {
            sVGBClient = new VGBClient();
        }
        return sVGBClient;
    }

    /**
     * The JSON becomes a string on the caller's thread, so later changes to msg are not sent.
     * Writes run on send_thread in posting order. Nothing is sent when the connect failed.
     */
    public void send(JSONObject msg) {
        if (mHandler == null) {
            return;
        }
        Message message = mHandler.obtainMessage(MSG_HANDLE_SEND);
        message.obj = msg.toString();
        mHandler.sendMessage(message);
    }

    private void handleSend(String msg) {
        try {
            // Fetched on each send and kept in the field so close() can close it.
            outputStream = socket.getOutputStream();
            if (outputStream != null) {
                // getBytes() uses the platform default charset, and no delimiter or length prefix
                // is added, so the server receives successive messages back to back.
                outputStream.write(msg.getBytes());
                outputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void accept() {
        try {
            inputStream = socket.getInputStream();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Each read takes at most 502 bytes and is parsed on its own as one JSON object; the
            // byte stream is reset after every read, so nothing carries over between reads.
            byte[] buffer = new byte[502];
            int bytes;
            while (true) {
                bytes = inputStream.read(buffer);
                // -1 means the peer closed the connection, which ends the loop and the thread.
                if (bytes == -1) {
                    break;
                }

                byteArrayOutputStream.write(buffer, 0, bytes);
                String jsonMessage = new String(byteArrayOutputStream.toByteArray());
                byteArrayOutputStream.reset();
                // A chunk that is not a complete JSON object makes JSONObject throw, and the catch
                // below then ends reading.
                handleAcceptMessage(new JSONObject(jsonMessage));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleAcceptMessage(JSONObject msg) {
        Log.d("gamesdk", "handleAcceptMessage: " + msg.toString());
    }

    /**
     * The send thread ends once the sends already posted are done. outputStream is only set after
     * the first send. An exception closing one stream skips those after it.
     */
    public void close() {
        try {
            if (mHandlerThread != null) {
                mHandlerThread.quitSafely();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to send_thread's looper; any message whose what is not MSG_HANDLE_SEND is ignored.
     */
    private final class SendHandler extends Handler {
        SendHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            if (msg.what == MSG_HANDLE_SEND) {
                handleSend((String) msg.obj);
            }
        }
    }
}

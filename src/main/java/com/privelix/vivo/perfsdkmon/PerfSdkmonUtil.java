/*
 * Exchanges text with a local service over the abstract Unix socket "perfsdkmon". connect opens
 * the socket and starts a reader thread that forwards each received chunk to Unity's
 * "VivoSocketHandler" object. send writes a string from a new thread on each call, and onEnd
 * closes both streams and the socket. The socket and stream fields are shared across these threads
 * without locking.
 */
package com.privelix.vivo.perfsdkmon;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PerfSdkmonUtil{
	private   LocalSocket socket ;
	private OutputStream outputStream ;
	private InputStream inputStream ;
	 
	public void connect(){
		try {
			socket = new LocalSocket();
			// The one-argument address uses the abstract namespace. Any failure is only printed,
			// which leaves socket connected or unset and the listener never started.
			socket .connect(new LocalSocketAddress("perfsdkmon"));
			addLinstener();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void onEnd(){
		try {
			outputStream.close();
			inputStream.close();
			socket.close();
			
			// The fields are cleared only if all three closes succeed.
			socket = null;
			outputStream = null;
			inputStream = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void send(final String info) {
		 
		new Thread() {
			public void run() {
				try { 
					Log.d("PerfSdkmonUtil", "info:" + info);
					// The stream is fetched again on each send and stored in the field that onEnd
					// closes.
					outputStream= socket .getOutputStream();
					if (outputStream != null) {
						// getBytes uses the platform default charset and adds no delimiter, so
						// consecutive sends reach the peer as one unbroken byte stream.
						outputStream.write(info.getBytes());
						 outputStream.flush();
					} else {
						Log.e("PerfSdkmonUtil", "outputStream != null");
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	private void addLinstener(){
		new Thread(new Runnable(){
			public void run (){
				try {
					inputStream =   socket.getInputStream();
					ByteArrayOutputStream bos= new ByteArrayOutputStream();
					// Each read returns at most 502 bytes, so a longer or split message reaches
					// Unity in several pieces, and a multi-byte character cut at a boundary
					// decodes wrongly.
					byte[] buffer = new byte[502];
					android.os.Process.myTid();
					 
					Log.d("PerfSdkListen", "parseJson ");
					 

					int n=-1;
					// The loop ends when the peer closes the socket (read returns -1) or when a
					// read throws.
					while((n=inputStream.read(buffer)) != -1){
						Log.d("PerfSdkListen", "PerfSdkListen socket read n= "+n);
						bos.write(buffer,0,n);
						String buf = new String(bos.toByteArray()); 
						// The reset makes each callback carry only the bytes from this read.
						bos.reset();
						Log.d("PerfSdkListen", "PerfSdkListen socket read n string= "+buf);
						onRev(buf);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}).start();

	}
	 
	public void onRev(String buf ){

	   // Each chunk is delivered to OnRev on Unity's VivoSocketHandler as a string message.
	   UnityPlayer.UnitySendMessage ("VivoSocketHandler","OnRev",buf); 

	}
}

/*
 * Sends analytics events as JSON over HTTP POST. setActivity must run first: it keeps the
 * activity, reads the "lang" key from the Settings.properties asset, and looks that id up in the
 * tab-separated ZoneList.bytes asset to find the endpoint URL. OnEvent wraps the caller's string
 * map with device, channel and memory fields, then passes the text to httpSendData, which posts it
 * asynchronously through one shared OkHttpClient. If the URL lookup fails, urlServer stays null
 * and each later send is dropped with a log line.
 */
package com.fendedor.dataambush;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import com.privelix.sdk.utils.SdkConfig;
import com.privelix.utils.DevicesInfo;
import com.fendedor.udid.IdetifyGenTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCenterSender {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DataCenterSender instance = null;
    /**
     * Used for asset access and passed to the udid and channel-id helpers when each event is
     * built.
     */
    private Activity currentContext;
    private String urlServer;
    /**
     * One client is reused for every request, so OkHttp can pool connections across sends.
     */
    private final OkHttpClient client = new OkHttpClient();

    private DataCenterSender() {
    }

    public static DataCenterSender getInstance() {
        if(instance == null){
            instance =  new DataCenterSender();
        }
        return instance;
    }

    public void setActivity(Activity currentContext){
        this.currentContext = currentContext;

        InputStream in = null;
        AssetManager asset = currentContext.getAssets();

        try
        {
            in = asset.open("Settings.properties");

            Properties pro = new Properties();
            pro.load(in);

            // A missing key gives null here; no row's Id equals null, so getUrlServer throws, and
            // the exception is caught below.
            String lang=(String)pro.get("lang");
            urlServer = this.getUrlServer(lang);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            // Both catches only print, so on the first call a failed lookup leaves urlServer null.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (in != null) {
                    in.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void OnEvent(DAEvent event,Map<String,String> params) {
        try {
            // JSON and encoding errors are printed and the event is dropped.
            String data = this.insertHeadParams(event.getEventId(),params);
            Log.d("DataCenterSender", "向服务器发送数据埋点"+event.toString());
            this.httpSendData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: eventId 7 with {"level":"3"} yields
     * {"dict":{"level":"3"},"protocol_version":"3.0","udid":…,"channelid":…,"mac":"","eventid":7,"useAbleMemory":…}.
     */
    private String insertHeadParams(int eventId, Map<String,String> params) throws JSONException {
        params = this.InsertCommonParams(params);
        JSONObject jo_params = new JSONObject();
        for (String key: params.keySet()) {
            jo_params.put(key,params.get(key));
        }
        JSONObject jo_data = new JSONObject();
        jo_data.put("dict", jo_params);
        jo_data.put("protocol_version", "3.0");
        jo_data.put("udid", IdetifyGenTool.generateDeviceUniqueIdentifier(true, this.currentContext));
        jo_data.put("channelid", SdkConfig.getChannelId(this.currentContext));
        jo_data.put("mac", "");
        jo_data.put("eventid", eventId);
        jo_data.put("useAbleMemory", DevicesInfo.getFreeMemory());
        return jo_data.toString();
    }

    // 插入公共参数
    private Map<String, String> InsertCommonParams(Map<String,String> params) {
        // A null map becomes an empty one so the key loop in insertHeadParams can run. A non-null
        // map is returned unchanged, with no fields added.
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }


    public void httpSendData(String data) throws UnsupportedEncodingException {

        // urlServer is set only when setActivity finds a matching zone row.
        if (urlServer == null) {
            Log.d("DataCenterSender", "发送数据埋点失败");
            return;
        }
        // The length is measured on the UTF-8 bytes, so Content-Length counts bytes rather than
        // characters.
        byte[] data_en=data.getBytes("UTF-8");

        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), data_en);

        Request request = new Request.Builder()
                .url(urlServer)
                //添加请求头
                .addHeader("Content-Transfer-Encoding", "Binary")
                .addHeader("Content-Length", String.valueOf(data_en.length))
                .addHeader("Content-Type", "application/octet-stream")
                .post(body).build();
        // enqueue runs the call on OkHttp's threads. Both callbacks only log, so any HTTP status,
        // including an error status, is logged as success.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the response releases its connection back to the client's pool.
                response.close();
                Log.d("DataCenterSender", "发送数据埋点成功");
            }

            @Override
            public void onFailure(Call call, IOException e) {

                Log.d("DataCenterSender", "发送数据埋点失败");
            }

        });
    }

    private String getUrlServer(String lang) throws Exception {
        // If the asset can't be read, the content is "". The single empty row then matches no
        // non-empty lang, and the lookup throws.
        String zoneListContent = this.getZoneListContent(lang);
        String[] lines = zoneListContent.split("\n");
        // The first line names the columns. If "Id" or "AmbushUrl" is absent, that index stays 0.
        String[] headLine = lines[0].split("\t");
        int idColumn = 0;
        int urlColumn = 0;
        for (int i = 0; i < headLine.length; i++) {
            if (headLine[i].equals("Id")) {
                idColumn = i;
            } else if (headLine[i].equals("AmbushUrl")) {
                urlColumn = i;
            }
        }

        // Rows are checked in file order, and the first Id equal to lang wins. Example: header
        // "Id\tAmbushUrl" and row "en\tU" return "U" for lang "en".
        for (String line : lines) {
            String[] strings = line.split("\t");
            if (strings[idColumn].equals(lang)) {
                return strings[urlColumn];
            }
        }
        // setActivity catches this exception and leaves urlServer unset.
        throw new Exception("没有的配置对应埋点地址");
    }
    private String getZoneListContent(String lang){
        try
        {
            InputStream is= this.currentContext.getAssets().open("ZoneList.bytes");
            InputStreamReader isr=new InputStreamReader(is);
            BufferedReader br=new BufferedReader(isr);
            String line;
            StringBuilder builder=new StringBuilder();
            // readLine strips "\n" or "\r\n" endings, and each line is re-terminated with "\n" so
            // getUrlServer can split on it.
            while ((line=br.readLine())!=null)
            {
                builder.append(line);
                builder.append("\n");
            }
            is.close();
            return builder.toString();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return "";
    }
}

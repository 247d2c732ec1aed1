/*
 * Sends one HTTP POST of analytics data through OkHttpManager and handles the reply. The
 * three-argument constructor enriches a single live event with install attribution and device
 * fields, wraps it as a one-element "buriedInfos" array and sends it at once. The two-argument
 * constructor sends a prepared cache batch unchanged. seqId tells the callbacks which case they
 * are in.
 */
package game.event;

import android.content.Context;

import com.cocos.lib.CocosHelper;

import game.MainActivity;
import game.Utils;
import game.dataBase.Tracking;
import game.net.OkHttpManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import game.R;

public class LogTask {

    private final String url;
    private JSONObject postValue;
    /**
     * Stays -1 only for cache batches built by the two-argument constructor, because LogMgr's
     * sequence starts at 1.
     */
    private int seqId = -1;

    public LogTask(String log, int seqId, String url) {
        this.url = url;
        this.seqId = seqId;
        try {
            JSONObject json = new JSONObject(log);
            // Attribution values are copied as strings, and "" is used for any key that is absent
            // or null.
            Map conversionData = MainActivity.conversionData;
            if (null != conversionData) {
                // 1. campaign
                if (conversionData.containsKey("campaign") && conversionData.get("campaign") != null) {
                    json.put("appSource", conversionData.get("campaign").toString());
                } else {
                    json.put("appSource", "");
                }

                // 2. install_time
                if (conversionData.containsKey("install_time") && conversionData.get("install_time") != null) {
                    json.put("install_time", conversionData.get("install_time").toString());
                } else {
                    json.put("install_time", "");
                }

                // 3. media_source
                if (conversionData.containsKey("media_source") && conversionData.get("media_source") != null) {
                    json.put("mediaSource", conversionData.get("media_source").toString());
                } else {
                    json.put("mediaSource", "");
                }

                // 4. organic
                if (conversionData.containsKey("af_status") && conversionData.get("af_status") != null) {
                    String afStatus = conversionData.get("af_status").toString();
                    if (afStatus.equalsIgnoreCase("organic")) {
                        json.put("organic", 1);
                    } else {
                        json.put("organic", 2);
                    }
                } else {
                    json.put("organic", 2);
                }

                // 5. gclid
                if (conversionData.containsKey("af_sub1") && conversionData.get("af_sub1") != null) {
                    json.put("gclid", conversionData.get("af_sub1").toString());
                } else {
                    json.put("gclid", "");
                }
            } else {
                // Without conversion data the event is marked organic 1, and no gclid key is
                // added.
                json.put("appSource", "");
                json.put("install_time", "");
                json.put("mediaSource", "");
                json.put("organic", 1);
            }
            String androidID = Utils.getAndroidID();
            Context context = MainActivity.getInstance();
            json.put("token", androidID);
            json.put("language", CocosHelper.getCurrentLanguage());
            json.put("country", CocosHelper.getCurrentLanguageCode());
            json.put("terminal", context.getString(R.string.platform));
            json.put("os", context.getString(R.string.platform));
            json.put("systemVersion", CocosHelper.getSystemVersion());
            json.put("MobileInfo", androidID);
            json.put("deviceModel", CocosHelper.getDeviceModel());
            json.put("deviceId", androidID);
            json.put("sh", Utils.getDeviceBrand());
            json.put("sw", MainActivity.gaId);
            // "url" carries the current date string rather than an address; cached rows reuse the
            // field for their creation time.
            json.put("url", Utils.getStringDate());
            json.put("sqId", seqId);
            json.put("version", MainActivity.versionName);
            json.put("firebaseId", MainActivity.firebaseId);
            json.put("firebaseAnalyticsId", MainActivity.firebaseAnalyticsId);
            JSONArray jsonArray = new JSONArray();
            // The event goes into the array as a JSON string rather than a nested object, which is
            // the shape pushCache later parses back.
            jsonArray.put(json.toString());
            postValue = new JSONObject();
            postValue.put("buriedInfos", jsonArray);
            // Any exception while building, such as a null MainActivity instance, is caught before
            // call(), so the event is neither sent nor stored.
            call();
        } catch (Exception e) {}
    }

    public LogTask(JSONObject postValue, String url) {
        this.postValue = postValue;
        this.url = url;
        call();
    }

    public void call() {
        if (null == url || null == postValue) return;
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Call call = OkHttpManager.logReq(RequestBody.create(postValue.toString(), JSON), url);
        // When logReq gives no Call, nothing is sent and no callback runs.
        if (null == call) return;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed batch keeps its rows for the next re-send.
                if (seqId != -1) {
                    Tracking.addTracking(getPostValue().toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    // Only cache uploads read the body. The server's "data" array lists row ids as
                    // strings; for example, ["3","7"] deletes rows 3 and 7. A parse error leaves
                    // all rows in place for the next pass.
                    if (seqId == -1) {
                        ResponseBody body = response.body();
                        if (null != body) {
                            try {
                                String str = body.string();
                                // 解析响应 JSON
                                JSONObject obj = new JSONObject(str);
                                if (obj.has("data")) {
                                    JSONArray data = obj.getJSONArray("data");
                                    List<Long> idList = new ArrayList<>();
                                    for (int i = 0; i < data.length(); i++) {
                                        idList.add(Long.parseLong(data.getString(i)));
                                    }
                                    Tracking.deleteTrackingList(idList);
                                }
                            } catch (Exception e) {}
                            body.close();
                        }
                    }
                } else {
                    int resCode = response.code();
                    // HTTP 413 deletes every stored Tracking row, not only this batch's rows. Any
                    // other error code leaves the rows for the next timer pass.
                    if (resCode == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
                        Tracking.clear();
                    }
                }
                response.close();
            }
        });
    }

    public JSONObject getPostValue() {
        return postValue;
    }
}

/*
 * Registers Java handlers for named events sent from the Cocos script side, through the
 * JsbBridgeWrapper singleton. Request-style events (device info, app info, clipboard read) reply
 * at once by dispatching a string back under the same event name. The other events only cause side
 * effects: vibration, WhatsApp sharing, a clipboard write or a log push. Handlers that parse JSON
 * swallow every exception, so malformed input produces no reply and no error.
 * MainActivity.onCreate calls start after its own setup.
 */
package game;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.JsbBridgeWrapper;

import game.event.LogMgr;

import org.json.JSONObject;

public class Bridge {
    /**
     * Each constant is both the event name listened on and the name used for any reply, so it must
     * match the script-side string exactly, including case.
     */
    public static final String GET_DEVICE_INFO="getDeviceInfo";
    public static final String GET_APP_INFO="getAppInfo";
    public static final String VIBRATE="vibrate";
    public static final String SHARE_WHATSAPP="ShareWhatsApp";
    public static final String SHARE_WHATSAPP_IMAGE="ShareWhatsAppImage";
    public static final String SET_PASTE="setPaste";
    public static final String GET_PASTE="getPaste";
    public static final String PUSH_LOG="pushLog";


    /**
     * Sends param to script listeners of event; the handlers below use it for replies, and
     * MainActivity uses it for lifecycle and share-result events.
     */
    public static void dispatchToScript(String event, String param){
        JsbBridgeWrapper jbw = JsbBridgeWrapper.getInstance();
        jbw.dispatchEventToScript(event, param);
    }




    public static void start(){
        JsbBridgeWrapper jbw = JsbBridgeWrapper.getInstance();

        jbw.addScriptEventListener(GET_DEVICE_INFO, new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String param) {
                // The incoming param is ignored; the reply is dispatched synchronously inside the
                // listener.
                dispatchToScript(GET_DEVICE_INFO, Utils.getDeviceInfo());
            }
        });

        jbw.addScriptEventListener(GET_APP_INFO, new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String param) {
                dispatchToScript(GET_APP_INFO, Utils.getAppInfo());
            }
        });

        jbw.addScriptEventListener(VIBRATE, new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String param) {
                // The param is ignored and the duration argument is fixed at 0.5f.
                CocosHelper.vibrate(0.5f);
            }
        });

        jbw.addScriptEventListener(SHARE_WHATSAPP, new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String param) {
                try {
                    // Expects a JSON object with string keys tstr, appName and imgurl. A missing
                    // key makes getString throw, so nothing is shared. Completion reaches the
                    // script later through MainActivity.onActivityResult.
                    JSONObject oj = new JSONObject(param);
                    String tstr = oj.getString("tstr");
                    String appName = oj.getString("appName");
                    String imgurl = oj.getString("imgurl");
                    Utils.ShareWhatsApp(tstr, appName, imgurl);
                }catch (Exception e){
                }
            }
        });



        jbw.addScriptEventListener(SHARE_WHATSAPP_IMAGE, new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String param) {
                try {
                    // Expects url and appName plus the integer keys x, y, width and height, for
                    // example {"url":"…","appName":"…","x":0,"y":0,"width":100,"height":100}.
                    JSONObject oj = new JSONObject(param);
                    String url = oj.getString("url");
                    String appName = oj.getString("appName");
                    int x = oj.getInt("x");
                    int y = oj.getInt("y");
                    int width = oj.getInt("width");
                    int height = oj.getInt("height");
                    Utils.ShareWhatsAppImage(url, appName, x, y, width, height);
                }catch (Exception e){
                }
            }
        });

        jbw.addScriptEventListener(SET_PASTE, new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String param) {
                try {
                    // The raw param becomes the clipboard text and is not parsed as JSON.
                    Utils.setPaste(param);
                }catch (Exception e){
                }
            }
        });

        jbw.addScriptEventListener(GET_PASTE, new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String param) {
                dispatchToScript(GET_PASTE, Utils.getPaste());
            }
        });

        jbw.addScriptEventListener(PUSH_LOG, new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String param) {
                // The raw param is handed to LogMgr unchanged.
                LogMgr.pushLog(param);
            }
        });


    }
}

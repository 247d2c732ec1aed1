/*
 * Sends analytics events and re-sends stored ones. pushLog and nativeLog hand a JSON event to the
 * log executor, which wraps it in a LogTask aimed at the normal or CDN URL according to its event
 * id. The singleton from getInstance reposts a runnable every ten minutes that loads all stored
 * Tracking rows and uploads them in batches. pushLog, queryLog, onPause and onResume do nothing
 * while no instance exists.
 */
package game.event;

import android.os.Handler;

import game.MainActivity;
import game.ThreadManager;
import game.Utils;
import game.dataBase.Tracking;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogMgr {

    private static LogMgr instance;
    /**
     * Sequence number stamped on each live event as "sqId". It starts at 1, so a live event's
     * LogTask never carries the -1 that marks cache uploads.
     */
    private final AtomicInteger sqId = new AtomicInteger(1);
    /**
     * The no-argument Handler binds to the looper of the thread that constructs LogMgr, so
     * getInstance must first run on a thread that has a looper.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    private static final String cdns = "";

    private final Set<String> cdnSet = Utils.splitToSet(cdns, ",");

    public LogMgr() {
        runnable = new Runnable() {
            @Override
            public void run() {
                queryLog();
                // 1000 * 60 * 10 = 600000 ms, so the upload repeats every ten minutes while the
                // callback stays posted.
                handler.postDelayed(this, 1000 * 60 * 10);
            }
        };
        handler.postDelayed(runnable, 1000 * 60 * 10);
    }

    /**
     * Removes the posted runnable and drops the reference; queryLog returns early while instance
     * is null.
     */
    public static void destroy() {
        synchronized (LogMgr.class) {
            if (null != instance) {
                instance.handler.removeCallbacks(instance.runnable);
                instance = null;
            }
        }
    }

    public static LogMgr getInstance() {
        synchronized (LogMgr.class) {
            if (instance == null) {
                instance = new LogMgr();
            }
            return instance;
        }
    }

    public static void nativeLog(String tag, String message, int eventId, String remark) {
        try {
            JSONObject json = new JSONObject();
            json.put("userId", "");
            json.put("accountNumber", "");
            json.put("loginStatue", false);
            json.put("flow", "launch");
            json.put("eventId", eventId);
            json.put("remark", remark);
            pushLog(json.toString());
        } catch (Exception e) {}
    }

    public static void onPause() {
        if (null == instance) return;
        instance.handler.removeCallbacks(instance.runnable);
    }

    public static void onResume() {
        if (null == instance) return;
        instance.handler.postDelayed(instance.runnable, 1000 * 60 * 10);
    }

    public static void pushLog(String param) {
        ThreadManager.startLogExecutor(() -> {
            // Reads instance once, so a concurrent destroy cannot null it between the check and
            // the call.
            LogMgr mgr = instance;
            if (null == mgr) return;
            mgr.pushLogThread(param);
        });
    }

    private void pushLogThread(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            int eventId = jsonObject.getInt("eventId");
            String url = MainActivity.PUSH_URL;
            if (cdnSet.contains(String.valueOf(eventId))) {
                url = MainActivity.PUSH_URL_CDN;
            }
            new LogTask(param, sqId.getAndIncrement(), url);
        } catch (final Exception e) {}
    }

    public static void queryLog() {
        if (null == instance) return;
        instance.pushCacheThread();
    }

    private void pushCacheThread() {
        ThreadManager.startLogExecutor(() -> {
            if (null == instance) return;
            try {
                List<Tracking> result = Tracking.getTrackingList();
                if (null != result && !result.isEmpty()) {
                    pushCache(result.iterator());
                }
            } catch (Exception e) {}
        });
    }

    private void pushCache(Iterator<Tracking> trackingIterator) {
        if (trackingIterator.hasNext()) try {
            JSONArray list = new JSONArray();
            JSONArray cdnList = new JSONArray();
            // 遍历数据
            int limit = 0;
            // limit is checked before it is incremented, so a batch takes up to 51 rows (limit 0
            // through 50) before it is sent.
            while (trackingIterator.hasNext() && limit <= 50) {
                limit++;
                Tracking tracking = trackingIterator.next();
                JSONObject obj = new JSONObject(tracking.content);
                obj.put("url", tracking.createTime);
                // rowid lets the server echo stored ids back in "data", and LogTask then deletes
                // those rows. "url" carries the row's creation time.
                obj.put("rowid", tracking.id);
                JSONArray buriedInfos = obj.getJSONArray("buriedInfos");
                // Stored content is the {"buriedInfos": [...]} body of a failed live-event
                // LogTask. Its first element is the event JSON held as a string, and that event's
                // eventId picks the CDN batch or the normal batch.
                JSONObject firstObj = new JSONObject(buriedInfos.getString(0));
                int eventId = firstObj.getInt("eventId");
                if (cdnSet.contains(String.valueOf(eventId))) {
                    cdnList.put(obj.toString());
                } else {
                    list.put(obj.toString());
                }
                trackingIterator.remove();
            }
            // 构建请求体
            if (list.length() > 0) {
                JSONObject obj = new JSONObject();
                obj.put("buriedInfos", list);
                new LogTask(obj, MainActivity.PUSH_CACHE_URL);
            }
            if (cdnList.length() > 0) {
                JSONObject obj = new JSONObject();
                obj.put("buriedInfos", cdnList);
                new LogTask(obj, MainActivity.PUSH_CACHE_URL_CDN);
            }
            // 递归推送下一批
            pushCache(trackingIterator);
        } catch (Exception e) {}
    }
}

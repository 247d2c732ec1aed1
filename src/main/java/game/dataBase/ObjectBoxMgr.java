/*
 * Holds one static BoxStore, created by init from MyObjectBox, and wraps common Box operations for
 * any entity class. Each data accessor goes through box(), which returns null before init or after
 * the store is closed. The resulting exceptions are swallowed, so callers get 0, null or no effect
 * instead of an error.
 */
package game.dataBase;

import android.content.Context;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.TxCallback;

import java.util.List;
import java.util.concurrent.Callable;

public class ObjectBoxMgr {
    private static BoxStore boxStore;

    /**
     * Returns the id the store assigned to the object, or 0 when the put fails or no store is
     * open.
     */
    public static <T> long addData(T data, Class<T> clazz) {
        try {
            return box(clazz).put(data);
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Runs the task in a store transaction asynchronously and reports to the callback. Nothing
     * runs when no open store exists.
     */
    public static <T> void asyncCall(Class<T> clazz, Callable<T> task, TxCallback<T> callback) {
        try {
            if (boxStore != null && !boxStore.isClosed()) {
                boxStore.callInTxAsync(task, callback);
            }
        } catch (Exception e) {}
    }

    /**
     * Blocks until the transaction completes and returns its result. Returns null when the store
     * is missing or closed, or when the task throws.
     */
    public static <T> T awaitCall(Class<T> clazz, Callable<T> task) {
        try {
            if (boxStore != null && !boxStore.isClosed()) {
                return boxStore.callInTx(task);
            }
        } catch (Exception e) {}
        return null;
    }

    public static <T> Box box(Class<T> clazz) {
        try {
            if (boxStore != null && !boxStore.isClosed()) {
                return boxStore.boxFor(clazz);
            }
        } catch (Exception e) {}
        return null;
    }

    public static <T> void deleteByIds(Class<T> clazz, List<Long> idList) {
        try {
            box(clazz).removeByIds(idList);
        } catch (Exception e) {}
    }

    public static <T> void deleteData(Class<T> clazz, long id) {
        try {
            box(clazz).remove(id);
        } catch (Exception e) {}
    }

    public static <T> List<T> getAllData(Class<T> clazz) {
        try {
            return box(clazz).getAll();
        } catch (Exception e) {
            return null;
        }
    }

    public static BoxStore getBoxStore() {
        return boxStore;
    }

    public static long getCount(Class<?> clazz) {
        try {
            return box(clazz).count();
        } catch (Exception e) {
            return 0;
        }
    }

    public static <T> T getData(Class<T> clazz, long id) {
        try {
            return (T) box(clazz).get(id);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A failed build leaves boxStore as it was, so if the first init fails, every operation stays
     * a no-op.
     */
    public static void init(Context context) {
        try {
            boxStore = MyObjectBox.builder().androidContext(context).build();
        } catch (Exception e) {}
    }

    public static <T> void removeAll(Class<T> clazz) {
        try {
            box(clazz).removeAll();
        } catch (Exception e) {}
    }

    public static <T> void addData(List<T> datas, Class<T> clazz) {
        try {
            box(clazz).put(datas);
        } catch (Throwable e) {}
    }
}

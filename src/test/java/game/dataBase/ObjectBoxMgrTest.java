/*
 * Exercises ObjectBoxMgr's static helpers on Tracking rows. Before init opens the store they do
 * nothing useful: getAllData gives null, and addData gives 0 and keeps no row. After init,
 * inserts, lookups by id, counts, ordered reads, deletes, the blocking awaitCall, the
 * callback-based asyncCall and removeAll all work on the same store.
 */
package game.dataBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ObjectBoxMgrTest {
    @Test
    public void helpersWorkThroughTheStoreThatInitOpens() throws Exception {
        assertNull(ObjectBoxMgr.getAllData(Tracking.class));
        // The row added before init is not stored, as the count of 4 below shows.
        assertEquals(0, ObjectBoxMgr.addData(row("lost"), Tracking.class));

        ObjectBoxMgr.init(RuntimeEnvironment.getApplication());
        // addData returns the new row's id, which getData and deleteData then take.
        long a = ObjectBoxMgr.addData(row("a"), Tracking.class);
        List<Tracking> rows = List.of(row("b"), row("c"), row("d"));
        // The list form fills in each entity's id field, so rows.get(i).id can be used for the
        // deletes below.
        ObjectBoxMgr.addData(rows, Tracking.class);
        assertEquals(4, ObjectBoxMgr.getCount(Tracking.class));
        assertEquals("a", ObjectBoxMgr.getData(Tracking.class, a).content);
        // getAllData returns rows in insertion order.
        assertEquals(List.of("a", "b", "c", "d"), contents(ObjectBoxMgr.getAllData(Tracking.class)));

        ObjectBoxMgr.deleteData(Tracking.class, a);
        // Deleting b and d by id, after a, leaves only c.
        ObjectBoxMgr.deleteByIds(Tracking.class, List.of(rows.get(0).id, rows.get(2).id));
        assertEquals(List.of("c"), contents(ObjectBoxMgr.getAllData(Tracking.class)));

        // awaitCall returns the callable's value once it has run; inside it, c is at index 0 and
        // the new row e is at index 1.
        Tracking e = ObjectBoxMgr.awaitCall(Tracking.class, () -> {
            ObjectBoxMgr.addData(row("e"), Tracking.class);
            return ObjectBoxMgr.getAllData(Tracking.class).get(1);
        });
        assertEquals("e", e.content);
        CompletableFuture<Tracking> async = new CompletableFuture<>();
        // asyncCall hands its result to the callback, which may run on another thread, so a future
        // carries the result back to the test.
        ObjectBoxMgr.asyncCall(Tracking.class, () -> ObjectBoxMgr.getData(Tracking.class, e.id), (result, error) -> async.complete(result));
        assertEquals("e", async.get(10, TimeUnit.SECONDS).content);

        ObjectBoxMgr.removeAll(Tracking.class);
        assertEquals(0, ObjectBoxMgr.getCount(Tracking.class));
    }

    private static Tracking row(String content) {
        Tracking tracking = new Tracking();
        tracking.content = content;
        return tracking;
    }

    private static List<String> contents(List<Tracking> rows) {
        List<String> contents = new ArrayList<>();
        for (Tracking tracking : rows) contents.add(tracking.content);
        return contents;
    }
}

/*
 * Writes Tracking objects into the store. put packs the two string fields and the id into one
 * native collect call. The nested factory lets the store create this cursor for a transaction
 * through Tracking_.
 */
package game.dataBase;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class TrackingCursor extends Cursor<Tracking> {
    private final static Tracking_.TrackingIdGetter ID_GETTER = Tracking_.__ID_GETTER;

    private final static int __ID_content = Tracking_.content.id;
    private final static int __ID_createTime = Tracking_.createTime.id;

    public TrackingCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Tracking_.__INSTANCE, boxStore);
    }

    public long getId(Tracking entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The entity ID (same as {@link #put(Object)} returns)
     */
    @Override
    public long put(Tracking entity) {
        String content = entity.content;
        // A null string gets property id 0, which marks that slot as unused, so null fields are
        // not written.
        int __id1 = content != null ? __ID_content : 0;
        String createTime = entity.createTime;
        int __id2 = createTime != null ? __ID_createTime : 0;

        long id = entity.id;
        // Only the two string slots carry data; every other string, long, int and floating slot is
        // passed with id 0 and an empty value. The two flags mark this single call as holding the
        // whole object.
        long __assignedId = collect313311(cursor, id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, content, __id2, createTime, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0D);
        // The assigned id is copied back so the object in memory matches its stored row.
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class CursorFactory implements io.objectbox.internal.CursorFactory<Tracking> {
        /**
         * Creates a new cursor.
         */
        @Override
        public Cursor<Tracking> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TrackingCursor(tx, cursor, boxStore);
        }
    }
}

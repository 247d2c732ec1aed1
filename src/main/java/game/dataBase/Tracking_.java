/*
 * Static metadata for the Tracking entity: names, numeric entity and property ids, the id getter
 * and the cursor factory. These are exposed through the EntityInfo getters that
 * MyObjectBox.builder registers with the store.
 */
package game.dataBase;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class Tracking_ implements EntityInfo {
    public final static String __DB_NAME = "Tracking";

    public final static int __ENTITY_ID = 1;

    public final static String __ENTITY_NAME = "Tracking";

    public final static Class<Tracking> __ENTITY_CLASS = Tracking.class;

    public final static CursorFactory<Tracking> __CURSOR_FACTORY = new TrackingCursor.CursorFactory();

    final static TrackingIdGetter __ID_GETTER = new TrackingIdGetter();

    /**
     * This must be declared before the Property fields. Static initializers run in source order,
     * and those fields pass __INSTANCE to their constructors.
     */
    public final static Tracking_ __INSTANCE = new Tracking_();

    /**
     * The arguments are the position within __ALL_PROPERTIES, the model property id, the Java
     * type, the field name, whether this is the id property, and the stored name.
     */
    public final static Property id = new Property(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Model id 2 here and 3 for createTime match the ids in MyObjectBox and feed TrackingCursor's
     * __ID_ constants.
     */
    public final static Property content = new Property(__INSTANCE, 1, 2, String.class, "content");

    public final static Property createTime = new Property(__INSTANCE, 2, 3, String.class, "createTime");

    @SuppressWarnings("unchecked")
    public final static Property[] __ALL_PROPERTIES = new Property[]{
            id,
            content,
            createTime
    };

    public final static Property __ID_PROPERTY = id;

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Tracking> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<Tracking> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public CursorFactory<Tracking> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    static final class TrackingIdGetter implements IdGetter<Tracking> {
        @Override
        public long getId(Tracking object) {
            return object.id;
        }
    }
}

/*
 * Builds the binary ObjectBox model for the single Tracking entity and passes it, together with
 * the Tracking_ metadata, to a BoxStoreBuilder. ObjectBoxMgr.init calls builder() and finishes the
 * store with an Android context.
 */
package game.dataBase;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

public class MyObjectBox {
    private static void buildEntityTracking(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Tracking");
        // The uid given to lastPropertyId is the same as createTime's, because property 3 is the
        // highest property id declared here.
        entityBuilder.id(1, 7657372609754137858L).lastPropertyId(3, 2899008801000128315L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // Property ids 1 to 3 must match the ids in Tracking_ and the ones TrackingCursor writes
        // with.
        entityBuilder.property("id", PropertyType.Long).id(1, 6887613155707817338L).flags(PropertyFlags.ID);
        entityBuilder.property("content", PropertyType.String).id(2, 3033343434557300230L);
        entityBuilder.property("createTime", PropertyType.String).id(3, 2899008801000128315L);        
        entityBuilder.entityDone();
    }

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(Tracking_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        io.objectbox.ModelBuilder modelBuilder = new io.objectbox.ModelBuilder();
        modelBuilder.lastEntityId(1, 7657372609754137858L);
        // Index and relation ids are 0 because the entity declares no index or relation.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        
        // Entities are added after the model-level calls and before build() returns the bytes.
        buildEntityTracking(modelBuilder);
        return modelBuilder.build();
    }

}

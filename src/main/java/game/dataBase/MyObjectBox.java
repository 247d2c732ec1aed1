package game.dataBase;

import io.objectbox.BoxStoreBuilder;

public class MyObjectBox {
    /**
     * Property ids 1 to 3 and entity id 1 must match the ids declared in Tracking_.
     */
    private static void buildEntityTracking(io.objectbox.f_2 modelBuilder) {
        io.objectbox.f_2.b_2 entityBuilder = modelBuilder.e("Tracking");
        // The second pair repeats the createTime property's id and uid, 3 and
        // 2899008801000128315L.
        entityBuilder.h(1, 7657372609754137858L).i(3, 2899008801000128315L);
        entityBuilder.g(1);
        entityBuilder.j("id", 6).f(1, 6887613155707817338L).e(1);
        entityBuilder.j("content", 9).f(2, 3033343434557300230L);
        entityBuilder.j("createTime", 9).f(3, 2899008801000128315L);        
        entityBuilder.e();
    }

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(Tracking_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        io.objectbox.f_2 modelBuilder = new io.objectbox.f_2();
        modelBuilder.f(1, 7657372609754137858L);
        modelBuilder.g(0, 0L);
        modelBuilder.h(0, 0L);
        
        // Entities are added after the model-level calls and before c() returns the bytes.
        buildEntityTracking(modelBuilder);
        return modelBuilder.c();
    }

}

package res;

/**
 * The string resources that the code reads, under their resource names.
 */
public final class StringRes {
    public static final int appsFlyerKey = R.string.appsFlyerKey;
    public static final int pushUrl = R.string.pushUrl;
    public static final int pushUrlCdn = R.string.pushUrlCdn;
    public static final int pushCacheUrl = R.string.pushCacheUrl;
    public static final int pushCacheUrlCdn = R.string.pushCacheUrlCdn;
    public static final int platform = R.string.platform;

    private StringRes() {}
}

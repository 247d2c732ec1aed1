package hooks;

/**
 * Decorates scheduled tasks. No hook is set anywhere, so each task runs as it is.
 */
public final class Hooks {
    private Hooks() {}

    public static Runnable onSchedule(Runnable run) {
        return run;
    }
}

package selvidor;

public abstract class AdManagerHolder {
    /**
     * One static slot shared process-wide. It holds null until something assigns it.
     */
    public static EventStore manager;
}

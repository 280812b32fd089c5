/*
 * Every reader in the shown code checks for null and creates the EventStore on first use.
 */
package selvidor;

public abstract class EventStoreHolder {
    /**
     * One static slot shared process-wide. It holds null until something assigns it.
     */
    public static EventStore eventStore;
}

package unnamed;

/**
 * Values handed between screens through static fields.
 */
public class ConnectionUtils {
    /** The picker's global limit on how many photos may be chosen; set before the picker opens. */
    public static int maxSelectCount;
}

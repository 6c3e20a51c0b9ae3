/*
 * Holds one shared string key for lock status, kept in a mutable static field.
 */
package melsario.applelock;

public class Constant {
    public static String LOCK_STATUS = "LockUnlock";
}

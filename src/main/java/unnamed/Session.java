/*
 * One shared user object, typed only as Object, for the program.
 */
package unnamed;

public final class Session {

    public static Object user;
}

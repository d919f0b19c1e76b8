/*
 * Static checks that return their argument unchanged so they can wrap an expression, throwing
 * NullPointerException on null or IllegalArgumentException on a negative int.
 */
package unnamed;

public final class Preconditions {

    public static <T> T requireNonNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    public static <T> T requireNonNull(T object, Object message) {
        if (object == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return object;
    }

    public static int checkNonNegative(int input) {
        if (input < 0) {
            throw new IllegalArgumentException();
        }
        return input;
    }
}

package app.util.io;

public final class StringConcat {

    /**
     * Example: ("a", 1, "b", 2) gives "a1b2".
     */
    public static String concat(String str, int i, String str2, int i2) {
        return str + i + str2 + i2;
    }

}

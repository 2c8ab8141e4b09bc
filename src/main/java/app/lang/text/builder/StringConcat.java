package app.lang.text.builder;

/**
 * String joining helpers.
 */
public final class StringConcat {

    public static String concatPair(String first, String second) {
        return first + second;
    }

    public static StringBuilder startBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String joinThree(String first, String second, String third) {
        return first + second + third;
    }
}

package a.c.e.a;

/**
 * Stand-in for the support library's emoji text processor (EmojiCompat, not served at 25.3.1):
 * the candidate bar hands each candidate's text through it before drawing. Without the bundled
 * emoji font the platform draws emoji itself, so the text passes through unchanged.
 */
public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    public CharSequence a(CharSequence text) {
        return text;
    }
}

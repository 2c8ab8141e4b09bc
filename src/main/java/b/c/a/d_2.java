/*
 * Declares nothing of its own; it extends r, passing itself as the first type argument.
 */
package b.c.a;

public final class d_2<TranscodeType>
        extends r<d_2<TranscodeType>, TranscodeType> {
}

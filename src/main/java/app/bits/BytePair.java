/*
 * Pairs two byte arrays, stored uncopied, so their contents stay mutable.
 */
package app.bits;

/**
 * all fields are final
 */
public final class BytePair {

  public final byte[] first;
  public final byte[] second;

  public BytePair(byte[] first, byte[] second) {
    this.first = first;
    this.second = second;
  }

}

/*
 * Stores a grid of bytes as rows, so accessors taking (x, y) read data[y][x]; toString prints one
 * text line per row.
 */
package app.bits;

/**
 * A class which wraps a 2D array of bytes.
 */
public final class ByteMatrix {

  public final byte[][] data;
  public final int width;
  public final int height;

  public ByteMatrix(int width, int height) {
    this.data = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public byte get(int x, int y) {
    return data[y][x];
  }

  public void set(int x, int y, int value) {
    // The cast keeps only the low 8 bits, so 257 is stored as 1.
    this.data[y][x] = (byte) value;
  }

  public void setBit(int x, int y, boolean bit) {
    byte value = (byte) (bit ? 1 : 0);
    this.data[y][x] = value;
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder(2 * width * height + 2);
    for (int y = 0; y < height; ++y) {
      byte[] bytesY = data[y];
      for (int x = 0; x < width; ++x) {
        // 0 and 1 print as digits; any other value prints two spaces, which keeps the columns
        // aligned.
        switch (bytesY[x]) {
          case 0:
            result.append(" 0");
            break;
          case 1:
            result.append(" 1");
            break;
          default:
            result.append("  ");
            break;
        }
      }
      result.append('\n');
    }
    return result.toString();
  }

}

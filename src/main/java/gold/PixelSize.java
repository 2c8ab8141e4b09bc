/*
 * Mutable width and height pair, readable through public fields or getters.
 */
package gold;

public class PixelSize {

	public int width, height;

	public PixelSize() {
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}
}

package local.hcr.input.candidate;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * The points of the handwriting strokes drawn so far. The point (-1, -1) ends a stroke; strokes
 * holds the point count at each stroke's end.
 */
public final class StrokeBuffer {
    public final ArrayList<Point> points = new ArrayList<>();
    public final ArrayList<Integer> strokes = new ArrayList<>();

    public void addPoint(int x, int y) {
        points.add(new Point(x, y));
        if (x == -1 && y == -1) {
            strokes.add(points.size());
        }
    }

    public int[] getXs() {
        int[] xs = new int[points.size()];
        for (int i = 0; i < xs.length; i++) {
            xs[i] = points.get(i).x;
        }
        return xs;
    }

    public int[] getYs() {
        int[] ys = new int[points.size()];
        for (int i = 0; i < ys.length; i++) {
            ys[i] = points.get(i).y;
        }
        return ys;
    }

    public void clear() {
        points.clear();
        strokes.clear();
    }
}

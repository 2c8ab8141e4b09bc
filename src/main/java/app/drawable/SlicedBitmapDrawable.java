package app.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseIntArray;

import java.util.ArrayList;

import app.image.bitmap.BitmapUtils;

/**
 * Draws a bitmap cut into a grid of tiles, one per row and column segment of the Chunk. Fixed
 * segments keep their size or shrink, and stretchable ones take the spare room.
 */
public class SlicedBitmapDrawable extends TintableDrawable {
	/**
	 * the segment length is split into: 3 parts -left, center, right; 4 parts -
	 * left, center-stretchable, center-unstretchable, right
	 */
	public static class Chunk {
		/**
		 * A run of source pixels. size counts both ends, so begin 0 and end 9 give 10. startPixel
		 * and endPixel are the destination span set by onBoundsChange.
		 */
		class Segment {
			public boolean stretchable;
			public int startIndex;
			public int size;
			public int startPixel;
			public int endPixel;

			public Segment(boolean stretchable, int begin, int end) {
				this.stretchable = stretchable;
				startIndex = begin;
				size = end - begin + 1;
			}
		}

		public ArrayList<Segment> rows;

		public ArrayList<Segment> columns;

		public int rowCount;

		public int columnCount;

		public int width;

		public int height;

		public int stretchWidth;
		
		public int stretchHeight;
		
		/**
		 * Use stretch list to construct inner stretch Chunk object
		 * 
		 * chunkWidth,chunkHeight: inner chunk size
		 * rowStretch,columnStretch:describe how to stretch chunk
		 * */
		public Chunk(int chunkWidth, int chunkHeight, int[] columnStretch,
				int[] rowStretch) {

			width = chunkWidth;
			height = chunkHeight;
			
			// These locals shadow the fields. buildSegments sets the fields to the number of
			// segments actually built.
			int columnCount = columnStretch == null ? 0 : columnStretch.length;
			int rowCount = rowStretch == null ? 0 : rowStretch.length;
			
			buildSegments(columnStretch, columnCount, chunkWidth,
					true);
			buildSegments(rowStretch, rowCount, chunkHeight, false);
			
		}

		/**
		 * stretch holds [start, end) pairs with end exclusive, and only length/2 pairs are read. A
		 * zero or odd length gives one fixed segment over the whole size. Fixed segments are added
		 * before the first pair, between pairs and after the last. Example: chunkSize 30 and {10, 20} give
		 * fixed 0-9, stretchable 10-19, fixed 20-29 and stretchSize 10.
		 */
		public final void buildSegments(int[] stretch, int length, int chunkSize,
				boolean horizontal) {
			ArrayList<Segment> segmentList = null;
			// width of all stretchable segment
			int stretchSize = 0;
			if (length == 0 || length % 2 != 0) {
				segmentList = new ArrayList<SlicedBitmapDrawable.Chunk.Segment>();
				segmentList.add(new Segment(false, 0, chunkSize - 1));
			} else {
				segmentList = new ArrayList<SlicedBitmapDrawable.Chunk.Segment>();
				// NOTE stretch.length/2 should equal length/2, available with
				// !=0
				int start, end;
				int count = length / 2;

				for (int i = 0; i < count; i++) {
					start = stretch[i * 2];// left coordinate
					end = stretch[i * 2 + 1];// right coordinate
					// parameter check
					if (start < 0) {
						// Clamped values are written back into the caller's array. start ends up
						// in [0, chunkSize - 1] and end in [1, chunkSize].
						start = 0;
						stretch[i * 2] = 0;
					}

					if (start >= chunkSize) {
						start = chunkSize - 1;
						stretch[i * 2] = chunkSize - 1;
					}

					if (end <= 0) {
						end = 1;
						stretch[i * 2 + 1] = 1;
					}

					if (end > chunkSize) {
						end = chunkSize;
						stretch[i * 2 + 1] = chunkSize;
					}

					// An empty pair is widened to one pixel. This gives every stretchable segment
					// size at least 1, so stretchSize is nonzero whenever one exists.
					if (start == end) {
						if (end < chunkSize) {
							end = start + 1;
							stretch[i * 2 + 1] = end;
						} else {
							start = end - 1;
							stretch[i * 2] = start;
						}
					}
					// Add leading unstretchable segment
					if (i == 0 && start > 0) {
						segmentList.add(new Segment(false, 0, start - 1));
					}
					// Add unstretchable segment between stretch regions
					if (i > 0 && start > stretch[i * 2 - 1]) {
						segmentList.add(new Segment(false, stretch[i * 2 - 1], start - 1));
					}
					// Add next strechable segment
					segmentList.add(new Segment(true, start, end - 1));

					stretchSize += end - start;
					// Add trailing unstretchable segment
					if (i == (count - 1) && end < chunkSize) {
						segmentList.add(new Segment(false, end, chunkSize - 1));
					}
				}

			}
			if (horizontal) {
				columns = segmentList;
				columnCount = segmentList.size();
				stretchWidth = stretchSize;
			} else {
				rows = segmentList;
				rowCount = segmentList.size();
				stretchHeight = stretchSize;
			}
		}
	}

	public Chunk chunk;
	public BitmapDrawable[] tiles;
	public int tileDirection;

	public SlicedBitmapDrawable(Context context, Bitmap bitmap, Chunk chunk, 
			int direction, String cacheid) {
		super(cacheid);
		if (null == bitmap || null == chunk) {
			throw new NullPointerException("the mBitmap and "
					+ "the chunk can not be null");
		}

		// construct the statical segments.
		this.chunk = chunk;
		this.tileDirection = direction;
		// Tiles are stored row-major at row * columnCount + column. Bitmap.createBitmap throws if
		// a segment lies outside the bitmap, so the bitmap must be at least chunk width by height.
		tiles = new BitmapDrawable[chunk.columnCount * chunk.rowCount];
		for (int i = 0; i < chunk.rowCount; i++) {
			Chunk.Segment row = chunk.rows.get(i);
			for (int j = 0; j < chunk.columnCount; j++) {
				Chunk.Segment col = chunk.columns.get(j);
				int offset = (i * chunk.columnCount) + j;
				Bitmap subBitmap = Bitmap.createBitmap(bitmap,
						col.startIndex, row.startIndex, col.size, row.size);
				BitmapDrawable bmpDrawable = BitmapUtils.toBitmapDrawable(context, 
						subBitmap);
				// Segments stretchable in both directions are tiled by the shader
				if (tileDirection == 0 && col.stretchable
						&& row.stretchable) {
					bmpDrawable.setTileModeXY(Shader.TileMode.REPEAT,
							Shader.TileMode.REPEAT);
				}
				tiles[offset] = bmpDrawable;
			}
		}
	}
	
	@Override
	public void applyTint(SparseIntArray colorMap) {
		int index = 0;
		// 0x3FC263 marks that no color is mapped
		int fromColor = 0x3FC263;
		// Only key 0 is read, and a missing key leaves the tiles unfiltered.
		fromColor = colorMap.get(index, fromColor);
		if (fromColor != 0x3FC263) {
			ColorMatrixColorFilter filter = 
					createColorFilter(fromColor);
			for(BitmapDrawable drawable : tiles) {
				drawable.setColorFilter(filter);
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		for (int i = 0; i < chunk.rowCount; i++) {
			Chunk.Segment row = chunk.rows.get(i);

			for (int j = 0; j < chunk.columnCount; j++) {
				Chunk.Segment col = chunk.columns.get(j);

				int offset = (i * chunk.columnCount) + j;

				BitmapDrawable subDrawable = tiles[offset];
				// Do not allow zero area drawable to assist drawing
				if (col.startPixel == col.endPixel
						|| row.startPixel == row.endPixel) {
					continue;
				}
				// Draw or multi draw to repeat the drawable according to the
				// assisting tile direction
				boolean doRepeatDraw = false;
				boolean columnStretch = col.stretchable;
				boolean rowStretch = row.stretchable;
				// These cells are repeat-drawn. With direction 0 it is cells stretchable on
				// exactly one axis, since cells stretchable on both repeat through their shader.
				// With direction 1 it is stretchable rows, and with direction 2 stretchable
				// columns. All others are scaled to their cell.
				if ((tileDirection == 0 && columnStretch !=
						rowStretch)
						|| (tileDirection == 1 && rowStretch)
						|| (tileDirection == 2 && columnStretch)) {
					doRepeatDraw = true;
				}
				// use repeating draw bitmap by assisting direction
				if (doRepeatDraw) {
					// Repeat along the columns if the column stretches, else
					// along the rows
					int subsize = columnStretch ? col.size : row.size;
					int idrawLeft = col.startPixel;
					int idrawTop = row.startPixel;
					int idrawRight = col.endPixel;
					int idrawBottom = row.endPixel;
					int tragetw = columnStretch ? idrawRight - idrawLeft
							: idrawBottom - idrawTop;
					// Copies are drawn at source size. A span of 25 with subsize 10 gives two
					// copies and a 5-pixel remainder.
					int repeatCount = tragetw / subsize;
					int lastSize = tragetw % subsize;

					// Cache canvas targeted painting src rect (lastSize)
					Rect lastSrcRect = new Rect();
					// Cache canvas targeted painting rect
					Rect canvasDest = new Rect();
					for (int rc = 0; rc < repeatCount; rc++) {
						if (columnStretch) {
							idrawRight = idrawLeft + subsize;
						} else {
							idrawBottom = idrawTop + subsize;
						}
						subDrawable.setBounds(idrawLeft, idrawTop, idrawRight,
								idrawBottom);
						subDrawable.draw(canvas);

						if (columnStretch) {
							idrawLeft = idrawRight;
						} else {
							idrawTop = idrawBottom;
						}
					}
					// Deal with last part
					if (lastSize > 0) {
						// The remainder takes the top-left part of the bitmap and is not scaled.
						// Drawing through the tile's paint keeps its alpha and color filter.
						if (columnStretch) {
							lastSrcRect.set(0, 0, lastSize, row.size);
							canvasDest.set(idrawLeft, idrawTop,
									lastSize + idrawLeft, idrawBottom);
						} else {
							lastSrcRect.set(0, 0, col.size, lastSize);
							canvasDest.set(idrawLeft, idrawTop, idrawRight,
									lastSize + idrawTop);
						}
						/**
						 * Do it directly on canvas to save each drawable's
						 * progress for reusing
						 */
						canvas.drawBitmap(subDrawable.getBitmap(),
								lastSrcRect, canvasDest, subDrawable.getPaint());
					}
				} else {
					// Make sure we apply the converted segment's bounds, rather
					// than the original bounds
					subDrawable.setBounds(col.startPixel, row.startPixel,
							col.endPixel, row.endPixel);
					subDrawable.draw(canvas);
				}
			}
		}
	}

	@Override
	public void onBoundsChange(Rect bounds) {
		int columnWidth = bounds.width();
		int rowHeight = bounds.height();

		// Compute size factor
		int minColumnSize = chunk.width - chunk.stretchWidth;
		int minRowSize = chunk.height - chunk.stretchHeight ;
		
		// Fixed segments keep their size unless the bounds are smaller than their total. Then both
		// axes use the smaller ratio: fixed width 20 in bounds 15 gives 0.75, so fixed 10s become
		// 7.
		float scaleFactor = 1;
		if (minColumnSize > columnWidth) {
			scaleFactor = (float) columnWidth / minColumnSize;
		}
		if (minRowSize > rowHeight) {
			float scaleFactor2 = (float) rowHeight / minRowSize;
			scaleFactor = Math.min(scaleFactor2, scaleFactor);
		}
		// First calculate the values for non-stretchable columns. If we fail to
		// get enough space, we'll eventually shrink them with the scale factor.
		int[] newColumnWidths = 
				computeSegmentSizes(chunk.width, bounds.width(),
						chunk.stretchWidth,
						chunk.columnCount,
						chunk.columns, scaleFactor);

		int[] newRowHeights = computeSegmentSizes(chunk.height,
				bounds.height(), 
				chunk.stretchHeight,
				chunk.rowCount, chunk.rows,
				scaleFactor);
		
		// Segments are laid end to end from bounds.left and bounds.top. Columns are recomputed for
		// every row with the same values.
		int y = bounds.top;
		for (int i = 0; i < chunk.rowCount; i++) {
			Chunk.Segment row = chunk.rows.get(i);
			row.startPixel = y;
			int x = bounds.left;
			for (int j = 0; j < chunk.columnCount; j++) {
				Chunk.Segment col = chunk.columns.get(j);
				col.startPixel = x;
				x += newColumnWidths[j];
				col.endPixel = x;
			}
			y += newRowHeights[i];
			row.endPixel = y;
		}
	}

	/**
	 * Compute how large each stretchable segment's size.
	 */
	public final int[] computeSegmentSizes(int chunkSize, int sizeBound,
			int stretchSize, int segmentCount,
			ArrayList<Chunk.Segment> segments, float scaleFactor) {

		// Stretchable segments share the space left after the fixed ones, in proportion to source
		// size, only when the bounds exceed chunkSize. The leftover from truncation goes to the
		// first stretchable segment, or to segment 0 if there is none. Example: chunk 30, two
		// stretchable 5s, bound 55. Space 35 gives each 35 * 5 / 10 = 17, and the leftover 1 goes
		// to the first. At bound equal to chunkSize, stretchable segments get 0 and the whole
		// stretchSize lands on the first.
		int[] result  = new int[segmentCount];
		int avaliableSpace = sizeBound - (chunkSize - stretchSize);

		int newSegmentSum = 0;
		int firstStretchIndex = -1;
		for (int i = 0; i < segmentCount; i++) {
			Chunk.Segment segment = segments.get(i);
			int newWidth;
			
			if (segment.stretchable) {
				if (firstStretchIndex < 0) {
					firstStretchIndex = i;
				}
				if (chunkSize < sizeBound) {
					newWidth = avaliableSpace * segment.size / stretchSize;
				} else {
					newWidth = 0;
				}
			} else {
				newWidth = (int) (segment.size * scaleFactor);
			}

			result[i] = newWidth;

			newSegmentSum += newWidth;
		}

		int stretchError = sizeBound - newSegmentSum;
		if (stretchError > 0) {
			// add any extra space to the first stretchable column
			if (firstStretchIndex >= 0) {
				result[firstStretchIndex] += stretchError;
			} else {
				result[0] += stretchError;
			}
		}

		return result;
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		// Each tile drawable will set its alpha value
		for (BitmapDrawable drawable : tiles) {
			drawable.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// Each tile drawable will set its color filter
		for (BitmapDrawable drawable : tiles) {
			drawable.setColorFilter(cf);
		}
	}

	@Override
	public void setScale(float scale) {
	}
}

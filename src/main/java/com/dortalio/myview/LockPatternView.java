/*
 * Draws a 3×3 grid of circles in a square view and lets a finger join them into a pattern. A touch
 * down clears the last pattern and adds the cell under the finger, each move adds a not-yet-used
 * cell when the finger comes near its centre, and lifting hands a copy of the pattern to the
 * listener. pattern holds the cells in the order joined and drawn marks the same cells by row and
 * column, so the two are always cleared and filled together. The display mode only sets the colour
 * of used cells and lines.
 */
package com.dortalio.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3×3 gesture lock: the finger joins cells, and the listener hears the pattern when it lifts.
 */
public class LockPatternView extends View {

    /**
     * onDraw tests only for Wrong, which draws red; Correct and Animate draw alike.
     */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /** One cell of the grid. */
    public static class Cell {
        private final int row;
        private final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    private final List<Cell> pattern = new ArrayList<Cell>();
    /**
     * Lets addCellAt and onDraw test a cell in one step instead of searching pattern.
     */
    private final boolean[][] drawn = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean tactileFeedback;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    /**
     * The mode stays until changed again or until the next touch down, which resets it to Correct
     * through clearPattern.
     */
    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : drawn) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view shrinks to its smaller side so cells are square; cellAt and onDraw both take
        // width / 3 as the cell size.
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(side, side);
    }

    private Cell cellAt(float x, float y) {
        float cell = getWidth() / 3f;
        int column = (int) (x / cell), row = (int) (y / cell);
        // Points past the right or bottom edge give an index of 3 or more and hit nothing.
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        // 只有靠近格子中心才算选中
        float dx = x - (column + 0.5f) * cell, dy = y - (row + 0.5f) * cell;
        // A hit must lie within a third of the cell size from the centre; with width 300, cell is
        // 100 and cell (0,0) is centred at (50,50), so (80,50) gives 900 ≤ 1111 and counts while
        // (90,50) gives 1600 and does not. The drawn circle, radius 25, is smaller than this area.
        return dx * dx + dy * dy <= cell * cell / 9 ? new Cell(row, column) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The listener hears onPatternCleared, then onPatternStart, before the first cell
                // is added.
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                    listener.onPatternStart();
                }
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addCellAt(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A lift that hit no cell reports nothing; the listener gets a copy, so the next
                // clearPattern does not empty the list it holds.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<Cell>(pattern));
                }
                invalidate();
                return true;
            default:
                // Any action not matched above, such as cancel, goes to View without reporting the
                // pattern.
                return super.onTouchEvent(event);
        }
    }

    private void addCellAt(float x, float y) {
        Cell cell = cellAt(x, y);
        // A used cell is skipped, so a pattern holds each cell at most once and nine at most;
        // cells passed over between two joined cells are not added.
        if (cell == null || drawn[cell.getRow()][cell.getColumn()]) {
            return;
        }
        drawn[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 3f;
        int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x1E, 0x88, 0xE5);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Used cells are filled discs in the mode colour, the rest light grey rings, each
                // of radius a quarter cell.
                paint.setStyle(drawn[row][column] ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setColor(drawn[row][column] ? color : Color.LTGRAY);
                canvas.drawCircle((column + 0.5f) * cell, (row + 0.5f) * cell, cell / 4, paint);
            }
        }
        paint.setColor(color);
        // Lines join the centres of successive cells in joining order, in the mode colour set just
        // before.
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine((a.getColumn() + 0.5f) * cell, (a.getRow() + 0.5f) * cell,
                    (b.getColumn() + 0.5f) * cell, (b.getRow() + 0.5f) * cell, paint);
        }
    }
}

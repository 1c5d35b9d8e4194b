/*
 * Stand-in for the scratch card view of com.cooltechworks:scratchview, which the registry does
 * not serve. A grey layer covers the image; touching the view wears it away cell by cell, and
 * each touch reports the scratched share (0 to 1) to onRevealPercentChangedListener. reveal()
 * clears the whole layer and calls onRevealed.
 */
package com.cooltechworks.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.Arrays;

public class ScratchImageView extends ImageView {

    private static final int CELLS = 20;
    private final boolean[][] scratched = new boolean[CELLS][CELLS];
    private final Paint layerPaint = new Paint();
    private final float brushRadius;
    private int scratchedCells;
    private IRevealListener revealListener;

    public ScratchImageView(Context context) {
        super(context);
        layerPaint.setColor(Color.GRAY);
        brushRadius = 24 * context.getResources().getDisplayMetrics().density;
    }

    public void setRevealListener(IRevealListener revealListener) {
        this.revealListener = revealListener;
    }

    public void reveal() {
        for (boolean[] column : scratched) {
            Arrays.fill(column, true);
        }
        scratchedCells = CELLS * CELLS;
        invalidate();
        if (revealListener != null) {
            revealListener.onRevealed(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / (float) CELLS;
        float cellHeight = getHeight() / (float) CELLS;
        for (int i = 0; i < CELLS; i++) {
            for (int j = 0; j < CELLS; j++) {
                if (!scratched[i][j]) {
                    canvas.drawRect(i * cellWidth, j * cellHeight, (i + 1) * cellWidth, (j + 1) * cellHeight, layerPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return super.onTouchEvent(event);
        }
        for (int h = 0; h < event.getHistorySize(); h++) {
            scratch(event.getHistoricalX(h), event.getHistoricalY(h));
        }
        scratch(event.getX(), event.getY());
        if (scratchedCells < CELLS * CELLS && revealListener != null) {
            revealListener.onRevealPercentChangedListener(this, scratchedCells / (float) (CELLS * CELLS));
        }
        return true;
    }

    private void scratch(float x, float y) {
        float cellWidth = getWidth() / (float) CELLS;
        float cellHeight = getHeight() / (float) CELLS;
        for (int i = 0; i < CELLS; i++) {
            for (int j = 0; j < CELLS; j++) {
                float dx = (i + 0.5f) * cellWidth - x;
                float dy = (j + 0.5f) * cellHeight - y;
                if (!scratched[i][j] && dx * dx + dy * dy <= brushRadius * brushRadius) {
                    scratched[i][j] = true;
                    scratchedCells++;
                }
            }
        }
        invalidate();
    }

    public interface IRevealListener {

        void onRevealed(ScratchImageView iv);

        void onRevealPercentChangedListener(ScratchImageView siv, float percent);
    }
}

package com.melvenix.fishingpoints.species.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of rows that holds cells like a grid: each row takes up to maxItemsInRow cells
 * of equal width, and a new row starts when the last one is full.
 */
public class FP_GridLinearLayout extends LinearLayout
{
    private int maxItemsInRow = 4;
    private float cellmargin = 0f;
    private final List<View> cells = new ArrayList<>();

    public FP_GridLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FP_GridLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public int getMaxItemsInRow() {
        return maxItemsInRow;
    }

    public void setMaxItemsInRow(int maxItemsInRow) {
        this.maxItemsInRow = Math.max(1, maxItemsInRow);
    }

    public float getCellmargin() {
        return cellmargin;
    }

    public void setCellmargin(float cellmargin) {
        this.cellmargin = cellmargin;
    }

    /** The cells in the order they were added. */
    public List<View> getCells() {
        return cells;
    }

    public void addCell(View cell)
    {
        LinearLayout row = null;
        if (getChildCount() > 0)
            row = (LinearLayout) getChildAt(getChildCount() - 1);
        if (row == null || row.getChildCount() >= maxItemsInRow)
        {
            row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setWeightSum(maxItemsInRow);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        int m = (int) cellmargin;
        lp.setMargins(m, m, m, m);
        row.addView(cell, lp);
        cells.add(cell);
    }
}

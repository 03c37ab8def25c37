package document;

/**
 * A rectangular run of grid cells (columns first..last, rows startRow..endRow) written as one table.
 */
public class Segment {
    private int first = -1, last, startRow, endRow;
    private boolean merged;
    private ImageElement[] cells;
    private int[] colX, rowY;

    /**
     * The first cell added fixes the first column and start row; each cell moves the last column and end row.
     */
    public final void addCell(int col, int row) {
        if (first < 0) {
            first = col;
            startRow = row;
        }
        last = col;
        endRow = row;
    }

    public final int getFirst() { return first; }
    public final void setFirst(int v) { first = v; }
    public final int getLast() { return last; }
    public final void setLast(int v) { last = v; }
    public final int getStartRow() { return startRow; }
    public final void setStartRow(int v) { startRow = v; }
    public final int getEndRow() { return endRow; }
    public final void setEndRow(int v) { endRow = v; }
    public final boolean isMerged() { return merged; }
    public final void setMerged(boolean v) { merged = v; }

    public final int getColumnCount() { return last - first + 1; }
    public final int getRowCount() { return endRow - startRow + 1; }

    /**
     * Keeps its own copy of its cells and boundaries, since the next layer replaces the grid.
     */
    public final void applyGrid(ImageElement[] grid, int xCells, int yCells, int[] bx, int[] by) {
        cells = new ImageElement[getColumnCount() * getRowCount()];
        for (int c = first; c <= last; c++) {
            for (int r = startRow; r <= endRow; r++) {
                cells[(c - first) * getRowCount() + (r - startRow)] = grid[c * yCells + r];
            }
        }
        colX = new int[getColumnCount() + 1];
        System.arraycopy(bx, first, colX, 0, colX.length);
        rowY = new int[getRowCount() + 1];
        System.arraycopy(by, startRow, rowY, 0, rowY.length);
    }

    /**
     * The element at column c, row r counted from the segment's top left; null for an empty cell.
     */
    public final ImageElement getCell(int c, int r) { return cells[c * getRowCount() + r]; }

    /**
     * Left edge of column c; c = getColumnCount() gives the right edge.
     */
    public final int getColumnX(int c) { return colX[c]; }

    public final int getRowY(int r) { return rowY[r]; }
}

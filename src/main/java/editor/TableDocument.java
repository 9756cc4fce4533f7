package editor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of strings under a cursor, rows numbered from 0: what a page-scheme wrapper extracts.
 */
public class TableDocument extends EditorDocument {
  private String[] columns;
  private List rows = new ArrayList();
  private int cursor = 0;

  public void setColumns(String[] columns) throws SQLException {
    this.columns = columns;
  }

  /** Appends a row; the cursor goes past the last row. */
  public void insertRow(String[] row) throws SQLException {
    rows.add(row);
    cursor = rows.size();
  }

  /** The cursor: after inserts, the number of rows. */
  public int getRow() throws SQLException {
    return cursor;
  }

  public void absolute(int row) throws SQLException {
    check(row);
    cursor = row;
  }

  /** Removes the row under the cursor and steps back one, so next() lands on the row after. */
  public void deleteRow() throws SQLException {
    check(cursor);
    rows.remove(cursor--);
  }

  public boolean next() throws SQLException {
    return ++cursor < rows.size();
  }

  private void check(int row) throws SQLException {
    if (row < 0 || row >= rows.size()) {
      throw new SQLException("No row " + row + " in a table of " + rows.size());
    }
  }

  /** The column line, if set, then one line per row, values tab-separated. */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    if (columns != null) sb.append(String.join("\t", columns)).append('\n');
    for (int i = 0; i < rows.size(); i++) {
      sb.append(String.join("\t", (String[]) rows.get(i))).append('\n');
    }
    return sb.toString();
  }
}

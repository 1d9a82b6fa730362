/*
 * Builds standard SQLite cursors, first handing each query and the stored argument array to
 * DbUtils.bindArgs.
 */
package app.device;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public final class BindArgsCursorFactory implements SQLiteDatabase.CursorFactory {

   /**
    * The same array reference is shared by every cursor this factory creates; the constructor does
    * not copy it.
    */
   public final Object[] bindArgs;


   public BindArgsCursorFactory(Object[] bindArgs) {
      this.bindArgs = bindArgs;
   }

   @Override
   public final Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String sql, SQLiteQuery query) {
      DbUtils.bindArgs(query, this.bindArgs);
      return new SQLiteCursor(driver, sql, query);
   }
}

/*
 * Deletes rows using the shared DataBaseHandler schema; each method opens a writable connection,
 * deletes, closes it and returns the number of rows removed, or -1 if an exception was caught.
 */
package sipl.pafex.databaseoperation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DataBaseDelete extends DataBaseHandler {
	public DataBaseDelete(Context context) {
		super(context);
	}

	public long deleteLoginDetail(String ServerDate) {

		long retunValue = -1;
		try {
			SQLiteDatabase sqLiteDatabase = getWritableDatabase();

			// Keeps only login rows whose ServerDate equals the given value; every row with any
			// other date is removed.
			retunValue = sqLiteDatabase.delete(Table_Login,
					Key_Login_ServerDate + "<>?", new String[] {ServerDate});
			sqLiteDatabase.close();

		} catch (Exception e) {
			Log.e("Error ", e.getMessage());
		}
		return retunValue;

	}

	public long deleteAnyTableData(String TableName) {

		long retunValue = -1;
		try {
			SQLiteDatabase sqLiteDatabase = getWritableDatabase();

			// Null selection and arguments remove every row of the named table.
			retunValue = sqLiteDatabase.delete(TableName,
					null, null);
			sqLiteDatabase.close();

		} catch (Exception e) {
			Log.e("Error ", e.getMessage());
		}
		return retunValue;

	}


	public long deleteDetailDetail(String _ID) {

		long retunValue = -1;
		try {
			SQLiteDatabase sqLiteDatabase = getWritableDatabase();

			// Removes the detail row with this _ID; an ID with no row deletes nothing.
			retunValue = sqLiteDatabase.delete(Table_Detail_Entry,
					Key_Detail_Entry_ID + "=?", new String[] {_ID});
			sqLiteDatabase.close();

		} catch (Exception e) {
			Log.e("Error ", e.getMessage());
		}
		return retunValue;

	}
}

/*
 * Reads back what DataBaseInsert stores; each method opens a readable connection, runs one query
 * and, on its normal path, closes the cursor and connection before returning. ValidateUser checks
 * a login by recomputing the password hash, the meter and arrived lookups fall back to defaults
 * when no row matches, and the detail methods list all entries, fetch the newest ID or report
 * whether any exist.
 */
package sipl.pafex.databaseoperation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import sipl.pafex.Models.DeatilModel;
import sipl.pafex.Models.MeterReadingModel;

public class DataBaseSelect extends DataBaseHandler {
	public DataBaseSelect(Context context) {
		super(context);
	}

	//Validate Login
	public boolean ValidateUser(String EmpCode, String Password) {

		// Data list
		List<String> EveryEntry = new ArrayList<String>();

		// Select query; the employee code is matched with its first letter in upper case
		String selectQuery = "Select  " + Key_Login_ECode + ","
				+ Key_Login_User_Password + " From " + Table_Login + " where "
				+ Key_Login_ECode + "=? and "
				+ Key_Login_User_Password + "=?";

		Cursor cursor = null;

		// Instance  of SQlLiteDatabase
		SQLiteDatabase database = getReadableDatabase();
		// For example "e12" becomes "E12", and that same string is the hash salt below; an empty
		// EmpCode throws StringIndexOutOfBoundsException and a null one NullPointerException,
		// neither of which is caught.
		String code = EmpCode.substring(0, 1).toUpperCase() + EmpCode.substring(1, EmpCode.length());
		// String.valueOf turns a null Password into the text "null" before hashing, so no
		// exception comes from it.
		cursor = database.rawQuery(selectQuery, new String[]{code, passwordHash(code, String.valueOf(Password))});
	
		int count = cursor.getCount();
		
		cursor.close();
		database.close();
		// Any matching row counts, so duplicate login rows for the same code still give true.
		if (count > 0)
			return true;
		else
			return false;
	}
	
	
	public MeterReadingModel getInitalMeterReading() {

		MeterReadingModel mr = new MeterReadingModel();

		// Select query
		String selectQuery = "Select "+Key_Meter_Inital+" from "+Table_Meter+" Limit 1";
		Cursor cursor = null;

		// Instance  of SQlLiteDatabase
		SQLiteDatabase database = getReadableDatabase();

		try {
			cursor = database.rawQuery(selectQuery, null);

			// looping through all rows
			if (cursor.moveToFirst()) {
				do {

					mr.InitalMeterReading =cursor.getInt(0);

				} while (cursor.moveToNext());
			}
			cursor.close();
			database.close();



		} catch (Exception ex) {
			database.close();
			ex.getMessage();
		}
		return mr;
	}

	
	public String getCurrentDate()
	{
		String Date = "";
		// Select query
		String selectQuery = "SELECT STRFTIME('%d-%m-%Y',DATE('now')) As CDATE";


		SQLiteDatabase database = getReadableDatabase();

		Cursor cur = database.rawQuery(selectQuery, null);

		try {
			// looping through all rows
			if (cur.moveToFirst()) {
				do {
					Date = (cur.getString(0));
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			Log.e("Error ", e.getMessage());
		}


		cur.close();
		database.close();
		return Date;
	}


    /**
     * Returns "" when no row has this request number; with several matching rows the loop leaves
     * the value of the last one read.
     */
    public String getArrived(String RequestNo) {

        // Select query
        String selectQuery = "SELECT " + Key_Ar_ISArrived
                + " from " + Table_Arrived
                + " where " + Key_Ar_RequestNo + "=?";


        // Arrived value
        Cursor cursor = null;
        String Arrived = "";
        // Instance  of SQlLiteDatabase
        SQLiteDatabase database = getReadableDatabase();
        try {
            // String.valueOf turns a null RequestNo into the text "null", which is then matched
            // literally.
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(RequestNo)});

            if (cursor.moveToFirst()) {
                do {

                    Arrived = cursor.getString(0);

                } while (cursor.moveToNext());
            }
            cursor.close();
            database.close();
        } catch (Exception ex) {
            database.close();
            ex.getMessage();
        }
        return Arrived;

    }
    
    /**
     * Returns true only when no row has this request number, and false once at least one exists,
     * whatever its IsArrived value; if the query throws, the count stays 0 and the result is true.
     */
    public boolean isArrived(String RequestNo) {

        // Select query
        String selectQuery = "SELECT " + Key_Ar_ISArrived
                + " from " + Table_Arrived
                + " where " + Key_Ar_RequestNo + "=?";


        // Arrived value
        Cursor cursor = null;
        int Arrived = 0;
        // Instance  of SQlLiteDatabase
        SQLiteDatabase database = getReadableDatabase();
        try {
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(RequestNo)});

            Arrived = cursor.getCount();
            cursor.close();
            database.close();
           
        } catch (Exception ex) {
            database.close();
            ex.getMessage();
        }
        
        if(Arrived > 0)
        	return false;
        else
        	return true;

    }


	public List<DeatilModel> getDetailbyAwbNo() {

		// Data list
		List<DeatilModel> dm = new ArrayList<DeatilModel>();

		Cursor myCursor = null;
		
		// Instance  of SQlLiteDatabase
		SQLiteDatabase database = getReadableDatabase();
		try {

			// No selection is given, so every detail row is returned; the column indexes 0 to 7
			// read below follow this projection order.
			myCursor = database.query(Table_Detail_Entry,
					new String[]{
							Key_Detail_Entry_ID,
							Key_Detail_PRSNO,
							Key_Detail_Client,
							Key_Detail_ZipCode,
							Key_Detail_Product,
							Key_Detail_Cost,
							Key_Detail_Weight,
							Key_Detail_AwbNo,

					},null,null, null, null, null, null);
			// looping through all rows and adding to list
			if (myCursor.moveToFirst()) {
				do {
					DeatilModel c = new DeatilModel();
					c._id = myCursor.getString(0);
					c.PRSNO = myCursor.getString(1);
					c.Client= myCursor.getString(2);
					c.ZipCode = myCursor.getString(3);
					c.Product = myCursor.getString(4);
					c.Cost = myCursor.getString(5);
					c.Weight = myCursor.getString(6);
					c.AwbNo = myCursor.getString(7);
					dm.add(c);
				} while (myCursor.moveToNext());
			}
			myCursor.close();
			database.close();

		} catch (Exception ex) {
			if (myCursor != null)
				myCursor.close();
			database.close();
			ex.getMessage();
			
		}

		

		return dm;
	}

	public String getDetailEntryIDFromDB() {
		String _ID = "";
		Cursor myCursor = null;
		// Instance of SQlLiteDatabase

		SQLiteDatabase myDataBase = getReadableDatabase();

		try {
			// Orders by the first result column, _ID, descending with limit 1, so only the highest
			// ID is read: with IDs 3, 7 and 5 it returns "7". An empty table gives "".
			myCursor = myDataBase.query(Table_Detail_Entry,	new String[] { Key_Detail_Entry_ID }, null, null,
					null, null, "1 DESC", "1");
			// looping through all rows
			if (myCursor.moveToFirst()) {
				do {
					_ID = myCursor.getString(0);
				} while (myCursor.moveToNext());
			}

			myCursor.close();
			myDataBase.close();

		} catch (Exception ex) {
			if (myCursor != null)
				myCursor.close();
			myDataBase.close();
			ex.printStackTrace();
		
		}



		return _ID;
	}

	/**
	 * True when the detail table has at least one row; it opens a cursor over all rows just to
	 * count them.
	 */
	public boolean getCountDetail() {

		// Select All Query
		String selectQuery = "Select  * From " + Table_Detail_Entry;

		Cursor cursor = null;

		// Instance  of SQlLiteDatabase
		SQLiteDatabase database = getReadableDatabase();
		cursor = database.rawQuery(selectQuery, null);
	
		int count = cursor.getCount();

		cursor.close();
		database.close();
		if (count > 0)
			return true;
		else
			return false;
	}

}

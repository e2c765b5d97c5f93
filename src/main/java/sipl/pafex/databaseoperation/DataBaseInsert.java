/*
 * Writes rows into the DataBaseHandler tables: login details with a hashed password, detail
 * entries, arrived flags and meter readings. Each method opens a writable connection, writes, and
 * closes it in both the success and the catch path. Meter readings take two steps:
 * insertIntitalMeterReading creates the row for an entry date with only the initial value, and
 * updatefinalMeterReding later fills the final value on rows with that same date.
 */
package sipl.pafex.databaseoperation;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

import sipl.pafex.Models.AtoUser;
import sipl.pafex.Models.DeatilModel;
import sipl.pafex.Models.MeterReadingModel;

public class DataBaseInsert extends DataBaseHandler {
	public DataBaseInsert(Context context) {
		super(context);
	}

	

	/**
	 * Returns the new row ID, or -1 when the insert fails or an exception, such as one thrown by
	 * passwordHash, is caught.
	 */
	public long addLoginDetail(AtoUser Login) {
		String CreatedDate = "";
		// CreatedDate is the device's local date in day-month-year order, the same pattern
		// getCurrentDate in DataBaseSelect produces from SQLite.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		Date dateobj = new Date();
		CreatedDate = dateFormat.format(dateobj);

		ContentValues values = null;
		// Opened outside the try, so a failure to open the database reaches the caller instead of
		// returning -1.
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		values = new ContentValues();

		long returnvalue = -1;

		try {
			values.put(Key_Login_ECode, Login.ECode);
			values.put(Key_Login_EName, Login.EName);
			values.put(Key_Login_IEMINO, Login.IMEINo);
			// Only the hash is stored, salted with Login.ECode as given; ValidateUser rebuilds it
			// from the code with an upper-case first letter, so ECode must already be in that form
			// for a later login to match.
			values.put(Key_Login_User_Password, passwordHash(Login.ECode, Login.UserPassword));
			values.put(Key_Login_AppVersion, Login.AndroidVersion);
			values.put(Key_Login_Created_Date, CreatedDate);
			values.put(Key_Login_ServerDate, Login.ServerCurrentDate);
			values.put(Key_Attendance_Status, Login.AttendanceStatus);
			values.put(Key_Login_Result, Login.Result);
			
			// SQLiteDatabase.insert itself returns -1 when the row cannot be inserted.
			returnvalue = sqLiteDatabase.insert(Table_Login, null, values);
			sqLiteDatabase.close();

		} catch (Exception ex) {
			sqLiteDatabase.close();
			ex.getMessage();
		}
		return returnvalue;

	}

	public long addDetailEntryDetail(DeatilModel deatil) {

		ContentValues values = null;
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		values = new ContentValues();

		long returnvalue = -1;

		try {
			values.put(Key_Detail_PRSNO, deatil.PRSNO);
			values.put(Key_Detail_Client, deatil.Client);
			values.put(Key_Detail_ZipCode, deatil.ZipCode);
			values.put(Key_Detail_Product, deatil.Product);
			values.put(Key_Detail_Cost, deatil.Cost);
			values.put(Key_Detail_Weight, deatil.Weight);
			values.put(Key_Detail_AwbNo, deatil.AwbNo);

			returnvalue = sqLiteDatabase.insert(Table_Detail_Entry, null, values);
			sqLiteDatabase.close();

		} catch (Exception ex) {
			sqLiteDatabase.close();
			ex.getMessage();
		}
		return returnvalue;

	}

	/**
	 * Adds a new row every call, even if the request number already has one; updateArrived changes
	 * existing rows instead.
	 */
	public long addArrivedDetail(String Arrived,String RequestNo) {

		ContentValues values = null;
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		values = new ContentValues();

		long returnvalue = -1;

		try {
			values.put(Key_Ar_ISArrived, Arrived);
			values.put(Key_Ar_RequestNo, RequestNo);

			returnvalue = sqLiteDatabase.insert(Table_Arrived, null, values);
			sqLiteDatabase.close();

		} catch (Exception ex) {
			sqLiteDatabase.close();
			ex.getMessage();
		}
		return returnvalue;

	}

	public long insertIntitalMeterReading(MeterReadingModel mr) {

		ContentValues values = null;
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		values = new ContentValues();

		long returnvalue = -1;

		try {
			// The final column is left out, so it takes its schema default of 0.
			values.put(Key_Meter_Inital, mr.InitalMeterReading);
			values.put(Key_DateofEntry, mr.EntryDate);

			returnvalue = sqLiteDatabase.insert(Table_Meter, null, values);
			sqLiteDatabase.close();

		} catch (Exception ex) {
			sqLiteDatabase.close();
			ex.getMessage();
		}
		return returnvalue;
	}


	public void updatefinalMeterReding(MeterReadingModel mr) {
		ContentValues values;
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		values = new ContentValues();

		values.put(Key_Meter_final, mr.FinalMeterReading);

		try {
			// Every row with this entry date gets the final reading; with no matching row nothing
			// is stored and no error is reported.
			sqLiteDatabase.update(Table_Meter, values, Key_DateofEntry + "=?",
					new String[]{mr.EntryDate});
			sqLiteDatabase.close();

		} catch (Exception ex) {
			sqLiteDatabase.close();
			ex.getMessage();
		}

	}

	/**
	 * Only existing rows change; no row is added when none matches the request number.
	 */
	public void updateArrived(String isArrived, String RequestNo){

		ContentValues values;
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		values = new ContentValues();

		values.put(Key_Ar_ISArrived, isArrived);

		try {
			sqLiteDatabase.update(Table_Arrived, values, Key_Ar_RequestNo + "=?",
					new String[]{RequestNo});
			sqLiteDatabase.close();

		} catch (Exception ex) {
			sqLiteDatabase.close();
			ex.getMessage();
		}

	}

	
}

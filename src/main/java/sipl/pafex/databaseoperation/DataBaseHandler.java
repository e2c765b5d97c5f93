/*
 * Defines the local SQLite database that DataBaseInsert, DataBaseSelect and DataBaseDelete extend
 * to reuse its table and column names and its connection handling. onCreate builds four tables:
 * login rows, detail entries, arrived flags looked up by request number, and meter readings looked
 * up by entry date. passwordHash is the single place a login password is turned into what the
 * login table stores, so the insert and the later lookup compute it the same way.
 */
package sipl.pafex.databaseoperation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class DataBaseHandler extends SQLiteOpenHelper {
	/**
	 * Stays at 1 while onUpgrade only recreates missing tables; raising it makes onUpgrade run on
	 * devices that already hold the database.
	 */
	protected static final int DATABASE_VERSION = 1;
	protected static final String DATABASE_NAME = "PafexDatabase.db";

	// Database table name
	protected static final String Table_Login = "LoginDetail";
	protected static final String Table_Detail_Entry = "DetailEntry";
	protected static final String Table_Arrived = "ArrivedEntry";
	protected static final String Table_Meter = "MeterReading";
	// common key in table
	protected static final String Key_Login_login_ID = "_ID";
	// login table key
	protected static final String Key_Login_ECode = "ECode";
	protected static final String Key_Login_EName = "EName";
	protected static final String Key_Login_IEMINO = "IMEINo";
	protected static final String Key_Login_Created_Date = "CreatedDate";
	protected static final String Key_Login_User_Password = "UserPassword";
	protected static final String Key_Login_AppVersion = "AppVersion";
	protected static final String Key_Login_ServerDate = "ServerDate";
	protected static final String Key_Attendance_Status = "AttendanceStatus";
	protected static final String Key_Login_Result = "Result";
	// Detail entry table key

	protected static final String Key_Detail_Entry_ID = "_ID";
	protected static final String Key_Detail_PRSNO = "PRSNO";
	protected static final String Key_Detail_Client = "Client";
	protected static final String Key_Detail_ZipCode = "ZipCode";
	protected static final String Key_Detail_Product = "Product";
	protected static final String Key_Detail_Cost = "Cost";
	protected static final String Key_Detail_Weight = "Weight";
	protected static final String Key_Detail_AwbNo = "AwbNo";


	protected static final String Key_Ar_Arrived_ID = "_ID";
	protected static final String Key_Ar_ISArrived = "IsArrived";
	protected static final String Key_Ar_RequestNo = "RequestNo";


	protected static final String Key_Meter_ID = "_ID";
	protected static final String Key_Meter_Inital = "MeterIntial";
	protected static final String Key_Meter_final = "MeterFinal";
	protected static final String Key_DateofEntry = "EntryDate";
	

	public DataBaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * What the login table keeps in place of the password: a PBKDF2 hash salted with the employee
	 * code, so that ValidateUser can still match it in SQL without the password being stored.
	 */
	protected static String passwordHash(String eCode, String password) {
		try {
			// The employee code string is the salt, so one password hashes differently per code
			// and a check matches only when it passes exactly the code string used at insert;
			// 10000 iterations yield a 256-bit key, 32 bytes, which Base64 without line breaks
			// turns into a 44-character string. A null password or code throws
			// NullPointerException, which is not caught here.
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), eCode.getBytes(StandardCharsets.UTF_8), 10000, 256);
			return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Missing-algorithm or key-spec failures become unchecked, so callers need no throws
			// clause.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_TABLE_LOGIN = "";
		String CREATE_TABLE_DETAIL = "";
		String CREATE_TABLE_ARRIVED = "";
		String CREATE_TABLE_METER = "";

		try {

			// IF NOT EXISTS lets onUpgrade call this on an existing database without touching
			// tables already present.
			CREATE_TABLE_LOGIN = "CREATE TABLE IF NOT EXISTS "
					+ Table_Login
					+ " ("
					+ Key_Login_login_ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ Key_Login_ECode
					+ " TEXT Default '',"
					+ Key_Login_EName
					+ " TEXT Default '',"
					+ Key_Login_IEMINO
					+ " TEXT Default '',"
					+ Key_Login_User_Password
					+ " TEXT Default '',"
					+ Key_Login_AppVersion
					+ " TEXT Default '',"
					+ Key_Login_Created_Date
					+ " TEXT Default '',"
					+ Key_Login_ServerDate
					+ " TEXT Default '', "
					+ Key_Attendance_Status
					+ " INTEGER Default '', "
					+ Key_Login_Result
					+ " TEXT Default ''  )";
			db.execSQL(CREATE_TABLE_LOGIN);

			CREATE_TABLE_DETAIL = "CREATE TABLE IF NOT EXISTS "
					+ Table_Detail_Entry
					+ " ("
					+ Key_Detail_Entry_ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ Key_Detail_PRSNO
					+ " TEXT Default '',"
					+ Key_Detail_Client
					+ " TEXT Default '',"
					+ Key_Detail_ZipCode
					+ " TEXT Default '',"
					+ Key_Detail_Product
					+ " TEXT Default '',"
					+ Key_Detail_Cost
					+ " TEXT Default '',"
					+ Key_Detail_Weight
					+ " TEXT Default '',"
					+ Key_Detail_AwbNo
					+ " TEXT Default ''  )";
			db.execSQL(CREATE_TABLE_DETAIL);

			CREATE_TABLE_ARRIVED = "CREATE TABLE IF NOT EXISTS "
					+ Table_Arrived
					+ " ("
					+ Key_Ar_Arrived_ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ Key_Ar_ISArrived
					+ " TEXT Default '',"
					+ Key_Ar_RequestNo
					+ " TEXT Default ''  )";
			db.execSQL(CREATE_TABLE_ARRIVED);

			// Both meter columns default to 0, so a row created with only the initial reading
			// reads a final value of 0 until it is updated.
			CREATE_TABLE_METER = "CREATE TABLE IF NOT EXISTS "
					+ Table_Meter
					+ " ("
					+ Key_Meter_ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ Key_Meter_Inital
					+ " INTEGER Default '0',"
					+ Key_Meter_final
					+ " INTEGER Default '0',"
					+ Key_DateofEntry
					+ " TEXT Default '' )";
			db.execSQL(CREATE_TABLE_METER);


		} catch (Exception ex) {
			// All four CREATE statements share one try block, so a failure in one skips the tables
			// after it and the error is swallowed.
			ex.getMessage();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Because every CREATE uses IF NOT EXISTS, an upgrade only adds missing tables; existing
		// tables keep their columns and rows.
		onCreate(db);
	}
}

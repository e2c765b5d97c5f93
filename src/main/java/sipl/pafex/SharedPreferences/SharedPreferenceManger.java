/*
 * Reads stored values from two private SharedPreferences files, LoginCredintals and MeterReading,
 * through static helpers that open the file by name on every call. Missing string keys return an
 * empty string and missing booleans return false, so callers cannot tell an absent value from a
 * stored empty or false one. Only the removal method writes.
 */
package sipl.pafex.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManger {
  // SharedPreferences Credentials Getters..
  public static boolean getSharedPreferenceExistence(Context context) {
    // Checks only that the Initialized key is present, whatever its value or type.
    SharedPreferences preferences = context.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE);
    return preferences.contains("Initialized");
  }

  public static String getEmpID(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE);
    return prefs.getString("EmpID", "");
  }

  public static String getEname(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE);
    return prefs.getString("EName", "");
  }
  public static String getDateLogin(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE);
    return prefs.getString("LoginDate", "");
  }
  public static String saveAttendance(Context context) {
    // Despite the name, this only reads the Attendance string and saves nothing.
    SharedPreferences prefs = context.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE);
    return prefs.getString("Attendance", "");
  }

  public static String IsInOutDate(Context context) {
    // Reads the key IsInOut.
    SharedPreferences prefs = context.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE);
    return prefs.getString("IsInOut", "");
  }
  public static String IsInOutTime(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE);
    return prefs.getString("IsInOutTime", "");
  }
  public static boolean isLogin(Context context) {
    SharedPreferences preferences = context.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE);
    return preferences.getBoolean("Login",false);
  }
  public static boolean IsMeterRead(Context context) {
    // Meter values live in the separate MeterReading file, so clearing login credentials does not
    // reset them.
    SharedPreferences preferences = context.getSharedPreferences("MeterReading", Context.MODE_PRIVATE);
    return preferences.getBoolean("Meter",false);
  }
  public static String IsDate(Context context) {
    SharedPreferences preferences = context.getSharedPreferences("MeterReading", Context.MODE_PRIVATE);
    return preferences.getString("Dates","");
  }

  public static void removeSharedPreferenceLoginCredintals(
      Context context
      ) {
     // clear() drops every key in LoginCredintals, including Initialized and Login, so
     // getSharedPreferenceExistence and isLogin return false afterwards. commit() writes
     // synchronously on the calling thread.
     SharedPreferences.Editor editor = context.getSharedPreferences("LoginCredintals",Context.MODE_PRIVATE).edit();
     editor.clear();
     editor.commit();
  }
}

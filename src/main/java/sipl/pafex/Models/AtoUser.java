/*
 * Public-field holder for a user's codes, name, password strings, device and version details,
 * server date, attendance status, result and start and end kilometre readings.
 */
package sipl.pafex.Models;

public class AtoUser {
    public String ECode;
    public String EName;
    public String UserPassword;
    public String UserPass;
    public String IMEINo;
    public String AndroidVersion;
    public String ServerCurrentDate;
    public String AttendanceStatus;
    public String Result;
    public double StartKm;
    public double EndKm;
}

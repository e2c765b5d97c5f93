/*
 * Holds an entry date string with initial and final meter readings as integers.
 */
package sipl.pafex.Models;

public class MeterReadingModel {

    public String EntryDate;
    public int InitalMeterReading;
    public int FinalMeterReading;

}

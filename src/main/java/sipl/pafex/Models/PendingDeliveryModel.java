/*
 * Holds one pending delivery row: AwbNo and RunSheetNo, box number and weight, phone, consignee,
 * payment type and three cash amounts as strings, an HTML string and a Check flag.
 */
package sipl.pafex.Models;

public class PendingDeliveryModel {
    public String AwbNo;
    public String RunSheetNo;
    public String BoxNo;
    public String BoxWeight;
    public String Phone;
    public String Consignee;
    public String PaymentType;
    public String CODCash;
    public String ToPayCash;
    public String FODCAsh;
    public String HtmlField;
    public boolean Check;

}

/*
 * Holds a client code, a pickup request number and an HTML content string.
 */
package sipl.pafex.Models;

public class PendingListModel {
    public String CCode;
    public String PickupReqNo;
    public String BindContentHtml;

}

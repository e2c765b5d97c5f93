/*
 * Holds a single HTML content string, BindContentHtml, with no behaviour.
 */
package sipl.pafex.Models;

public class PickedListModel {
    public String BindContentHtml;

}

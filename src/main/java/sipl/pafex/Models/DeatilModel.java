/*
 * Public string fields for one row: PRSNO, _id, AwbNo, client, weight, product, cost and zip code.
 */
package sipl.pafex.Models;

public class DeatilModel {
    public String PRSNO;
    public String _id;
    public String AwbNo;
    public String Client;
    public String Weight;
    public String Product;
    public String Cost;
    public String ZipCode;
}

/*
 * String-only record of piece count, box number, weight, three dimensions and volumetric weight.
 */
package sipl.pafex.Models;

public class Dimensional {

    public String Pcs;
    public String BoxNo;
    public String Wt;
    public String Length;
    public String Width;
    public String Height;
    public String Vol_Weight;

}

/*
 * Public-field holder for one numbered box: piece count, weight, three dimensions, volumetric
 * weight and a box label.
 */
package sipl.pafex.Models;

public class BoxNoModel {
    public int boxNo;
    public double pcs;
    public double weight;
    public double length;
    public double width;
    public double height;
    public double volWeight;
    public String box;
}

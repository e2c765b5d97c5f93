package sipl.pafex.Models;

/**
 * Measurements are strings; count is the only numeric field, defaulting to zero.
 */
public class VolumetricModel {
    public String Length, Width, height;
    public String Weight;
    public String Pcs;
    public String Box;
    public String volweight;
    public int count;

}

package sipl.pafex.Models;

/**
 * Unlike SpineerModel, ValuePart here is an int, defaulting to 0.
 */
public class ProductModel {
    public int ValuePart;
    public String TextPart;

}

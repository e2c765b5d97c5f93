package sipl.pafex.Models;

/**
 * Text and value pair; here ValuePart stays a string, unlike ProductModel.
 */
public class SpineerModel {
    public String ValuePart;
    public String TextPart;
}

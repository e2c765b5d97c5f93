/*
 * Holds a TextPart and ValuePart string pair with no behaviour.
 */
package sipl.pafex.Models;

public class PaymentType {

    public String TextPart;
    public String ValuePart;

}

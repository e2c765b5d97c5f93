/*
 * Holds an expense name and a DocumentUploadMandotry string, both as public fields.
 */
package sipl.pafex.Models;

public class ExpenseModel {
    public  String DocumentUploadMandotry;

    public String ExpenseName;

}

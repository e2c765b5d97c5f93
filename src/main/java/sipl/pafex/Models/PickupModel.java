/*
 * Carries one pickup's data: contact and address, country and mode, product, dimensions and
 * weights, booking, runsheet and request numbers, dates, request totals, client, origin, packet
 * and payment type and box number. Every field is public, and each getter and setter only reads or
 * writes one field without validation, so callers may use either form. Implementing Serializable
 * lets a whole instance go into an Intent extra or Bundle. Default serialization writes every
 * field, and renaming or retyping one changes the computed serial version, so older serialized
 * copies then fail to load.
 */
package sipl.pafex.Models;

import java.io.Serializable;

public class PickupModel implements Serializable {
    /**
     * Separate from PinCode below; the two are not kept in sync, and getPincode and getPinCode
     * return different fields.
     */
    public String Pincode;
    public String MobileNo;
    public String Address;
    public String PinCode;
    /**
     * The accessors take the boolean bean form isArrived() and setArrived(), so bean-based tools
     * see a property named arrived while the field is named isArrived.
     */
    public boolean isArrived;
    public String Country;
    public String Mode;
    /**
     * Held as a double, so an id of 3 is stored and returned as 3.0 and callers needing an integer
     * must cast.
     */
    public double ProductID;
    /**
     * Distinct from ActualWeight and from the string RequestTotalWeight; setting one never updates
     * the others.
     */
    public double Weight;
    public double Length;
    public double Width;
    public double Height;
    /**
     * PCS, Pieces and the string RequestTotalPCS are three independent counts.
     */
    public double PCS;
    /**
     * Stored as given, not computed from Length, Width and Height, so changing a dimension leaves
     * it unchanged.
     */
    public double VolWeight;
    public String BookingType;
    public String PickUpRunsheetNo;
    public String PickUpRequestNo;
    public String AwbNo;
    public String RunsheetDate;
    public String PickUpDate;
    public String RequestTotalPCS;
    public String RequestTotalWeight;
    public String Client;
    public double ActualWeight;
    public String Unit;
    public String Origin;
    public String PacketType;
    public String PaymentType;
    public String BoxNo;
    public double Pieces;


    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.MobileNo = mobileNo;
    }

    public String getPinCode() {
        return PinCode;
    }

    public void setPinCode(String pinCode) {
        this.PinCode = pinCode;
    }

    public boolean isArrived() {
        return isArrived;
    }

    public void setArrived(boolean arrived) {
        isArrived = arrived;
    }

    public double getWeight() {
        return Weight;
    }

    public void setWeight(double weight) {
        this.Weight = weight;
    }

    public double getLength() {
        return Length;
    }

    public void setLength(double length) {
        // The parameter differs from the field only by case, so the unqualified assignment targets
        // the field; renaming the parameter to Length would make it assign to itself.
        Length = length;
    }

    public double getWidth() {
        return Width;
    }

    public void setWidth(double width) {
        Width = width;
    }

    public double getHeight() {
        return Height;
    }

    public void setHeight(double height) {
        Height = height;
    }

    public double getPCS() {
        return PCS;
    }

    /**
     * Here the parameter is spelled exactly like the field, so this. is required; without it the
     * value would go back into the parameter.
     */
    public void setPCS(double PCS) {
        this.PCS = PCS;
    }

    public double getVolWeight() {
        return VolWeight;
    }

    public void setVolWeight(double volWeight) {
        VolWeight = volWeight;
    }

    public String getBookingType() {
        return BookingType;
    }

    public void setBookingType(String bookingType) {
        BookingType = bookingType;
    }

    public String getPincode() {
        return Pincode;
    }

    public void setPincode(String pincode) {
        Pincode = pincode;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        this.Country = country;
    }

    public String getMode() {
        return Mode;
    }

    public void setMode(String mode) {
        this.Mode = mode;
    }

    public double getActualWeight() {
        return ActualWeight;
    }

    public void setActualWeight(double actualWeight) {
        ActualWeight = actualWeight;
    }

    /**
     * Returns Pieces, not PCS; the two are set separately.
     */
    public double getPieces() {
        return Pieces;
    }

    public void setPieces(double pieces) {
        Pieces = pieces;
    }

    public double getProductID() {
        return ProductID;
    }

    public void setProductID(double productID) {
        ProductID = productID;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        this.Unit = unit;
    }


    public String getPickUpRunsheetNo() {
        return PickUpRunsheetNo;
    }

    public void setPickUpRunsheetNo(String pickUpRunsheetNo) {
        PickUpRunsheetNo = pickUpRunsheetNo;
    }

    public String getPickUpRequestNo() {
        return PickUpRequestNo;
    }

    public void setPickUpRequestNo(String pickUpRequestNo) {
        PickUpRequestNo = pickUpRequestNo;
    }

    public String getAwbNo() {
        return AwbNo;
    }

    public void setAwbNo(String awbNo) {
        AwbNo = awbNo;
    }

    public String getRunsheetDate() {
        return RunsheetDate;
    }

    public void setRunsheetDate(String runsheetDate) {
        RunsheetDate = runsheetDate;
    }

    public String getRequestTotalPCS() {
        return RequestTotalPCS;
    }

    public void setRequestTotalPCS(String requestTotalPCS) {
        RequestTotalPCS = requestTotalPCS;
    }

    public String getRequestTotalWeight() {
        return RequestTotalWeight;
    }

    public void setRequestTotalWeight(String requestTotalWeight) {
        RequestTotalWeight = requestTotalWeight;
    }

    public String getPickUpDate() {
        return PickUpDate;
    }

    public void setPickUpDate(String pickUpDate) {
        PickUpDate = pickUpDate;
    }

    public String getClient() {
        return Client;
    }

    public void setClient(String client) {
        Client = client;
    }

    public String getOrigin() {
        return Origin;
    }

    public void setOrigin(String origin) {
        Origin = origin;
    }

    public String getPacketType() {
        return PacketType;
    }

    public void setPacketType(String packetType) {
        this.PacketType = packetType;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        this.PaymentType = paymentType;
    }

    /**
     * BoxNo is a string here, unlike the int boxNo in BoxNoModel.
     */
    public String getBoxNo() {
        return BoxNo;
    }

    public void setBoxNo(String boxNo) {
        BoxNo = boxNo;
    }


}

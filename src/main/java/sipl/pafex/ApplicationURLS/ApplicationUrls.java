/*
 * Builds the full endpoint addresses the app calls by appending fixed path segments to one base
 * address, and holds an API token string. The base comes from the pafex.baseUrl system property
 * when set, otherwise from a built-in default, and every URL below derives from it.
 */
package sipl.pafex.ApplicationURLS;

public class ApplicationUrls {

    /**
     * Read once when the class initializes, so the property must be set before any constant here
     * is first used; later changes affect none of the URLs.
     */
    private static final String BASE_URL = System.getProperty("pafex.baseUrl", "https://cms.courier.example/api/WebApi_CourierWebApp");


    /**
     * Each endpoint is the base plus a slash and a path, so a base of X gives
     * X/SaveUpdateAttendance here. BASE_URL is not a compile-time constant, so these strings are
     * built at class load rather than copied into callers.
     */
    public static final String SAVE_ATTENDANCE = BASE_URL + "/SaveUpdateAttendance";
    public static final String SAVE_METER_READING = BASE_URL + "/SaveUpdateMeterReading";
    public static final String getUserStartEndKmDiff = BASE_URL + "/getUserStartEndKmDiff";
    public static final String getClientCFTDivisor = BASE_URL + "/getClientCFTDivisor";

    public static final String GetCountry = BASE_URL + "/getCountry";
    public static final String GetExpenseName = BASE_URL + "/getExpenseName";
    public static final String SAVE_PICKUP = BASE_URL + "/SavePickup";
    public static final String SaveDeliveryExpense = BASE_URL + "/SaveDeliveryExpense";
    public static final String GetValidatePincodeInfo = BASE_URL + "/getValidatePincodeNo";
    public static final String GetPickupRequest = BASE_URL + "/getPickupRequest";
    public static final String GetPickupReport = BASE_URL + "/getPickupRequestReportData";
    public static final String GetPickupRequestInfo = BASE_URL + "/getPickupRequestNoAwbNo";
    public static final String GetBalanceeAmount = BASE_URL + "/getBalanceAmount";
    public static final String UpdatePickup = BASE_URL + "/UpdatePickup";
    public static final String UpdatePickupMultipleAwbNoWise = BASE_URL + "/UpdatePickupMultipleAwbNoWise";
    /**
     * The path, not the constant name, picks the endpoint: this one hits
     * SavePickupDriverArrivalDetails, and CloseRunsheet hits ClosePickupRequestNo.
     */
    public static final String GetArrived = BASE_URL + "/SavePickupDriverArrivalDetails";
    public static final String CloseRunsheet = BASE_URL + "/ClosePickupRequestNo";


    public static final String GET_PICKUP_INFO_ON_IEMI = BASE_URL + "/getPickupInfoOnIEMI";
    public static final String GET_PICKEDUP_INFO_ON_IEMI = BASE_URL + "/";

    public static final String UPDATE_REQUEST_ID = BASE_URL + "/UpdateNotificationSeenTime";


    public static final String GET_ALL_PROPERTIES = BASE_URL + "/getAllProperties";
    public static final String GET_CREDENTIALS_ON_BEHALF_OF_IMEI = BASE_URL + "/getUserCredentials";
    public static final String GET_DESTINATION_WISE_PIN_CODE = BASE_URL + "/GetDestinationWisePinCode";
    public static final String GET_PACKET_INFO_ON_IMEI = BASE_URL + "/getPacketsInfoOnIEMI";
    public static final String CHANGE_PASSWORD = BASE_URL + "/ChangePassword";
    public static final String CHECK_AWBNO_FOR_PICKUP_REQNO = BASE_URL + "/CheckAwbNoForPickupReqNo";
    public static final String GetVechileType = BASE_URL + "/getVehicleType";
    public static final String GetProduct = BASE_URL + "/getProduct";
    public static final String GetPaymentMode = BASE_URL + "/getPaymentType";

    public static final String POST_PACKET_UPDATE_ENTRYFORM_POD = BASE_URL + "/updatePod";

    /**
     * Unlike the URLs, this is a compile-time constant, so classes reading it embed the value and
     * must be recompiled after a change.
     */
    public static final String Token = "YOUR_API_TOKEN";
}

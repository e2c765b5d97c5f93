/*
 * Declares an empty class with no fields or methods.
 */
package sipl.pafex.FirebaseCloudMessaging;

public class MyFirebaseInstanceIDService {
}

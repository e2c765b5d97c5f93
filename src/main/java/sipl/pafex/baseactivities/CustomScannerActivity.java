package sipl.pafex.baseactivities;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * zxing-android-embedded's capture screen under the app's own name, passed to
 * IntentIntegrator.setCaptureActivity by DetailsActivity and PickupEntryfromActivity.
 */
public class CustomScannerActivity extends CaptureActivity {
}

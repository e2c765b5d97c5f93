/*
 * Collects a handwritten signature and hands it back as PNG bytes. SignatureView keeps the stroke
 * under the finger in a Path. When the finger lifts, it draws that stroke into a white backing
 * bitmap and resets the path, and onDraw paints the bitmap first with the live path on top. The
 * bitmap only exists once the view has been laid out, in onSizeChanged. Save asks the view for its
 * bitmap, which commits any stroke still in progress. It refuses when nothing was touched since
 * the last clear.
 */
package sipl.pafex.basehelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;

import sipl.pafex.R;

/**
 * Signature pad. Save returns RESULT_OK with "status" = "done" and "draw" = the signature as PNG
 * bytes (black strokes on white). Back returns nothing.
 */
public class SignatureActivity extends AppCompatActivity {

    FrameLayout signaturePad;
    Button btnClear, btnSave;
    SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Signature");
        }
        getControls();

        // Created in code and made to fill the signaturePad frame from the layout.
        signatureView = new SignatureView(this);
        signaturePad.addView(signatureView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Afterwards isSigned is false again, so Save asks for a new signature.
                signatureView.clear();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSignature();
            }
        });
    }

    private void getControls() {
        signaturePad = findViewById(R.id.signaturePad);
        btnClear = findViewById(R.id.btnClear);
        btnSave = findViewById(R.id.btnSave);
    }

    private void saveSignature() {
        // Fetched first, because getBitmap also commits a stroke that is still under the finger.
        Bitmap bitmap = signatureView.getBitmap();
        // signed turns true on the first touch; a null bitmap means the view never got a size.
        if (!signatureView.isSigned() || bitmap == null) {
            Toast.makeText(this, "Please Sign First", Toast.LENGTH_SHORT).show();
            return;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        Intent intent = new Intent();
        intent.putExtra("status", "done");
        intent.putExtra("draw", stream.toByteArray());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Follows the finger with a Path and keeps the finished strokes in a white bitmap of the
     * view's size.
     */
    static class SignatureView extends View {
        /**
         * Converted to pixels in the constructor; at density 3.0 the stroke is 9 px wide.
         */
        private static final float STROKE_WIDTH_DP = 3;

        private final Paint paint = new Paint();
        private final Path path = new Path();
        private Bitmap bitmap;
        private Canvas bitmapCanvas;
        /**
         * True from the first touch down until clear(); a stroke need not move to count.
         */
        private boolean signed;

        SignatureView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(STROKE_WIDTH_DP * context.getResources().getDisplayMetrics().density);
            // Keeps the pad white even before the backing bitmap exists.
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A view can have a zero size before layout, and Bitmap.createBitmap rejects zero
            // dimensions.
            if (w <= 0 || h <= 0) {
                return;
            }
            // On a resize the old strokes are copied to the top-left corner of the new bitmap;
            // anything past the new edges is cut off.
            Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas(newBitmap);
            newCanvas.drawColor(Color.WHITE);
            if (bitmap != null) {
                newCanvas.drawBitmap(bitmap, 0, 0, null);
            }
            bitmap = newBitmap;
            bitmapCanvas = newCanvas;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops a scrolling parent from taking over the gesture in the middle of a
                    // stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    path.moveTo(x, y);
                    // A tap alone leaves a dot.
                    path.lineTo(x + 0.1f, y + 0.1f);
                    signed = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Points batched since the last event are added in order, so a fast stroke
                    // follows the finger instead of jumping in straight segments.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    path.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    // The final point is added before the stroke is committed to the bitmap.
                    path.lineTo(x, y);
                    commitPath();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture keeps what has been drawn so far.
                    commitPath();
                    break;
                default:
                    // Other actions, such as a second finger, are not consumed and cause no
                    // redraw.
                    return false;
            }
            invalidate();
            return true;
        }

        private void commitPath() {
            // Before the bitmap exists the path is kept as it is, so onDraw still shows it.
            if (bitmapCanvas != null) {
                bitmapCanvas.drawPath(path, paint);
                path.reset();
            }
        }

        void clear() {
            // Resetting the path first also drops a stroke that is still in progress.
            path.reset();
            if (bitmapCanvas != null) {
                bitmapCanvas.drawColor(Color.WHITE);
            }
            signed = false;
            invalidate();
        }

        boolean isSigned() {
            return signed;
        }

        /**
         * The signature so far, including a stroke still being drawn; null before the view has
         * a size.
         */
        Bitmap getBitmap() {
            commitPath();
            return bitmap;
        }
    }
}

/*
 * Reads QR codes two ways: live through a ZXingScannerView camera preview, and from a still image
 * picked in the gallery and decoded with ZXing's QRCodeReader. Both paths show the text in
 * showScanResult, and dismissing that dialog resumes the camera preview. The camera starts in
 * onCreate and onResume and stops in onPause. Request code 200 ties the camera permission request
 * to onRequestPermissionsResult, and 100 ties the gallery pick to onActivityResult. A flash toggle
 * appears only on devices that report a camera flash.
 */
package com.altetix.cedge.cedge.qrcode;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cscb.cscb.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.DecodeHintType;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.Result;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.common.HybridBinarizer;

public class ScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView scannerView;
    private ImageView flashButton;
    /**
     * Holds only the settings dialog built in onRequestPermissionsResult, so its button handler
     * can close it.
     */
    private AlertDialog dialog;
    private Context context;

    private boolean hasFlash() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private void requestCameraPermission() {
        // Only the camera permission is requested; code 200 is what onRequestPermissionsResult
        // matches.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 200);
    }

    private void showAlert(String message, DialogInterface.OnClickListener listener) {
        // The dialog is not cancelable, so the only way out is OK, which runs the listener; the
        // rationale flow uses this to ask again.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", listener)
                .create()
                .show();
    }

    /**
     * Neither button acts on the result. OK has an empty handler and Cancel only dismisses, so the
     * text is shown and the camera preview resumes once the dialog closes.
     */
    private void showScanResult(String resultText) {
        new AlertDialog.Builder(ScannerActivity.this, android.R.style.Theme_Material_Dialog_Alert)
                .setMessage("Scanned result is " + resultText)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Resume scanning
                        scannerView.resumeCameraPreview(ScannerActivity.this);
                    }
                })
                .show();
    }

    /**
     * ZXingScannerView calls this for each decoded code and then pauses the preview. The preview
     * stays paused until the result dialog is dismissed, whose listener calls resumeCameraPreview.
     */
    @Override
    public void handleResult(Result rawResult) {
        // Handle scan result here
        String resultText = rawResult.getText();
        showScanResult(resultText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 is the gallery pick from onCreate; a cancelled pick or any other code is ignored.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Uri imageUri = data.getData();
            InputStream inputStream = null;
            try {
                inputStream = getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException e) {
                Toast.makeText(getApplicationContext(), "File not found", Toast.LENGTH_SHORT).show();
                return;
            }
            // The size is read first, and the picture is decoded at a halved scale until its longer
            // side is at most 2048 pixels: enough for a QR code, and a camera photo is not held at
            // full size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            // If the bounds cannot be read, outWidth and outHeight are -1 and the loop below does
            // not run. The full decode then returns null, which ends in the "Nothing Found" toast.
            BitmapFactory.decodeStream(inputStream, null, options);
            // Example: a 4000 × 3000 photo gives 4000 > 2048, so the sample size becomes 2. Then
            // 4000 / 2 = 2000 stops the loop, and the bitmap decodes at about 2000 × 1500.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // The bounds-only pass has consumed the stream, so it is closed and reopened for the
            // real decode.
            try {
                inputStream.close();
                inputStream = getContentResolver().openInputStream(imageUri);
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), "File not found", Toast.LENGTH_SHORT).show();
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            try {
                inputStream.close();
            } catch (IOException e) {
            }
            if (bitmap == null) {
                Toast.makeText(getApplicationContext(), "Nothing Found", Toast.LENGTH_SHORT).show();
                return;
            }

            // Extract QR code data from the image
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One int per pixel, so a 2048 × 1536 image needs about 3,100,000 ints, about 12 MB, on
            // top of the bitmap itself.
            int[] pixels = new int[width * height];
            // Copies packed ARGB ints row by row, using the width as stride, which is the layout
            // RGBLuminanceSource reads to compute luminance.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
            // HybridBinarizer thresholds luminance against local neighborhoods, which copes with
            // uneven lighting in photos.
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
                // TRY_HARDER spends more time searching, which is acceptable for one still image.
                hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                QRCodeReader reader = new QRCodeReader();
                // decode throws NotFoundException when no QR code is located, and other
                // ReaderExceptions such as checksum or format errors reach the general catch.
                // Result's toString gives the decoded text.
                String resultText = reader.decode(binaryBitmap, hints).toString();
                if (resultText != null) {
                    showScanResult(resultText);
                } else {
                    // Show custom alert dialog


                    AlertDialog.Builder completeAlert = new AlertDialog.Builder(ScannerActivity.this);
                    completeAlert.setTitle("Scan Result");
                    completeAlert.setIcon(com.altetix.cscb.cscb.R.drawable.logo_cedge);
                    completeAlert.setMessage("Nothing found try a different image or try again");
                    AlertDialog aDialog = completeAlert.create();
                    // Done opens HomeMainActivity without finishing this activity, and the dialog
                    // ignores touches outside it.
                    aDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Done", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getBaseContext(), HomeMainActivity.class);
                            startActivity(intent);
                        }
                    });

                    aDialog.setCanceledOnTouchOutside(false);
                    aDialog.show();
                }

            } catch (NotFoundException e) {
                // Both failure branches end in the same toast, with no dialog.
                Toast.makeText(getApplicationContext(), "Nothing Found", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Nothing Found", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(com.altetix.cscb.cscb.R.layout.activity_scanner);
        context = ScannerActivity.this;
        scannerView = findViewById(com.altetix.cscb.cscb.R.id.zxingscanner);
        ImageView galleryButton = findViewById(com.altetix.cscb.cscb.R.id.img_gallery);
        FrameLayout laserline = findViewById(com.altetix.cscb.cscb.R.id.laserline);
        flashButton = findViewById(com.altetix.cscb.cscb.R.id.img_flash);
        // The request is asynchronous, so startCamera runs before the user answers. The permission
        // dialog pauses and resumes this activity, and onResume then starts the camera again.
        requestCameraPermission();
        scannerView.setResultHandler(this);
        scannerView.startCamera();

        // Set click listener for the gallery button
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the gallery
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 100);
            }
        });
        laserline.startAnimation(AnimationUtils.loadAnimation(this, com.altetix.cscb.cscb.R.anim.animation));
        // Set click listener for the flash button
        if (!hasFlash()) {
            flashButton.setVisibility(View.GONE);
        } else {
            flashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle the flash mode
                    if (!scannerView.getFlash()) {
                        // Enable flash
                        scannerView.setFlash(true);
                        flashButton.setImageResource(com.altetix.cscb.cscb.R.drawable.flashoff);
                    } else {
                        // Disable flash
                        scannerView.setFlash(false);
                        flashButton.setImageResource(com.altetix.cscb.cscb.R.drawable.flashon);
                    }
                }
            });
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the activity leaves the foreground; onResume reopens it.
        scannerView.stopCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults means the request was interrupted, so nothing happens. If any
        // listed permission was granted, the method returns without a dialog.
        if (requestCode == 200 && grantResults.length > 0) {
            boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean storageAccepted = grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (cameraAccepted || storageAccepted)
                return;

            // This is true after a plain denial: the app explains, then asks again on OK, which
            // can repeat until the user grants the permission or picks "Don't ask again".
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                showAlert(getString(com.altetix.cscb.cscb.R.string.needalloper),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{"android.permission.CAMERA"}, 200);
                            }
                        });
            } else {
                // Here the system will not show the prompt again, so the only route left is the
                // app's settings page.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle(com.altetix.cscb.cscb.R.string.permission_required);
                builder.setMessage(com.altetix.cscb.cscb.R.string.imp_permisson)
                        .setPositiveButton(getString(com.altetix.cscb.cscb.R.string.settings), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Closes the stored dialog before leaving for settings.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                intent.setData(uri);
                                // Returning from settings resumes this activity, and onResume
                                // calls startCamera again; code 7 has no branch in
                                // onActivityResult.
                                startActivityForResult(intent, 7);
                            }
                        });
                dialog = builder.create();
                dialog.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The result handler is set again with each camera start, pairing with stopCamera in
        // onPause.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }


}

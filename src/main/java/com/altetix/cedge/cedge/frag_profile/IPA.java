/*
 * Runs one pick-and-crop round and then finishes. onCreate launches the camera or the gallery
 * according to the image_picker_option extra. onActivityResult receives the picture, and saved
 * turns a camera thumbnail into a cache file. crop then starts uCrop with options read from the
 * launching intent. uCrop's reply comes back to the same onActivityResult, which returns its
 * output Uri as "path" with RESULT_OK, while a cancel, missing data or exception ends the activity
 * with RESULT_CANCELED.
 */
package com.altetix.cedge.cedge.frag_profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.altetix.cscb.cscb.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The profile-photo picker HomeFragment opens: takes a photo (image_picker_option 0) or picks one
 * from the gallery (1), crops it with uCrop to the aspect ratio and size the extras ask for, and
 * returns the cropped image's Uri in the "path" extra.
 */
public class IPA extends AppCompatActivity {
    /**
     * Request codes of the two picture sources; they share onActivityResult with
     * UCrop.REQUEST_CROP, so neither may take that value.
     */
    private static final int CAMERA = 1, GALLERY = 2;

    /** What the photo menu offers. */
    public interface PickerOptionListener {
        void onCameraSelected();

        void onGallerySelected();

        void onDefaultImageSelected();
    }

    /** The photo menu: camera, gallery or the default picture. */
    public static void showImagePickerOptions(Context context, PickerOptionListener listener) {
        String[] options = {context.getString(R.string.take_photo), context.getString(R.string.choose_from_gallery), context.getString(R.string.remove_photo)};
        // The tapped index maps 0 to the camera, 1 to the gallery and any other index (the remove
        // entry) to the default picture; being static, this needs no running IPA, so the listener
        // decides what each choice launches.
        new AlertDialog.Builder(context).setTitle(R.string.profile_photo).setItems(options, (dialog, which) -> {
            if (which == 0) {
                listener.onCameraSelected();
            } else if (which == 1) {
                listener.onGallerySelected();
            } else {
                listener.onDefaultImageSelected();
            }
        }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity has already launched its picker, and launching again would open a
        // second one; the pending result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        // A missing extra reads as 0, so the camera is the default source.
        if (getIntent().getIntExtra("image_picker_option", 0) == 0) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies to all three request codes, so a cancelled or failed uCrop, which does not
        // report RESULT_OK, also ends here as cancelled.
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            if (requestCode == CAMERA) {
                // With no output Uri the capture intent returns only a small bitmap in the "data"
                // extra; a null extras bundle or bitmap throws here and reaches the catch.
                crop(saved((Bitmap) data.getExtras().get("data")));
            } else if (requestCode == GALLERY) {
                crop(data.getData());
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // The output is the cache file chosen in crop; a request code matching none of the
                // three is ignored and the activity stays open.
                setResult(RESULT_OK, new Intent().putExtra("path", UCrop.getOutput(data)));
                finish();
            }
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /** The camera's picture as a file to crop. */
    private Uri saved(Bitmap bitmap) throws Exception {
        // The millisecond timestamp gives each capture its own name in the app cache, so repeated
        // captures do not overwrite each other.
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95; try-with-resources closes the stream before the Uri is handed to
            // uCrop.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file);
    }

    private void crop(Uri source) {
        Intent extras = getIntent();
        // The destination is a fresh timestamped cache file, and this Uri is what later comes back
        // as "path".
        UCrop crop = UCrop.of(source, Uri.fromFile(new File(getCacheDir(), "profile_" + System.currentTimeMillis() + ".jpg")));
        if (extras.getBooleanExtra("lock_aspect_ratio", false)) {
            // Both ratio parts default to 1, so setting only the lock flag gives a square crop.
            crop = crop.withAspectRatio(extras.getIntExtra("aspect_ratio_x", 1), extras.getIntExtra("aspect_ratio_Y", 1));
        }
        if (extras.getBooleanExtra("set_bitmap_max_width_height", false)) {
            // Missing sizes default to a 1000 by 1000 pixel limit.
            crop = crop.withMaxResultSize(extras.getIntExtra("max_width", 1000), extras.getIntExtra("max_height", 1000));
        }
        // Launched for a result from this activity, so the reply reaches onActivityResult with
        // UCrop.REQUEST_CROP.
        crop.start(this);
    }
}

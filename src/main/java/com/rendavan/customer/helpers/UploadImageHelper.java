/*
 * Lets the user choose a profile picture: selectImage offers camera or gallery, checks the
 * permissions each needs, and either starts the matching activity through the fragment or asks the
 * fragment to request them. Permission answers and activity results return here, keyed by the
 * shared request codes. A successful result becomes a local File, a downsampled thumbnail is
 * decoded from it, and the listener receives the path, the file and the thumbnail. mCameraFile
 * carries the camera's target file from startCamera to onActivityResult.
 */
package com.rendavan.customer.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.rendavan.customer.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a profile picture from the camera or the gallery, on behalf of a fragment
 * that forwards its permission and activity results here. Camera: request code 1004 with the
 * storage and camera permissions (in that order). Gallery: request code 1005 with read storage.
 */
public class UploadImageHelper {
    private static String TAG = "Hello";
    private static final int REQUEST_CAMERA = 1004;
    private static final int REQUEST_GALLERY = 1005;
    /**
     * Halving stops before either side of the decoded thumbnail would fall below this many pixels.
     */
    private static final int THUMBNAIL_SIZE = 200;
    /** The manifest's FileProvider, serving res/xml/file_paths. */
    private static final String FILE_PROVIDER = "com.rendavan.customer.fileprovider";

    private Activity mActivity;
    private Fragment mFragment;
    private onImgaeUploadListener mListener;
    /**
     * Where the camera app writes the photo.
     */
    private File mCameraFile;

    public interface onImgaeUploadListener {
        void OnUploadSuccess(String imagePath, File imageFile, Bitmap thumbnail);
    }

    public UploadImageHelper(Activity mActivity, Fragment mFragment, onImgaeUploadListener mListener) {
        this.mActivity = mActivity;
        this.mFragment = mFragment;
        this.mListener = mListener;
    }

    public void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Positions 0, 1 and 2 follow the order of the items array, so reordering that
                // array changes which branch runs.
                if (item == 0) {
                    if (isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && isGranted(Manifest.permission.CAMERA)) {
                        startCamera();
                    } else {
                        // The request goes through the fragment, so the answer arrives in the
                        // fragment's permission callback, which must pass it here with
                        // REQUEST_CAMERA.
                        mFragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA}, REQUEST_CAMERA);
                    }
                } else if (item == 1) {
                    if (isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        startGallery();
                    } else {
                        mFragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_GALLERY);
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Continues the chosen action once its (last) permission is answered.
     */
    public void handleRequestPermissionResult(int requestCode, String permission, int grantResult) {
        // Only the one permission passed in is checked, so the caller decides which answer counts.
        // A denial shows a toast and starts nothing.
        if (grantResult != PackageManager.PERMISSION_GRANTED) {
            CommonUtils.displayToastMsg(mActivity, "Permission denied: " + permission);
        } else if (requestCode == REQUEST_CAMERA) {
            startCamera();
        } else if (requestCode == REQUEST_GALLERY) {
            startGallery();
        }
    }

    private void startCamera() {
        // Each capture gets a new timestamped file. Its path must lie under a root declared for
        // FILE_PROVIDER, or getUriForFile throws IllegalArgumentException.
        mCameraFile = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "profile_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A content Uri the camera app may write to; a file Uri into this app's storage is not writable for it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, FILE_PROVIDER, mCameraFile));
        // Grants the receiving camera app read and write access to that one Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mFragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void startGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mFragment.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return silently, without the error toast.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        File imageFile = null;
        try {
            if (requestCode == REQUEST_CAMERA) {
                // The intent's data is not read; the photo is expected in the file chosen in
                // startCamera.
                imageFile = mCameraFile;
            } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
                imageFile = pickedFile(data.getData());
            } else {
                return;
            }
        } catch (IOException e) {
            Log.e(TAG, "UploadImageHelper: " + e);
        }
        Bitmap thumbnail = imageFile != null ? decodeThumbnail(imageFile) : null;
        if (thumbnail == null) {
            CommonUtils.displayToastMsg(mActivity, "Could not read the picture");
            return;
        }
        mListener.OnUploadSuccess(imageFile.getAbsolutePath(), imageFile, thumbnail);
    }

    /**
     * A file Uri is used as it is; a content Uri is copied into the cache dir.
     */
    private File pickedFile(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        InputStream in = mActivity.getContentResolver().openInputStream(uri);
        if (in == null) {
            // When openInputStream gives null, the caller shows the read-failure toast.
            return null;
        }
        // The copy goes into the cache dir under a timestamped name, so the listener gets a real
        // file path whatever provider served the pick.
        File file = new File(mActivity.getCacheDir(), "profile_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    private Bitmap decodeThumbnail(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the size. If the file cannot be decoded, outWidth and
        // outHeight stay -1, sampleSize stays at 1, and the second decode returns null.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sampleSize = 1;
        // The sample size doubles while both halved sides stay at least 200. A 1000x800 photo goes
        // 1, 2, 4 and stops because 1000/8 = 125, so it decodes at about 250x200.
        while (options.outWidth / (sampleSize * 2) >= THUMBNAIL_SIZE && options.outHeight / (sampleSize * 2) >= THUMBNAIL_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}

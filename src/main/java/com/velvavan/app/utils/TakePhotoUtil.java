/*
 * The chooser dialog is built on the first showPop call and reused afterwards. Each button
 * dismisses it and calls takePhoto or choosePhoto, and both check the permission before starting
 * the picker for a result. setTempFile has to run before takePhoto for the camera to be given an
 * output location.
 */
package com.velvavan.app.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.velvavan.app.R;

import java.io.File;

/**
 * The 拍照 / 相册 / 取消 chooser. Camera shots go into the temp file (result code 1), gallery picks
 * come back as a Uri (result code 2). Missing permissions are asked with request code 1 (camera)
 * and 2 (storage); the caller's onRequestPermissionsResult then calls takePhoto / choosePhoto again.
 * Requests go through the fragment when one is given, else through the activity.
 */
public class TakePhotoUtil {
    /**
     * FileProvider.getUriForFile throws IllegalArgumentException if no provider is registered
     * under this authority.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.velvavan.app.fileprovider";
    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_CHOOSE_PHOTO = 2;

    private final Activity activity;
    private final int styleRes;
    private final Fragment fragment;
    /**
     * When this is null, the camera intent has no EXTRA_OUTPUT, so the shot is not directed into a
     * file.
     */
    private File tempFile;
    private Dialog dialog;

    public TakePhotoUtil(Activity activity, int styleRes, Fragment fragment) {
        this.activity = activity;
        this.styleRes = styleRes;
        this.fragment = fragment;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    /**
     * Shows the chooser at the bottom of the screen.
     */
    public void showPop(View anchor) {
        // The listeners are attached only once, together with the dialog, so repeated calls just
        // show the same dialog again.
        if (dialog == null) {
            dialog = new Dialog(activity, styleRes);
            dialog.setContentView(R.layout.pop_take_photo);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chooser is dismissed first so it is not left on screen behind the
                    // permission prompt or the camera app.
                    dialog.dismiss();
                    takePhoto();
                }
            });
            dialog.findViewById(R.id.tv_choose_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    choosePhoto();
                }
            });
            dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    public void takePhoto() {
        // A false result means a permission request has just been sent, so nothing starts now.
        if (!hasPermission(Manifest.permission.CAMERA, REQUEST_TAKE_PHOTO)) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (tempFile != null) {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, tempFile);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(tempFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public void choosePhoto() {
        if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CHOOSE_PHOTO)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startForResult(intent, REQUEST_CHOOSE_PHOTO);
    }

    /**
     * True when permission is granted; otherwise asks for it with requestCode and returns false.
     */
    private boolean hasPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // A fragment request sends the result to the fragment's onRequestPermissionsResult;
        // otherwise it goes to the activity's.
        if (fragment != null) {
            fragment.requestPermissions(new String[]{permission}, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
        return false;
    }

    private void startForResult(Intent intent, int requestCode) {
        try {
            // The same rule applies here: onActivityResult is delivered to the fragment when one
            // was given, otherwise to the activity.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的应用", Toast.LENGTH_SHORT).show();
        }
    }
}

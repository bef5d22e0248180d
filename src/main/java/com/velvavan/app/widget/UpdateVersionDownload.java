/*
 * Offers an app update when the server reports a newer version code than the installed package.
 * CheckVersion returns early on a null bean or a code that is not higher. Otherwise it builds the
 * message and a ConfirmDialog whose confirm opens the download URL in a viewing app. A forced
 * update hides the cancel button and makes the dialog not cancelable.
 */
package com.velvavan.app.widget;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.velvavan.app.model.VersionBean;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Offers an update when the server's version is newer than the installed one. Confirm opens the
 * download link in the browser.
 */
public class UpdateVersionDownload {

    /**
     * @param isForce a forced update offers no cancel button and cannot be dismissed
     */
    public static void CheckVersion(final SupportActivity activity, boolean isForce, final VersionBean version) {
        // The installed code is 0 when the package lookup fails, so then any positive server code
        // counts as newer. With 5 installed, a server code of 5 returns here, while 6 goes on to
        // the dialog.
        if (version == null || version.versionCode <= getInstalledVersionCode(activity)) {
            return;
        }
        // The version name follows after a space only when it is non-empty, and the content goes
        // on its own line only when present.
        String message = "发现新版本" + (TextUtils.isEmpty(version.versionName) ? "" : " " + version.versionName);
        if (!TextUtils.isEmpty(version.content)) {
            message += "\n" + version.content;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity, message, new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String text) {
                // With no download URL, confirming does nothing.
                if (TextUtils.isEmpty(version.downloadUrl)) {
                    return;
                }
                try {
                    // ACTION_VIEW on the parsed URL goes to whichever app handles it. If none
                    // does, ActivityNotFoundException is caught and only printed.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.downloadUrl)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }
        }, "");
        dialog.setBtn_ConfirmText("立即更新");
        dialog.setBtn_CancelText("以后再说");
        // Without the cancel button and with back-dismissal off, confirm is the only way out.
        if (isForce) {
            dialog.setBtn_CancelVisible(View.GONE);
            dialog.setCancelable(false);
        }
    }

    /**
     * Reads this app's own versionCode from PackageManager and falls back to 0 on
     * NameNotFoundException.
     */
    private static int getInstalledVersionCode(SupportActivity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

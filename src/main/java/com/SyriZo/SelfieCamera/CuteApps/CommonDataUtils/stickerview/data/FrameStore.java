/*
 * Wraps the toasts and AlertDialogs that the screens show; each method builds its dialog from the
 * given Context and shows it at once. No state is kept between calls. Buttons given a null
 * listener just dismiss the dialog. The listeners that do act open system Settings or the store,
 * or finish the calling activity, and finishing happens only when that Context is an Activity.
 */
package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.data;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.SyriZo.SelfieCamera.CuteApps.R;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AdConstants;

/**
 * The screens' messages and dialogs.
 */
public class FrameStore {

    public void showMessage(Context ctx, String msg) {
        // A short toast that shows the message exactly as given.
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public void showDialog(Context ctx, String title, String message) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.utils_ok, null)
                .show();
    }

    // Explains the storage permission; Settings opens the app's details page.
    public void showPermissionDialog(final Context ctx) {
        new AlertDialog.Builder(ctx)
                .setTitle(R.string.utils_permission_title)
                .setMessage(R.string.utils_permission_message)
                .setPositiveButton(R.string.utils_open_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A package URI naming this app makes Settings open this app's details
                        // page, where the permission can be granted.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", ctx.getPackageName(), null));
                        ctx.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.utils_cancel, null)
                .show();
    }

    // A message with OK; finishOnOk closes the activity when OK is pressed.
    public void showAlertDialog(final Context ctx, String message, boolean cancelable, final boolean finishOnOk) {
        new AlertDialog.Builder(ctx)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.utils_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a non-Activity context, OK only dismisses the dialog.
                        if (finishOnOk && ctx instanceof Activity) {
                            ((Activity) ctx).finish();
                        }
                    }
                })
                .show();
    }

    // updateType 1: optional (Later closes it); 2: forced (no way past it but the store).
    public void showUpdateDialog(final Context ctx, final int updateType, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                .setTitle(R.string.utils_update_title)
                .setMessage(message)
                .setCancelable(updateType != 2)
                .setPositiveButton(R.string.utils_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + ctx.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(AdConstants.STORE_URL + ctx.getPackageName())));
                        }
                        // For a forced update the activity is closed once the store opens, so the
                        // app cannot be used without updating.
                        if (updateType == 2 && ctx instanceof Activity) {
                            ((Activity) ctx).finish();
                        }
                    }
                });
        // Any updateType other than 2 counts as optional here and gets the Later button.
        if (updateType != 2) {
            builder.setNegativeButton(R.string.utils_later, null);
        }
        builder.show();
    }
}

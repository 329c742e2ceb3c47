package com.norridor.beautycode.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Camera, album and crop intents for picking a picture, and the file, Uri and Bitmap helpers around them.
 */
public class PhotoUtils {

    /** Request code of the crop screen started by cropImageUri */
    public static final int REQUEST_CODE_CROP = 69;

    /**
     * Creates the folder when it is missing and returns its path.
     */
    public static String checkDirPath(String dirPath) {
        // Empty input returns "" and creates nothing; otherwise the path comes back as given.
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * 拍照：the camera writes the photo into the given file.
     */
    public static void takePicture(Activity activity, File file, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file's folder must be covered by the app's FileProvider paths, or getUriForFile
        // throws IllegalArgumentException on Android 7 and later.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(activity, Uri.fromFile(file)));
        // Lets the camera app write through the shared Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相册：the picked picture comes back as the result's data.
     */
    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪图片：crops orgUri with the aspect aspectX:aspectY into desUri; the result arrives with
     * REQUEST_CODE_CROP.
     */
    public static void cropImageUri(Activity activity, Uri orgUri, Uri desUri, int aspectX, int aspectY) {
        // This action is not part of the public SDK; when no app handles it,
        // startActivityForResult throws ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(shareUri(activity, orgUri), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        // With return-data false the crop is written to desUri instead of coming back in the
        // result intent.
        intent.putExtra("return-data", false);
        // desUri is passed as given, not through shareUri, so the caller supplies a Uri the crop
        // app can write to.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * File path of a picture Uri: a file Uri gives its path, a media Uri the file it stands for.
     */
    public static String getPath(Context context, Uri uri) {
        // A null scheme is taken as a bare file path.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Null when the provider returns no cursor or no row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Reads the picture behind a Uri (content, file, or a bare path); null when it can't be read.
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        try {
            // A Uri without scheme is opened as a file path; decodeStream gives null for data that
            // is not a picture.
            InputStream in = uri.getScheme() == null ? new FileInputStream(uri.getPath())
                    : context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The picture as JPEG bytes in Base64 text (one line), the form the server takes images in.
     */
    public static String bitmapStreamToBaseStringImg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100; NO_WRAP keeps the text on a single line with no breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Lets the media database know the file (or folder) changed, so the gallery shows it.
     */
    public static void updateFileFromDatabase(Context context, String filePath) {
        // No callback; the scan finishes in the background.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }

    // From Android 7 a file Uri may not be handed to another app: give a FileProvider Uri instead
    private static Uri shareUri(Context context, Uri uri) {
        // Below Android 7, or for a Uri that is not a file Uri, the Uri is returned unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || (uri.getScheme() != null && !"file".equals(uri.getScheme()))) {
            return uri;
        }
        // The authority must match the provider declared in the manifest as the package name plus
        // ".fileprovider".
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(uri.getPath()));
    }
}

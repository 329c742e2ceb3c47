/*
 * Tests the profile screens: taking or picking a photo, cropping and uploading it, showing it, and
 * saving a nickname. The photo flow is driven by hand. The test answers each permission request
 * itself, writes the files the camera and the cropper would produce, and returns their results
 * with receiveResult. The upload is checked through the saved header image address, which is
 * fetched to confirm the uploaded width. answerPermissions is package-visible and also serves
 * FeedbackListActivityTest.
 */
package com.norridor.beautycode.mineManager.controller;

import static com.norridor.beautycode.loginManager.controller.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTabHost;

import com.norridor.beautycode.R;
import com.norridor.beautycode.ServerTestBase;
import com.norridor.beautycode.mainManager.controller.MainActivity;
import com.norridor.huibase.Utils.CommonPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class PersonalActivityTest extends ServerTestBase {

    /** The host's answer to the last permission request: all granted (0) or all denied (-1). */
    static void answerPermissions(Activity a, boolean grant) {
        // Granting in the application's shadow too means a later permission check by the activity
        // also sees the permissions granted.
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        if (grant) shadowOf(a.getApplication()).grantPermissions(ask.requestedPermissions);
        int[] results = new int[ask.requestedPermissions.length];
        Arrays.fill(results, grant ? 0 : -1);
        // Called directly with the request's own code and permission names, so the activity can
        // match the answer to its request.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, results);
        idle();
    }

    /** The next screen the activity started for a result with this action (permission requests pass by). */
    private static Intent startedFor(Activity a, String action) {
        Intent i;
        // Entries are taken from the queue, not peeked, so every skipped one is consumed;
        // comparing with action.equals also copes with an intent that has no action.
        do i = shadowOf(a).getNextStartedActivityForResult().intent; while (!action.equals(i.getAction()));
        return i;
    }

    /** What the camera or the cropper writes: a red JPEG. */
    private static void writeRedImage(File file, int size) throws Exception {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        // Fills the pixels row by row, with x as i % size and y as i / size; for size 3, i = 4 is
        // pixel (1, 1).
        for (int i = 0; i < size * size; i++) image.setRGB(i % size, i / size, 0xFF0000);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "jpg", file);
    }

    private static boolean showsRed(ImageView view) {
        // A view with no drawable, or with one that is not a bitmap, counts as not red.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // JPEG compression shifts colours slightly, so the centre pixel only needs red above 200
        // and green below 50 rather than exactly 0xFF0000.
        return Color.red(pixel) > 200 && Color.green(pixel) < 50;
    }

    @Test
    public void cameraPhotoIsCroppedUploadedAndShownHereAndOnTheMeTab() throws Exception {
        signIn("13800000003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("我的");
        idle();
        tapAfterGuard(main.findViewById(R.id.llMine_head));
        // Peeked so it stays queued for next and can later carry PersonalActivity's result back to
        // MainActivity.
        Intent opened = shadowOf(main).peekNextStartedActivity();
        PersonalActivity personal = next(main, PersonalActivity.class);
        assertEquals("张顾问", text(personal, R.id.tvPersonal_nick));

        tap(personal, R.id.ivPersonal_photo);
        // Set before the denial, so the second tap finds the rationale flag on for the camera
        // permission.
        shadowOf(personal.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        answerPermissions(personal, false);
        assertEquals("权限不足", ShadowToast.getTextOfLatestToast());
        // asked again, the app explains first; this time the user allows
        tap(personal, R.id.ivPersonal_photo);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        answerPermissions(personal, true);
        tapAfterGuard(ShadowDialog.getLatestDialog().findViewById(R.id.photo_camera));

        Intent camera = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data, so the image must already be at this path when the
        // result arrives; its 300 pixels set it apart from the crop.
        writeRedImage(new File(Environment.getExternalStorageDirectory(), "image/photo.jpg"), 300);
        shadowOf(personal).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(personal).getNextStartedActivityForResult().intent;
        // The cropper's output goes to the Uri the activity passed as EXTRA_OUTPUT, so the test
        // writes its 120-pixel image there.
        writeRedImage(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 120);
        shadowOf(personal).receiveResult(crop, Activity.RESULT_OK, null);

        assertTrue(waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        String url = new CommonPreferences(personal).getUserHeaderImg();
        // The address must point at the local test server's avatars folder; a width of 120 when
        // read back shows the cropped file was uploaded, not the 300-pixel photo.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/avatars/1003-\\d+\\.jpg"));
        assertEquals(120, ImageIO.read(new URL(url)).getWidth());
        assertTrue(waitFor(() -> showsRed(personal.findViewById(R.id.ivPersonal_photo))));
        ImageView head = main.findViewById(R.id.ivMine_head);
        // The Me tab keeps its old picture until PersonalActivity's result reaches MainActivity,
        // and then it must show the new one.
        assertFalse(showsRed(head));
        shadowOf(main).receiveResult(opened, shadowOf(personal).getResultCode(), null);
        assertTrue(waitFor(() -> showsRed(head)));

        // from the gallery (the device's storage mounted), the picture picked goes to the cropper
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(personal, R.id.ivPersonal_photo);
        answerPermissions(personal, true);
        tapAfterGuard(ShadowDialog.getLatestDialog().findViewById(R.id.photo_gallery));
        Intent gallery = startedFor(personal, Intent.ACTION_PICK);
        // The picked file's name must still be the last path segment of the cropper's input after
        // passing through a file Uri.
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/picked#1.jpg");
        writeRedImage(picked, 200);
        shadowOf(personal).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(picked.getName(), startedFor(personal, "com.android.camera.action.CROP").getData().getLastPathSegment());

        // an upload that fails closes its dialog
        server.stop();
        tap(personal, R.id.ivPersonal_photo);
        answerPermissions(personal, true);
        tapAfterGuard(ShadowDialog.getLatestDialog().findViewById(R.id.photo_camera));
        // This time the camera result is returned at once; only the crop file is written before
        // the upload meets the stopped server.
        shadowOf(personal).receiveResult(shadowOf(personal).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        crop = shadowOf(personal).getNextStartedActivityForResult().intent;
        writeRedImage(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 120);
        shadowOf(personal).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(dialogShowing());
    }

    @Test
    public void nicknameIsCheckedKeptByTheServerAndShownOnTheProfile() throws Exception {
        signIn("13800000003");
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        tap(personal, R.id.llPersonal_nick);
        Intent opened = shadowOf(personal).peekNextStartedActivity();
        PersonalNameActivity name = next(personal, PersonalNameActivity.class);
        type(name, R.id.etPersonal_name, "");
        tap(name, R.id.tvPersonal_save);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(name, R.id.etPersonal_name, "小张");
        tap(name, R.id.tvPersonal_save);
        assertTrue(waitFor(name::isFinishing));
        // Returning the name screen's result updates the nickname label, and PersonalActivity sets
        // RESULT_OK for its own caller.
        shadowOf(personal).receiveResult(opened, shadowOf(name).getResultCode(), null);
        assertEquals("小张", text(personal, R.id.tvPersonal_nick));
        assertEquals(Activity.RESULT_OK, shadowOf(personal).getResultCode());
        // With the stored nickname cleared, signing in again must bring it back, so the server
        // kept the new name.
        new CommonPreferences(personal).saveNickName("");
        signIn("13800000003");
        assertEquals("小张", new CommonPreferences(personal).getUserNickName());

        // a save that fails closes its dialog and keeps the screen
        name = Robolectric.buildActivity(PersonalNameActivity.class).setup().get();
        // Built before the server stops, so only the save meets the failure and the screen must
        // stay open.
        server.stop();
        type(name, R.id.etPersonal_name, "张顾问");
        tap(name, R.id.tvPersonal_save);
        assertTrue(waitFor(() -> !dialogShowing()));
        assertFalse(name.isFinishing());
    }
}

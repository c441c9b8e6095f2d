/*
 * Tests Zongguan's static calls that pass through permission screens, picker, camera and crop
 * screens, share intents, package lookup and location. Each flow is driven by answering the next
 * started activity with receiveResult in the order the code starts them, then reading the JSON
 * given to the Lua handle through luaFunction. The @Before answers the storage request made at
 * launch, so each later request shows its own screen and getNextStartedActivity returns the one
 * under test. Helpers write real PNG files, and saved results are checked to be JPEGs within a
 * pixel limit.
 */
package com.sybero.rmm.ThirdSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sybero.rmm.AppTestBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** Zongguan's photo, device, share, package and location calls. */
public class ZongguanTest extends AppTestBase {
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /** The user refuses the storage screen that the start shows, so that later requests show their own. */
    @Before
    public void refuseStartPermission() {
        // The launch already asked for WRITE_EXTERNAL_STORAGE; answering it here takes that screen
        // off the queue.
        answer(DENIED, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void albumPhotoIsPickedCroppedAndSaved() throws Exception {
        String target = new File(activity.getFilesDir(), "album.jpg").getAbsolutePath();
        // Arguments are the target path, a limit of 2500 pixels, the crop flag and Lua handle 11.
        Zongguan.xiangceget(target, 2500, true, 11);
        // xiangceget asks for storage with request code 1, and only after the grant does the pick
        // screen start.
        grant(1, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.fromFile(writeImage(new File(activity.getCacheDir(), "picked.png")));
        // The picked file's URI is returned as the result's data and must reappear as the crop
        // intent's data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(picked, crop.getData());
        // With the flag true the crop asks for aspectX 1; the camera test passes false and gets 0.
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        answerCrop(crop);

        assertEquals("{\"result\":0,\"imgPath\":\"" + target + "\"}", luaFunction(11));
        // The 400x300 source has 120000 pixels, well above 2500, so the saved JPEG must have been
        // shrunk to at most 2500 pixels.
        assertSavedWithin(target, 2500);
    }

    @Test
    public void cameraPhotoIsCapturedThroughFileProviderCroppedAndSaved() throws Exception {
        String target = new File(activity.getFilesDir(), "camera.jpg").getAbsolutePath();
        // Camera capture asks for CAMERA with request code 2 and uses a limit of 1000000 pixels.
        Zongguan.getPhotoFromCamera(target, 1000000, false, 12);
        grant(2, Manifest.permission.CAMERA);

        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture output is a content URI under the FileProvider authority, not a file URI.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.rummy.express.in.fileprovide", output.getAuthority());
        // The capture answers with no data, so the crop must take its input from the same output
        // URI.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(output, crop.getData());
        assertEquals(0, crop.getIntExtra("aspectX", 0));
        answerCrop(crop);

        assertEquals("{\"result\":0,\"imgPath\":\"" + target + "\"}", luaFunction(12));
        // 1000000 is above the source's 120000 pixels, so this limit does not force any shrinking.
        assertSavedWithin(target, 1000000);
    }

    @Test
    @Config(shadows = StreamDecodedMedia.class)
    public void cancelledOrEmptyCropAnswersResult1() throws Exception {
        // Granting storage up front means no permission screen comes before the pick screen.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Zongguan.xiangceget(new File(activity.getFilesDir(), "x.jpg").getAbsolutePath(), 5000, false, 13);

        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Clearing the queue lets the null check below prove that a cancelled pick starts no crop
        // screen.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        Uri picked = Uri.fromFile(writeImage(new File(activity.getCacheDir(), "picked.png")));
        // The same pick intent is then answered OK, which starts a crop screen that is cancelled
        // in turn.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        // The cancelled crop answers result 1.
        assertEquals("{\"result\":1}", luaFunction(13));

        // A crop screen that answers OK but leaves its output file empty, which decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Zongguan.xiangceget(new File(activity.getFilesDir(), "x.jpg").getAbsolutePath(), 5000, false, 14);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        // The crop is answered OK without answerCrop, so nothing is written to its output file.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals("{\"result\":1}", luaFunction(14));
    }

    @Test
    public void deviceUuidIsStable() {
        Zongguan.getDeviceUUid(31);
        Zongguan.getDeviceUUid(32);
        JsonObject first = JsonParser.parseString(luaFunction(31)).getAsJsonObject();
        assertEquals(0, first.get("result").getAsInt());
        UUID.fromString(first.get("uuid").getAsString());
        // Both calls must answer equal JSON, so the uuid stays the same between calls.
        assertEquals(first, JsonParser.parseString(luaFunction(32)));
    }

    @Test
    public void sharesSendText() {
        // A direct share is an ACTION_SEND aimed at the given package with the text as EXTRA_TEXT.
        Zongguan.shareToPackage("com.whatsapp", "join me");
        Intent direct = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, direct.getAction());
        assertEquals("com.whatsapp", direct.getPackage());
        assertEquals("join me", direct.getStringExtra(Intent.EXTRA_TEXT));

        // nativeShare instead wraps the send intent in a chooser.
        Zongguan.nativeShare("play now");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("play now", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void inedlelTellsWhetherAPackageIsInstalled() {
        Zongguan.inedlel(activity.getPackageName(), 41);
        Zongguan.inedlel("com.not.installed", 42);
        // The app's own package answers true, with the name taken as the package name.
        assertEquals("{\"result\":true,\"name\":\"com.rummy.express\"}", luaFunction(41));
        assertEquals("{\"result\":false,\"name\":\"com.not.installed\"}", luaFunction(42));
    }

    @Test
    public void refusedLocationAnswersResult2() {
        Zongguan.getLocation(51);
        // getLocation asks for location with request code 3.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        answer(DENIED, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals("{\"result\":2,\"error\":\"refused\"}", luaFunction(51));
    }

    @Test
    public void grantedLocationAnswersTheMostPreciseFix() {
        Zongguan.getLocation(52);
        grant(3, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Granted, but with no fix known yet, the answer is result 1.
        assertEquals("{\"result\":1}", luaFunction(52));

        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The network fix has accuracy 50 and the GPS fix 5; the smaller value is the more
        // precise, so the answer carries latitude 3.5 and the longitude -3.5 from the GPS fix.
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 1.5, 50));
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 3.5, 5));
        Zongguan.getLocation(53);
        assertEquals("{\"latitude\":3.5,\"longitude\":-3.5,\"result\":0}", luaFunction(53));
    }

    /**
     * Checks the request code, grants the permissions on the application so later checks pass, and
     * then answers the screen.
     */
    private void grant(int requestCode, String... permissions) {
        assertEquals(requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        answer(GRANTED, permissions);
    }

    /** Answers the newest permission screen as the system does. */
    private void answer(int result, String... permissions) {
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, screen.getAction());
        // One result per requested permission, all of the same value.
        int[] results = new int[permissions.length];
        Arrays.fill(results, result);
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The crop screen writes its image where the crop intent says, then answers OK. */
    private void answerCrop(Intent crop) throws IOException {
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop's EXTRA_OUTPUT names the file the code later reads, so a real PNG is written
        // there before answering OK.
        writeImage(new File(output.getPath()));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
    }

    private static File writeImage(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each written image is 400x300, 120000 pixels, which sets the numbers the size limits
            // are compared with.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void assertSavedWithin(String path, int maxPixels) throws IOException {
        assertTrue(isJpeg(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // outWidth > 0 fails an undecodable file, and width times height must stay within the
        // limit.
        assertTrue(options.outWidth > 0 && options.outWidth * options.outHeight <= maxPixels);
    }

    /** Lets MediaStore's getBitmap decode the stream, where Robolectric's shadow answers a fixed bitmap. */
    @Implements(MediaStore.Images.Media.class)
    public static class StreamDecodedMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The reflector's @Direct call runs MediaStore's own getBitmap instead of
            // Robolectric's shadow answer.
            return reflector(MediaReflector.class).getBitmap(resolver, uri);
        }
    }

    @ForType(MediaStore.Images.Media.class)
    interface MediaReflector {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver resolver, Uri uri);
    }

    private static Location fix(String provider, double latitude, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        // The longitude is the latitude negated, so an answer with matching values shows both
        // fields came from the same fix.
        location.setLongitude(-latitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}

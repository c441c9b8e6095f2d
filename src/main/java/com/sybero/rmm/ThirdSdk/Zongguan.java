/*
 * Connects Lua scripts to Android services: picking or taking a photo, then cropping and resizing
 * it; reading the location; building a device id; sharing text; opening URLs; checking whether a
 * package is installed; and JavaScript hooks for a WebView. Lua handler ids sit in static fields
 * while an activity or permission request is pending. The host activity must forward
 * onActivityResult and onRequestPermissionsResult here, where the request code picks the next
 * step. Replies go back as JSON through callbackLuaFunc, which runs the Lua function on the GL
 * thread and then releases it, so each handler answers at most once. init must run first to set
 * the shared activity.
 */
package com.sybero.rmm.ThirdSdk;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.sybero.rmm.AppActivity;
import com.sybero.rmm.WebViewActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;

public class Zongguan {
    public static final int TAKE_PHOTO = 10086;
    public static final int CHOOSE_PHOTO = 10087;
    public static final int PIC_CROP = 10088;

    private static Zongguan instance = null;
    private static AppActivity appActivity = null;
    private static Uri tempPhotoUri;
    private static Uri tempCropUri;
    private static String tmpPhotoImgName = "_xda_tmp_img.jpg";
    private static String tmpCropName = "_xda_tmp_crop_img.jpg";
    /**
     * Stored by xiangceget or getPhotoFromCamera and read later by performCrop and savePhoto, once
     * the crop result arrives.
     */
    private static String retImgPath;
    private static float maxPixels;
    private static boolean isSquare;
    /**
     * Pending Lua handlers, with 0 meaning none. A positive value is released before it is
     * replaced, so the abandoned request never gets a reply.
     */
    private static int get_photo_handler;
    private static int get_location_handler;

    /**
     * Set in init and used by createHidePath and permission request code 4.
     */
    private static String hidePath;

    public static Zongguan getInstance() {
        if (instance == null)
            instance = new Zongguan();
        return instance;
    }

    public void init(AppActivity activity) {
        appActivity = activity;
        // The Google and Facebook helpers are set up here, so ExGoogle's static calls work only
        // after this init.
        ExFaceBook.getInstance().init(activity);
        ExGoogle.getInstance().init(activity);

        String encodedPackageName = Base64.encodeToString(appActivity.getPackageName().getBytes(), Base64.NO_WRAP);
        // The leading dot makes the folder name start with "." under the external storage root.
        hidePath = Environment.getExternalStorageDirectory() + "/." + encodedPackageName + "/";
        createHidePath();
    }

    static private void createHidePath() {
        // Without the write permission, the folder is created later in onRequestPermissionsResult
        // under request code 4.
        if (ContextCompat.checkSelfPermission(appActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(appActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);

        } else {
            File file = new File(hidePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    private static void openAlbum() {
        // The pick result returns with CHOOSE_PHOTO, and onActivityResult passes the chosen URI to
        // performCrop.
        Intent intent = new Intent("android.intent.action.PICK",
                null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        appActivity.startActivityForResult(intent, CHOOSE_PHOTO);
    }

    private static void openCamera() {
        // Any earlier capture is deleted so the camera writes into a fresh file at a fixed name in
        // the external cache.
        File outputImage = new File(appActivity.getExternalCacheDir(), tmpPhotoImgName);
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // From API 24 a file URI may not be passed to another app, so a FileProvider content URI
        // is used instead.
        if (Build.VERSION.SDK_INT < 24) {
            tempPhotoUri = Uri.fromFile(outputImage);
        } else {
            tempPhotoUri = FileProvider.getUriForFile(appActivity, "com.rummy.express.in.fileprovide", outputImage);
        }

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempPhotoUri);
        // tempPhotoUri is kept in a static field because the camera result intent does not carry
        // it; onActivityResult crops from it.
        appActivity.startActivityForResult(intent, TAKE_PHOTO);
    }

    public static void xiangceget(String retImgPath, float maxPixels, boolean isSquare, int getPhotoHandler) {
        if (get_photo_handler > 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(get_photo_handler);
        }
        get_photo_handler = getPhotoHandler;
        Zongguan.retImgPath = retImgPath;
        Zongguan.maxPixels = maxPixels;
        Zongguan.isSquare = isSquare;
        // If the permission is missing, the request stays pending. onRequestPermissionsResult case
        // 1 opens the album once permission is granted; a refusal sends nothing to Lua.
        if (ContextCompat.checkSelfPermission(appActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(appActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        } else {
            openAlbum();
        }
    }
    public static void getPhotoFromCamera(String retImgPath, float maxPixels, boolean isSquare, int getPhotoHandler) {
        if (get_photo_handler > 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(get_photo_handler);
        }
        get_photo_handler = getPhotoHandler;
        Zongguan.maxPixels = maxPixels;
        Zongguan.isSquare = isSquare;
        Zongguan.retImgPath = retImgPath;

        // As with the album, a missing camera permission defers openCamera to
        // onRequestPermissionsResult case 2, with no reply on refusal.
        if (ContextCompat.checkSelfPermission(appActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(appActivity, new String[]{Manifest.permission.CAMERA}, 2);
        } else {
            openCamera();
        }
    }

    /**
     * Camera and album results go on to cropping, and the crop result is saved and reported. The
     * Google code goes to ExGoogle, and every other code goes to the Facebook callback manager. A
     * cancelled camera or album step sends nothing to Lua and leaves the handler stored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                performCrop(tempPhotoUri);
            }

        } else if (requestCode == CHOOSE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                performCrop(uri);
            }
        } else if (requestCode == PIC_CROP) {
            // The reply is result 0 with imgPath only when the crop returned OK and savePhoto
            // wrote the file. Every other case, including a cancelled crop, sends result 1.
            JsonObject jsonObj = new JsonObject();
            if(resultCode == Activity.RESULT_OK)
            {
                if (savePhoto(tempCropUri, retImgPath))
                {
                    jsonObj.addProperty("result", 0);
                    jsonObj.addProperty("imgPath", retImgPath);
                    callbackLuaFunc(get_photo_handler, jsonObj);
                    get_photo_handler = 0;
                    return;
                }
            }
            jsonObj.addProperty("result", 1);
            callbackLuaFunc(get_photo_handler, jsonObj);
            get_photo_handler = 0;
        } else if (requestCode == ExGoogle.RC_GET_TOKEN) {
            ExGoogle.getInstance().onGetToken(data);
        } else {
            ExFaceBook.getInstance().callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    void performCrop(Uri uri) {
        // This needs an app that handles the crop action. The aspect extras are set only for
        // square crops; otherwise no ratio is requested.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("noFaceDetection", true);
        if (isSquare) {
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
        }
        cropIntent.setDataAndType(uri, "image/*");

        File outputImage = new File(appActivity.getExternalCacheDir(), tmpCropName);
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The crop output uses a plain file URI, kept in tempCropUri so savePhoto can read it
        // after PIC_CROP returns.
        tempCropUri = Uri.fromFile(outputImage);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempCropUri);
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        appActivity.startActivityForResult(cropIntent, PIC_CROP);
    }

    /**
     * Decodes the image at uri, shrinks it to at most maxPixels pixels while keeping its aspect
     * ratio, and writes it as JPEG quality 80 to filePath, replacing any existing file. It returns
     * false for a null uri, a null bitmap or an I/O failure.
     */
    boolean savePhoto(Uri uri, String filePath) {
        if (uri == null)
            return false;

        File imgFile = new File(filePath);
        if (imgFile.exists()) {
            imgFile.delete();
        }

        try {
            imgFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try (FileOutputStream output = new FileOutputStream(imgFile)) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(appActivity.getContentResolver(), uri);
                if (bitmap == null)
                    return false;
                int sourceWidth = bitmap.getWidth();
                int sourceHeight = bitmap.getHeight();
                float pixels = sourceWidth * sourceHeight;
                // The scale applies per side, so it is the square root of the area ratio. For
                // example, maxPixels 1000000 and a 2000x2000 image give 0.25, then 0.5, which
                // produces 1000x1000.
                float scale = maxPixels / pixels;
                scale = (float) Math.sqrt(scale);
                // 缩放大小
                float resizeBmpScale = 1;
                // An image already within maxPixels gets a scale of 1 or more and is kept at its
                // size, never enlarged.
                if (scale < 1) {
                    resizeBmpScale = scale;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(resizeBmpScale, resizeBmpScale); //长和宽放大缩小的比例
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, sourceWidth, sourceHeight, matrix, true);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);

                output.flush();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void getDeviceUUid(int getUUIDHandler) {
        final String androidId = Settings.Secure.getString(appActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        /*有可能某ROM或某些情况下拿到的androidId 为 null*/
        String finalId = androidId == null ? "" : androidId;
        // The UUID takes the ANDROID_ID hash as its most significant 64 bits. The serial hash,
        // shifted left 32, forms the least significant 64 bits, so the lowest 32 bits are always
        // zero. A null ANDROID_ID is replaced by an empty string before hashing, and the result is
        // always 0.
        String serial = android.os.Build.SERIAL;

        /*使用以上两个ID 构造出一个UUID*/
        UUID uuid = new UUID(finalId.hashCode(), (long) serial.hashCode() << 32);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("result", 0);
        jsonObj.addProperty("uuid", uuid.toString());

        Zongguan.callbackLuaFunc(getUUIDHandler, jsonObj);
    }

    public static void shareToPackage(String pkgName, String str) {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);// 设置分享行为
        share_intent.putExtra(Intent.EXTRA_TEXT, str);// 分享的内容
        share_intent.setType("text/plain");// 设置分享内容的类型

        try {
            // setPackage limits the share to that one app. If it is missing, startActivity throws
            // ActivityNotFoundException, which is only logged, and nothing is reported.
            share_intent.setPackage(pkgName);
            appActivity.startActivity(share_intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public static void nativeShare(String str) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, str);
        i.setType("text/plain");
        // The chooser lists every app that accepts plain text.
        appActivity.startActivity(Intent.createChooser(i, "Share With"));
    }

    public static void openURL(String url) {
        // Any failure, such as no app able to open the URL, is swallowed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            appActivity.startActivity(intent);
        } catch (Exception e) {
        }
    }
    public static void inedlel(final String name,int installedHandler){
        boolean installed=false;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, and the empty
            // catch turns that into installed = false.
            PackageInfo packageInfo = appActivity.getPackageManager().getPackageInfo(name,0);
            if(packageInfo==null){
                Log.i("cocos2d-x", "sina - weibo  not  install!!!");
            }else{
                Log.i("cocos2d-x", "sina - weibo install!!!");
                installed=true;
            }
        } catch (Exception e) {
        }
        JsonObject jsonObj = new JsonObject();
        // Unlike the other replies, result here is a boolean rather than a numeric status.
        jsonObj.addProperty("result", installed);
        jsonObj.addProperty("name", name);
        Zongguan.callbackLuaFunc(installedHandler, jsonObj);

    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // These codes match those passed to requestPermissions in this class: 1 album, 2 camera, 3
        // location, 4 hidden folder.
        switch (requestCode) {
            // Only the first grant result is checked. A refusal leaves the photo handler stored
            // and sends no reply.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                }
                break;
            }
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;
            }
            // A refusal answers Lua with result 2 and error "refused". On a grant,
            // getLastKnownLocation checks both location permissions again before reading.
            case 3: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLastKnownLocation();
                }
                else {
                    JsonObject jsonObj = new JsonObject();
                    jsonObj.addProperty("result", 2);
                    jsonObj.addProperty("error", "refused");
                    callbackLuaFunc(get_location_handler, jsonObj);
                    get_location_handler = 0;
                }
                break;
            }
            case 4: {
                // Folder creation is attempted whatever the grant outcome.
                File file = new File(hidePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                break;
            }

            default:
                break;
        }
    }

    public static void getLocation(int getLocationHandler) {
        // Releasing the earlier handler means a location request still pending is dropped without
        // a reply.
        if (get_location_handler > 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(get_location_handler);
        }
        get_location_handler = getLocationHandler;
        getLastKnownLocation();
    }

    private static void getLastKnownLocation() {
        List<String> permissionsToRequest = new ArrayList<String>();
        // Both fine and coarse permissions are required. Any missing ones are requested together
        // under code 3, and the lookup resumes in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(appActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ActivityCompat.checkSelfPermission(appActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (permissionsToRequest.size() == 0) {
            LocationManager lm = (LocationManager) appActivity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are read. Among their cached fixes, the one with the smallest
            // accuracy radius wins; for example, a 10 m fix beats a 50 m one.
            List<String> providers = lm.getProviders(true);
            Location bestLocation = null;
            for (String provider : providers) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (bestLocation == null || (l.getAccuracy() < bestLocation.getAccuracy()))) {
                    bestLocation = l;
                }
            }

            // If no provider had a cached fix, one more provider is chosen by coarse, low-power
            // criteria and its last fix is read.
            if (bestLocation == null) {
                Criteria hdCriteria = new Criteria();
                hdCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
                hdCriteria.setAltitudeRequired(false);
                hdCriteria.setBearingRequired(false);
                hdCriteria.setCostAllowed(true);
                hdCriteria.setPowerRequirement(Criteria.POWER_LOW);

                String provider = lm.getBestProvider(hdCriteria, true);
                if (!TextUtils.isEmpty(provider)) {
                    bestLocation = lm.getLastKnownLocation(provider);
                }

            }

            JsonObject jsonObj = new JsonObject();
            // Result 1 means no fix was available, and result 0 carries latitude and longitude.
            if (bestLocation == null) {
                jsonObj.addProperty("result", 1);
            } else {
                jsonObj.addProperty("latitude", bestLocation.getLatitude());
                jsonObj.addProperty("longitude", bestLocation.getLongitude());
                jsonObj.addProperty("result", 0);
            }

            callbackLuaFunc(get_location_handler, jsonObj);
            get_location_handler = 0;
        } else {
            ActivityCompat.requestPermissions(appActivity,
                    permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                    3);
        }
    }

    public static void callbackLuaFunc(final int luaFuncHandler, final JsonObject jsonObj) {
        // A handler id of 0 or less means no Lua listener, so the reply is dropped.
        if (luaFuncHandler <= 0)
            return;

        // Lua runs on the Cocos2d-x GL thread, so the call is posted there. The function is
        // released right after it runs, so a handler id is called at most once.
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncHandler, jsonObj.toString());
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Works the same as the JsonObject overload, for callers that already hold a serialized JSON
     * string.
     */
    public static void callbackLuaFunc(final int luaFuncHandler, final String jsonStr) {
        if (luaFuncHandler <= 0)
            return;

        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncHandler, jsonStr);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Methods marked JavascriptInterface can be called by page scripts in a WebView this object is
     * added to, and each one forwards to the matching native helper.
     */
    public static class JSInterface {
        @JavascriptInterface
        public void facebookShare(final String strLink, final String unionUrl) {
            ExFaceBook.fb_forshare(0, strLink, unionUrl);
        }

        @JavascriptInterface
        public void whatsappShare(String url) {
            shareToPackage("com.whatsapp", url);
        }

        @JavascriptInterface
        public void nativeShare(String url) {
            Zongguan.nativeShare(url);
        }

        @JavascriptInterface
        public void closeWebView(String nonRefreshHome) {
            WebViewActivity.exit(nonRefreshHome);
        }

        @JavascriptInterface
        public void appsFlyer_Report(String eventName, String value) throws JSONException {
            ExAppsFlyer.zepdlrepei(eventName, value);
        }

        @JavascriptInterface
        public void FBlogEvent(String eventName, String value) {
            ExFaceBook.logEvent(eventName, value);
        }
    }
}

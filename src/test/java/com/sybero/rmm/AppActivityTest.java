/*
 * Drives the host activity through Robolectric: deep-link intents delivered to the running
 * activity, the static Lua-callback, clipboard and orientation helpers, and image compression to a
 * file. Results are read back from the Lua bridge lines that AppTestBase.lua() collects, from the
 * static webqueryString field, from the requested orientation, or from the written file's header.
 */
package com.sybero.rmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** The host activity's own events and static helpers. */
public class AppActivityTest extends AppTestBase {
    @Test
    public void deepLinkSendsQueryToLuaGlobal() {
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        // A MAIN intent carries no data and must write nothing to Lua; an empty log here also
        // makes get(0) below the line that the view intent produced.
        assertTrue(lua().isEmpty());

        // The %20 in club is expected decoded as "a b" in its own member, while _orgString keeps
        // the link exactly as given.
        String link = "rummy://open/room?roomid=12&club=a%20b";
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));

        String line = lua().get(0);
        assertTrue(line, line.startsWith("global onLaunchSchemeParam <- "));
        // The JSON payload follows the " <- " separator, and +4 skips that separator's four
        // characters.
        JsonObject json = JsonParser.parseString(line.substring(line.indexOf(" <- ") + 4)).getAsJsonObject();
        assertEquals(link, json.get("_orgString").getAsString());
        assertEquals("12", json.get("roomid").getAsString());
        assertEquals("a b", json.get("club").getAsString());
        assertEquals("open", json.get("_auth").getAsString());
        assertEquals("/room", json.get("_path").getAsString());
    }

    @Test
    public void callBackGlobalLuaCallsTheGlobal() {
        WodTool.CallBackGlobalLua("onPayBack", "{\"ok\":1}");
        assertEquals("global onPayBack <- {\"ok\":1}", lua().get(0));
    }

    @Test
    public void webQueryStringFollowsIntentRules() {
        // webqueryString is static and outlives a test, so it is reset first to keep an earlier
        // value from passing the check.
        AppActivity.webqueryString = "";
        Intent backInfo = new Intent().putExtra("backinfo", "roomid=1");
        activity.readWebQuery(backInfo);
        assertEquals("roomid=1", AppActivity.webqueryString);
        // Once backinfo has been read, the activity's own intent must no longer carry that extra.
        assertTrue(activity.getIntent().getStringExtra("backinfo") == null);

        activity.readWebQuery(new Intent(Intent.ACTION_VIEW, Uri.parse("qianshoupaohuzi://com.jiahe.paohuzi/joinRoom?roomid=5&x=1")));
        assertEquals("roomid=5&x=1", AppActivity.webqueryString);

        activity.readWebQuery(new Intent(Intent.ACTION_VIEW, Uri.parse("qianshoupaohuzi://com.jiahe.paohuzi/open?type=1&roomid=12&clubID=7")));
        // On the open path type is dropped and roomid and clubID are kept:
        // type=1&roomid=12&clubID=7 becomes roomid=12&clubID=7.
        assertEquals("roomid=12&clubID=7", AppActivity.webqueryString);

        activity.readWebQuery(new Intent(Intent.ACTION_VIEW, Uri.parse("qianshoupaohuzi://com.jiahe.paohuzi/open?type=1")));
        // With no roomid in the query the expected text is the literal "roomid=null".
        assertEquals("roomid=null", AppActivity.webqueryString);

        // A link with another scheme and host must not produce roomid=9; the value expected
        // afterwards is still roomid=null.
        activity.readWebQuery(new Intent(Intent.ACTION_VIEW, Uri.parse("other://example.com/joinRoom?roomid=9")));
        assertEquals("roomid=null", AppActivity.webqueryString);
    }

    @Test
    public void orientationSwitches() {
        AppActivity.gaibianlandscape();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        AppActivity.gaibianportrait();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void clipboardCopiesAndPastes() {
        assertEquals("", WodTool.getPasteboardString());
        // fuzhidaoJQB and setclipsededt both answer true and each overwrites what the pasteboard
        // held before.
        assertTrue(WodTool.fuzhidaoJQB("invite 42"));
        assertEquals("invite 42", WodTool.getPasteboardString());
        assertTrue(AppActivity.setclipsededt("room 7"));
        assertEquals("room 7", WodTool.getPasteboardString());
    }

    @Test
    public void compressPixelStrWritesSubsampledJpeg() throws Exception {
        File source = new File(activity.getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A sample factor of 4 on the 200x100 source gives 200/4 = 50 by 100/4 = 25, written under
        // the files directory with the given name, whose full path is returned.
        String path = AppActivity.compressPixelStr(source.getAbsolutePath(), 4, "small.jpg");

        assertEquals(new File(activity.getFilesDir(), "small.jpg").getAbsolutePath(), path);
        assertTrue(isJpeg(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header's size into the options, so no pixels are
        // decoded for the size check.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals(50, options.outWidth);
        assertEquals(25, options.outHeight);
    }
}

/*
 * Opens WebViewActivity through WodTool.dakaiwangluotu, builds it from the intent that call
 * started, and reaches the page's script interface through the WebView's shadow. Closing from
 * script must answer the luaCallback handle and finish the page, and a paramStr that is not JSON
 * must only be logged.
 */
package com.sybero.rmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sybero.rmm.ThirdSdk.Zongguan;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The web page opened from Lua, its script interface, and its close. */
public class WebViewActivityTest extends AppTestBase {
    /**
     * Asserts the started intent targets WebViewActivity before building it from that intent, so
     * paramStr and luaCallback reach onCreate as extras.
     */
    private WebViewActivity openPage(String paramStr, int luaCallback) {
        WodTool.dakaiwangluotu(paramStr, luaCallback);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebView webView(WebViewActivity page) {
        // onCreate makes the WebView the content view, so it is the only child, at index 0, of the
        // content frame.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void pageLoadsAndClosesBackToLua() {
        WebViewActivity page = openPage("{\"url\":\"https://example.com/event\"}", 91);
        WebView view = webView(page);
        assertEquals("https://example.com/event", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());

        Zongguan.JSInterface js = (Zongguan.JSInterface) shadowOf(view).getJavascriptInterface("android");
        // luaFunction idles the main looper before reading, so work posted to the UI thread has
        // run before the checks below.
        js.closeWebView("1");

        assertEquals("1", luaFunction(91));
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageScriptReachesShareAndEvents() throws Exception {
        WebViewActivity page = openPage("{\"url\":\"https://example.com/share\"}", 92);
        Zongguan.JSInterface js = (Zongguan.JSInterface) shadowOf(webView(page)).getJavascriptInterface("android");

        js.whatsappShare("https://example.com/invite");
        // whatsappShare starts a send intent aimed at the package that shareToPackage also uses.
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());
        js.appsFlyer_Report("af_share", "{\"n\":1}");
        // As in ExAppsFlyerTest the event is read from index 1, and the number 1 is tracked as an
        // Integer.
        assertEquals("event af_share {n=1 (Integer)}", logs("AppsFlyer").get(1));
        js.FBlogEvent("share", "");
        // An empty params string logs the event name with no params part.
        assertEquals("event share", logs("AppEventsLogger").get(0));
    }

    @Test
    public void paramStrThatIsNotJsonIsLogged() {
        WebViewActivity page = openPage("no json", 93);
        // Non-JSON paramStr makes the JSONObject constructor throw, so loadUrl never runs and only
        // the "init err:" line is logged under "web".
        assertEquals(null, shadowOf(webView(page)).getLastLoadedUrl());
        assertTrue(logs("web").get(0).startsWith("init err:"));
    }
}

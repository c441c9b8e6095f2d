/*
 * Connects Facebook login, link sharing and app-event logging to Lua through one lazily created
 * instance. init must run with the activity first. Its registerCallback step builds the callback
 * manager, the share dialog and the login and share callbacks, and login and event logging also
 * use the stored activity. Lua passes function handles that wait in the static fields
 * log_in_handler and share_handler. Each reported outcome sends JSON with result 0 for success, 1
 * for cancel or 2 for error through Zongguan.callbackLuaFunc and then resets the handle to 0. A
 * new login or share first releases a handle still waiting from the previous one.
 */
package com.sybero.rmm.ThirdSdk;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.sybero.rmm.AppActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ExFaceBook {
    private static final String TAG = "MyFaceBook";
    private static ExFaceBook fbInstance = null;

    public static ExFaceBook getInstance(){
        if (fbInstance == null) {
            fbInstance = new ExFaceBook();
        }
        return fbInstance;
    }

    private AppActivity mActivity = null;
    private ShareDialog shareDialog = null;
    /**
     * The SDK delivers login and share results to the callbacks registered below only when
     * activity results are passed to this manager's onActivityResult.
     */
    public CallbackManager callbackManager = null;
    /**
     * Computed once in registerCallback, so fb_forshare does not see later changes.
     */
    private boolean canPresentShareDialog = false;
    private FacebookCallback<Sharer.Result> shareCallback = null;

    public void init(AppActivity context)
    {
        mActivity = context;

        try {
            // Exceptions are only printed. If registration throws partway, the fields set after
            // that point stay null.
            registerCallback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerCallback() {
        // An existing manager is reused, so calling init again registers the new callbacks on the
        // same manager.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        AccessToken token = loginResult.getAccessToken();
                        // A null or expired token sends nothing to Lua, and log_in_handler stays
                        // set until the next fb_login releases it.
                        if(null != token && !token.isExpired()){
                            String tokenId = token.getToken();
                            String userId = token.getUserId();
                            Log.i(TAG, "UserID:" + userId);

                            JsonObject ret = new JsonObject();
                            ret.addProperty("result", 0);
                            ret.addProperty("token", tokenId);
                            ret.addProperty("userId", userId);
                            Zongguan.callbackLuaFunc(log_in_handler, ret);
                            log_in_handler = 0;
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.i(TAG, "Request canCel");

                        JsonObject ret = new JsonObject();
                        ret.addProperty("result", 1);
                        Zongguan.callbackLuaFunc(log_in_handler, ret);
                        log_in_handler = 0;
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        String err = exception.getMessage();
                        Log.i(TAG, "Request error" + err);

                        JsonObject ret = new JsonObject();
                        ret.addProperty("result", 2);
                        ret.addProperty("error", err);
                        Zongguan.callbackLuaFunc(log_in_handler, ret);
                        log_in_handler = 0;
                    }
                });

        shareDialog = new ShareDialog(mActivity);
        shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                String postId = result.getPostId();
                JsonObject ret = new JsonObject();
                // A successful share without a post id is reported as result 2 with no error text.
                if (postId != null) {
                    ret.addProperty("result", 0);
                } else {
                    ret.addProperty("result", 2);
                }
                Zongguan.callbackLuaFunc(share_handler, ret);
                share_handler = 0;
            }

            @Override
            public void onCancel() {
                JsonObject ret = new JsonObject();
                ret.addProperty("result", 1);
                Zongguan.callbackLuaFunc(share_handler, ret);
                share_handler = 0;
            }

            @Override
            public void onError(FacebookException error) {
                String err = error.getMessage();
                JsonObject ret = new JsonObject();
                ret.addProperty("result", 2);
                ret.addProperty("error", err);
                Zongguan.callbackLuaFunc(share_handler, ret);
                share_handler = 0;
            }
        };

        shareDialog.registerCallback(callbackManager, shareCallback);
    }

    // 检查是否有发布权限
    private static boolean hasPublishPermission() {
        return AccessToken.isCurrentAccessTokenActive() &&
                AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions");
    }

    static int luaFuncHandler = 0;
    // 登录回调  lua
    private static int log_in_handler = 0;
    static void fb_login(int funcHandler) {
        // 0 marks that no handle is waiting, so only a handle left from an unfinished earlier
        // login is released here.
        if(log_in_handler > 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(log_in_handler);
        }
        log_in_handler = funcHandler;
        final AccessToken token = AccessToken.getCurrentAccessToken();
        // A cached token that has not expired short-circuits login, as onSuccess checks.
        if(null != token && !token.isExpired()){
            String tokenId = token.getToken();
            String userId = token.getUserId();
            Log.i(TAG, "UserID:" + userId);

            JsonObject ret = new JsonObject();
            ret.addProperty("result", 0);
            ret.addProperty("token", tokenId);
            ret.addProperty("userId", userId);
            Zongguan.callbackLuaFunc(log_in_handler, ret);
            log_in_handler = 0;
            return;
        }

        // Otherwise the SDK login flow opens asking only for email. Its outcome reaches Lua later
        // through the login callback set in registerCallback.
        LoginManager.getInstance().logInWithReadPermissions(getInstance().mActivity, Arrays.asList(
                "email"));
    }

    //登出  lua
    static void fb_lognout()
    {
        // Clears the SDK login state only. No Lua callback is made, and a waiting log_in_handler
        // is kept.
        LoginManager.getInstance().logOut();
    }

    private static int share_handler = 0;
    public static void fb_forshare(int functionHandle, String quote, String linkString) {
        if(share_handler > 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(share_handler);
        }
        share_handler = functionHandle;

        final Profile profile = Profile.getCurrentProfile();

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        // An empty quote or link is left unset on the builder instead of being set to "".
        if (quote.length() > 0) {
            builder.setQuote(quote);
        }
        if (linkString.length() > 0) {
            builder.setContentUrl(Uri.parse(linkString));
        }
        ShareLinkContent content = builder.build();
        // The order is: the share dialog if it could be shown at init, then a direct API share for
        // a logged-in profile with publish_actions, and otherwise an immediate "noPermission"
        // error. The first two report later through shareCallback.
        if (getInstance().canPresentShareDialog) {
            // Show the Facebook Content Dialog
            getInstance().shareDialog.show(content);
        } else if (profile != null  && hasPublishPermission()) {
            // The user is logged in and has the permission it needs
            ShareApi.share(content, getInstance().shareCallback);
        } else {
            // no permission to share
            JsonObject ret = new JsonObject();
            ret.addProperty("result", 2);
            ret.addProperty("error", "noPermission");
            Zongguan.callbackLuaFunc(share_handler, ret);
            share_handler = 0;
        }
    }

    //统计事件 lua
    public static void logEvent(String eventName) {
        // A new logger is created from the stored activity on every call.
        AppEventsLogger logger = AppEventsLogger.newLogger(getInstance().mActivity);
        logger.logEvent(eventName);
    }
    public static void logEvent(String eventName, double value) {
        AppEventsLogger logger = AppEventsLogger.newLogger(getInstance().mActivity);
        logger.logEvent(eventName, value);
    }
    public static void logEvent(String eventName, String paramsJson) {
        // An empty paramsJson falls back to the overload without parameters.
        if (paramsJson.length() == 0) {
            logEvent(eventName);
            return;
        }

        // Every value is stored as a string, for example {"level":3,"mode":"a"} gives level "3"
        // and mode "a".
        JsonObject obj = JsonParser.parseString(paramsJson).getAsJsonObject();
        Bundle params = new Bundle();
        for (String key: obj.keySet()) {
            params.putString(key, obj.get(key).getAsString());
        }

        AppEventsLogger logger = AppEventsLogger.newLogger(getInstance().mActivity);
        logger.logEvent(eventName, params);
    }
    public static void logEvent(String eventName, double value, String paramsJson) {
        // Uses the same string conversion as the overload above, with value sent alongside the
        // parameters.
        JsonObject obj = JsonParser.parseString(paramsJson).getAsJsonObject();
        Bundle params = new Bundle();
        for (String key: obj.keySet()) {
            params.putString(key, obj.get(key).getAsString());
        }

        AppEventsLogger logger = AppEventsLogger.newLogger(getInstance().mActivity);
        logger.logEvent(eventName, value, params);
    }

    //事件统计 玩家完成了某项教程 lua
    public static void fb_eac_ented_toru(String content, String content_id, boolean isSuccess) {
        AppEventsLogger aelLogger = AppEventsLogger.newLogger(getInstance().mActivity);
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, content_id);
        // The boolean is sent as the integer 1 or 0.
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, isSuccess ? 1 : 0);
        aelLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, params);
    }
    //支付成功 lua
    public static void logPurchase(float price) {
        AppEventsLogger logger = AppEventsLogger.newLogger(getInstance().mActivity);
        // The currency is always the one for locale hi_IN, the Indian rupee, whatever price is
        // passed.
        Currency currency = Currency.getInstance(new Locale("hi", "IN"));
        // new BigDecimal(float) keeps the exact binary value, so 9.99f is logged as
        // 9.9899997711181640625.
        logger.logPurchase(new BigDecimal(price), currency);
    }
    //注册完成 lua
    public static void fb_eac_entve_reig(String register_method) {
        AppEventsLogger logger = AppEventsLogger.newLogger(getInstance().mActivity);
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, register_method);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
    }
    //等级 lua
    public static void fb_fejekkw__level(String text) {
        AppEventsLogger logger = AppEventsLogger.newLogger(getInstance().mActivity);
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, text);
        logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
    }

}

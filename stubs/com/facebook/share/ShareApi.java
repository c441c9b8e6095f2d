/*
 * Stand-in for the Facebook SDK's ShareApi, which posts straight to Facebook's Graph API.
 * There is no server to post to here, so every share answers onError.
 */
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

public class ShareApi {
    public static void share(ShareLinkContent content, FacebookCallback<Sharer.Result> callback) {
        callback.onError(new FacebookException("ShareApi has no server to post to"));
    }
}

/*
 * Plain stand-in for the Umeng social sign-in service, which no registry serves: only the members that
 * BindAdapter calls. It signs in to no platform; it keeps which platforms are authorized.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {

    private static final int STATUS_OK = 200;
    private static final int STATUS_NOT_AUTHORIZED = 40000;

    /** uid of each authorized platform */
    private final Map<SHARE_MEDIA, String> mAuthorized = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);

    /** Authorizes the platform (the user's consent is taken as given) and answers its uid. */
    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        String uid = UUID.randomUUID().toString();
        mAuthorized.put(platform, uid);
        Bundle value = new Bundle();
        value.putString("uid", uid);
        listener.onComplete(value, platform);
    }

    /** Answers the profile of an authorized platform, or null info when it isn't authorized. */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        String uid = mAuthorized.get(platform);
        if (uid == null) {
            listener.onComplete(STATUS_NOT_AUTHORIZED, null);
        } else {
            Map<String, Object> info = new HashMap<String, Object>();
            info.put("uid", uid);
            info.put("screen_name", platform.name().toLowerCase() + "_" + uid.substring(0, 8));
            listener.onComplete(STATUS_OK, info);
        }
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        listener.onComplete(mAuthorized.remove(platform) != null ? STATUS_OK : STATUS_NOT_AUTHORIZED,
                new SocializeEntity());
    }
}

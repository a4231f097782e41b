/*
 * Plain stand-in for the Umeng social sign-in service, which no registry serves: only the members that
 * BindAdapter calls. It signs in to no platform; it keeps which platforms are authorized.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, TENCENT
}

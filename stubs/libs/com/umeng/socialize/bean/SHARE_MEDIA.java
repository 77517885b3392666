// Stand-in for Umeng share's platform names (not served); only the two WeChat targets are used.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}

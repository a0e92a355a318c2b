// Stand-in for com.xiaomi.channel.commonutils.android.Region (Xiaomi Mi push SDK, not served
// here): the Mi push data centre.
package com.xiaomi.channel.commonutils.android;

public enum Region {
    China,
    Global,
    Europe,
    Russia,
    India
}

// Stand-in for NetEase NIM's StatusBarNotificationConfig (com.netease.nimlib:basesdk, native code): the notification
// settings Qiyu is given; the app keeps the defaults.
package com.netease.nimlib.sdk

class StatusBarNotificationConfig

/*
 * Extension helpers for AppActivity that show a permission rationale dialog, open the app's
 * settings screen, and check required text, with no dialog or toast once the activity is finishing
 * or destroyed.
 */
@file:JvmName("AppActivityKt")

package com.valtatix.biaoyin.arch.base

import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.extension.openAppDetail

import permissions.dispatcher.PermissionRequest

/**
 * 权限的 Rationale
 */
fun AppActivity.permissionRationale(request: PermissionRequest, hint: String) {
    if (isDestroy) {
        return
    }
    // Positive continues the permission request, negative cancels it.
    showDialog(hint, positive = {
        request.proceed()
    }, negative = {
        request.cancel()
    })
}

/**
 * 打开设置页面
 */
fun AppActivity.openAppDetail(hint: String) {
    if (isDestroy) {
        return
    }
    toast(hint)
    openAppDetail()
}

/***
 * 非空校验
 */
fun AppActivity.checkEmpty(text: String?, hint: String): Boolean {
    // Both null and "" count as empty and return true after the toast, while whitespace-only text
    // passes.
    if (text?.isNotEmpty() != true)
    {
        toast(hint)
        return true
    }
    return false
}

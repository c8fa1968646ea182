package com.valtatix.biaoyin.data.source.api

/**
 * 认证请求的返回对象
 */
class AuthResponse(val memberVerifiedId: Long?)

/*
 * Response body holding a list of AuthInfo entries that may be null.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.AuthInfo

class AuthListResponse(val list: List<AuthInfo>?)

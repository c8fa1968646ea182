/*
 * Spreadsheet extensions, activity request codes, user-facing Chinese hint messages and a comma
 * separator, shared as top-level constants across the app.
 */
package com.valtatix.biaoyin.data

/**
 * Both extensions include the leading dot, so each can be compared against the end of a file name
 * as it stands.
 */
const val XLS = ".xls"
const val XLSX = ".xlsx"

/**请求码*/
const val REQUEST_CODE_PERMISSION_STORAGE: Int = 1000
/**
 * Request codes run without gaps from 1000 to 1017 and are all distinct. A new code should take
 * the next free value so results never collide.
 */
const val REQUEST_CODE_PHONE_LOGIN: Int = 1001
const val REQUEST_CODE_BIND_PHONE: Int = 1002
const val REQUEST_CODE_INVITE: Int = 1003
const val REQUEST_CODE_CHOOSE_IMAGE: Int = 1004
const val REQUEST_CODE_EDIT_INVITE: Int = 1005
const val REQUEST_CODE_UPDATE_PHONE: Int = 1006
const val REQUEST_CODE_PAYMENT: Int = 1007
const val REQUEST_CODE_CHOOSE_ADDRESS: Int = 1008
const val REQUEST_CODE_CHOOSE_COMMODITY: Int = 1009
const val REQUEST_CODE_CHOOSE_INFO_CARD: Int = 1010
/**
 * These omit the type but are still Int, inferred from the literal.
 */
const val REQUEST_CODE_CROP_IMAGE = 1011
const val REQUEST_CODE_PAY_MEMBER_LEVEL1 = 1012
const val REQUEST_CODE_ADD_COMMODITY = 1013
const val REQUEST_CODE_WITHDRAWAL_BIND = 1014
const val REQUEST_CODE_EDIT_ADDRESS: Int = 1015
const val REQUEST_CODE_ANCHOR_FACE_VERIFY: Int = 1016
const val REQUEST_CODE_NAME_VERIFY: Int = 1017

/**提示和失败*/
const val HINT_TIM_ABNORMAL_LOGIN = "账号在其它地方登录，请重新登录"
const val HINT_TOKEN_INVALID = "当前登录信息已失效，请重新登录"
const val HINT_UPGRADE_TO_MEMBER_LEVEL1 = "身份已经升级为主播，请您重新登录"
const val HINT_UPGRADE_TO_SUPPLIER = "身份已变更，请您重新登录"
const val HINT_CLOSE_FORM_PAGE = "关闭页面已填写的数据会被清空，确定关闭页面？"
const val HINT_NOT_NAME_VERIFY = "您还未添加实名认证"

const val COMMA = ","

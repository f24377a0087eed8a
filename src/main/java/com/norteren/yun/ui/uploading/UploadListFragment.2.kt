package com.norteren.yun.ui.uploading

/**
 * Private to this file, so only code in it can use these keys.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

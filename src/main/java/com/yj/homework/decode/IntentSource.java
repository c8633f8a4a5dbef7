package com.yj.homework.decode;

/**
 * The source of the Activity launch intent.
 */
enum IntentSource {
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
}

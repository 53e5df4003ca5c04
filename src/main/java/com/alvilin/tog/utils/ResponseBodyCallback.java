package com.alvilin.tog.utils;

import okhttp3.ResponseBody;
import retrofit2.Callback;

/**
 * Declares no members of its own; it only fixes the type argument to ResponseBody.
 */
abstract class ResponseBodyCallback implements Callback<ResponseBody> {
}

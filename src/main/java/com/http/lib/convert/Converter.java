/*
 * Implementations read an okhttp3 Response into any object, and failures surface as IOException.
 */
package com.http.lib.convert;

import java.io.IOException;

import okhttp3.Response;

/**
 * Turns an HTTP response into a value.
 */
public interface Converter {
    Object convertResponse(Response response) throws IOException;
}

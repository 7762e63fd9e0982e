/*
 * Holds the bytes a request sends and their content type; create turns text into UTF-8 bytes,
 * while the constructor keeps the array it is given.
 */
package com.getui.gtc.base.http;

import java.nio.charset.StandardCharsets;

/** A request's body: its type and bytes. */
public final class RequestBody {
    public final MediaType mediaType;
    public final byte[] bytes;

    public RequestBody(MediaType mediaType, byte[] bytes) {
        this.mediaType = mediaType;
        this.bytes = bytes;
    }

    public static RequestBody create(MediaType mediaType, String content) {
        return new RequestBody(mediaType, content.getBytes(StandardCharsets.UTF_8));
    }
}

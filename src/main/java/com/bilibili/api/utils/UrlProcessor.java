/*
 * Declares resolve, which turns a UrlRequest's URL and its size, circle, format and quality hints
 * into the URL string to load.
 */
package com.bilibili.api.utils;

import androidx.annotation.NonNull;

public interface UrlProcessor {

    class UrlRequest {
        public String url;
        public int width;
        public int height;
        public boolean circle;
        public String format;
        public int quality;
    }

    String resolve(@NonNull UrlRequest url);
}

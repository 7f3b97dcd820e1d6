/*
 * Rewrites image URLs on hosts ending in .imgcdn.example so the server returns a variant that
 * matches the requested size, shape, quality and format; any other URL comes back unchanged. Paths
 * starting with bfs get an @ parameter suffix. Unsized GIFs may be turned into WebP through that
 * suffix unless the bfs.disable_gif_to_webp value is "1". Other paths get the size spliced into a
 * path segment or the file name. A shared instance is exposed, and the class keeps no other state.
 */
package com.bilibili.api.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.interceptor.RequestCacheConfig;
import app.util.StorageUtils;
import app.util.StringUtils;
import app.webdialog.StringBuilderUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageUrlResolver extends BaseUrlProcessor {

    public static ImageUrlResolver instance = new ImageUrlResolver();

    @Override
    public String resolve(@NonNull UrlRequest request) {
        if (TextUtils.isEmpty(request.url)) return "";
        if (StorageUtils.extensionIndex(request.url) <= 0) return request.url;

        String baseUrl = request.url;

        String encodePath;
        String host;

        // Drop a trailing "_WxH..." part when the name before it already ends with the same extension
        int lastCharIndex = baseUrl.lastIndexOf('_');
        int lastXIndex = baseUrl.lastIndexOf('x');
        if (lastCharIndex != -1
                && lastXIndex > lastCharIndex) {
            encodePath = baseUrl.substring(0, lastCharIndex);
            // For .../a.jpg_100x100.jpg the part before the last '_' is .../a.jpg, which ends with
            // .jpg, so the size part is dropped; a name without that repeated extension keeps it.
            if (encodePath.endsWith(baseUrl.substring(baseUrl.lastIndexOf('.')))) {
                baseUrl = encodePath;
            }
        }

        Uri uri = Uri.parse(baseUrl);
        host = uri.getHost();
        // The host is checked on the trimmed URL, but every early return hands back the original
        // request.url.
        if (TextUtils.isEmpty(host) || !host.endsWith(".imgcdn.example")) {
            return request.url;
        }

        List<String> list = uri.getPathSegments();
        if (list.isEmpty()) {
            return request.url;
        }

        // An unsized GIF under bfs becomes path@.webp, so /bfs/a.gif gives /bfs/a.gif@.webp; other
        // unsized GIFs are left alone.
        if (request.url.endsWith(".gif") && (request.width <= 0 || request.height <= 0)) {
            if ("bfs".equals(list.get(0)) && isGifToWebpEnabled()) {
                return uri
                        .buildUpon()
                        .encodedPath(stripSizeSuffix(uri) + "@" + ".webp")
                        .build()
                        .toString();
            }
            return request.url;
        }

        if ("bfs".equals(list.get(0))) {
            int width = request.width;
            int height = request.height;
            boolean circle = request.circle;
            String format = request.format;
            int quality = request.quality;

            String path = stripSizeSuffix(uri);
            StringBuilder sb = new StringBuilder(path)
                    .append('@');
            if (width > 0 && height > 0) {
                sb.append(width).append("w").append('_')
                        .append(height).append("h")
                        .append(circle ? "_1e_1c" : "");
            }
            if (quality > 0) {
                sb.append('_').append(quality).append("q");
            }

            if (".gif".equals(format) && isGifToWebpEnabled()) {
                sb.append(".webp");
            } else if (!TextUtils.isEmpty(format)) {
                sb.append(format);
            }

            return uri.buildUpon()
                    .encodedPath(sb.toString())
                    .build()
                    .toString();
        }

        String newUrl;
        if (TextUtils.isEmpty(request.url)) {
            newUrl = request.url;
        } else {
            // This branch works on the original URL, not the trimmed one; static.imgcdn.example,
            // media-legacy hosts and single-segment paths pass through unchanged.
            Uri oldUri = Uri.parse(request.url);
            String originHost = oldUri.getHost();
            if (originHost == null || "static.imgcdn.example".equals(originHost) || originHost.contains("media-legacy.example")) {
                newUrl = request.url;
            } else {
                List<String> paths = oldUri.getPathSegments();
                if (paths.size() <= 1) {
                    newUrl = request.url;
                } else {
                    ArrayList<String> varPaths = new ArrayList<>(paths);
                    String pathFirst = varPaths.get(0);
                    // The size goes into a leading w_h segment: with 160x90, /video/a.jpg becomes
                    // /160_90/video/a.jpg, and /320_180/video/a.jpg has its first segment
                    // replaced; an already matching first segment or any other layout returns the
                    // URL unchanged.
                    if (!TextUtils.equals(pathFirst, "group1") && !TextUtils.equals(pathFirst, "bfs")) {
                        if ("video".equals(pathFirst) || "promote".equals(pathFirst) || "u_user".equals(pathFirst)) {
                            varPaths.add(0, request.width + "_" + request.height);
                        } else if ("video".equals(varPaths.get(1)) || "promote".equals(varPaths.get(1)) || "u_user".equals(varPaths.get(1))) {
                            String size = request.width + "_" + request.height;
                            if (TextUtils.equals(pathFirst, size)) {
                                return request.url;
                            }
                            varPaths.set(0, size);
                        } else {
                            return request.url;
                        }
                    } else {
                        // For group1 and bfs paths the size goes into the file name instead; names
                        // without an extension, or with an @ that comes after the first dot, are
                        // left alone.
                        String lastPath = paths.get(varPaths.size() - 1);
                        int dotIndex2 = StorageUtils.extensionIndex(lastPath);
                        if (dotIndex2 <= 0) {
                            return request.url;
                        }
                        int atIndex = lastPath.indexOf('@');
                        if (atIndex > 0) {
                            int dotIndexTillAt = lastPath.indexOf('.');
                            if (dotIndexTillAt < atIndex) {
                                return request.url;
                            }
                        }

                        String extension = lastPath.substring(dotIndex2)
                                .intern();
                        String units = StringBuilderUtil.newCharBuilder('_')
                                .append(Integer.toString(request.width)).append('x')
                                .append(Integer.toString(request.height)).append(extension)
                                .toString();
                        // If the name already ends with this size suffix, newLastPath stays null
                        // and the URL is returned unchanged.
                        boolean isShown = units != null && lastPath.endsWith(units);
                        String newLastPath = null;
                        if (!isShown) {
                            int cameraIndex = lastPath.lastIndexOf('_');
                            // 清理已有的尺寸后缀
                            if (cameraIndex > 0
                                    && extension.length() + lastPath.indexOf(extension) == cameraIndex) {
                                // Reached only when the first occurrence of the extension ends
                                // exactly at the last '_', so the kept part already carries the
                                // extension before applySuffix adds the new size.
                                lastPath = lastPath.substring(0, cameraIndex);
                            }
                            newLastPath = StringUtils.applySuffix(lastPath, units);
                        }
                        if (newLastPath == null) {
                            return request.url;
                        }
                        varPaths.set(varPaths.size() - 1, newLastPath);
                    }

                    // The URL is rebuilt from the scheme, the authority, each segment re-encoded
                    // with Uri.encode, and the encoded query; any fragment is not carried over.
                    StringBuilder sb = new StringBuilder();
                    sb.append(oldUri.getScheme()).append("://")
                            .append(oldUri.getAuthority());
                    for (String var : varPaths) {
                        sb.append('/').append(Uri.encode(var));
                    }
                    if (!TextUtils.isEmpty(oldUri.getEncodedQuery())) {
                        sb.append('?').append(oldUri.getEncodedQuery());
                    }
                    newUrl = sb.toString();
                }
            }
        }
        return newUrl;
    }

    /**
     * Conversion is on unless RequestCacheConfig yields exactly "1" for bfs.disable_gif_to_webp; a
     * null or any other value leaves it on.
     */
    public final boolean isGifToWebpEnabled() {
        return !"1".equals(
                RequestCacheConfig.Companion.getValue()
                        .getOrPut("bfs.disable_gif_to_webp", null)
        );
    }

    public final String stripSizeSuffix(@NonNull Uri uri) {
        String path = uri.getEncodedPath().replaceAll("%40", "@");
        int atIndex = path.indexOf('@');
        if (atIndex > path.indexOf('.') && atIndex < path.length()) {
            return path.substring(0, atIndex);
        } else {
            return path;
        }
    }

}

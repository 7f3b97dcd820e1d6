/*
 * Declares an abstract UrlProcessor base that adds no members of its own.
 */
package com.bilibili.api.utils;

public abstract class BaseUrlProcessor implements UrlProcessor {
}

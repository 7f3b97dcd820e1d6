/*
 * Declares a checked exception type that adds no fields, constructors or methods.
 */
package com.bilibili.api;

public class BiliApiException extends Exception {
}

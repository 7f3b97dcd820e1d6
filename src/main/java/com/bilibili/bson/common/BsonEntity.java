/*
 * Marker annotation for types only; RUNTIME retention keeps it readable through reflection while
 * the app runs.
 */
package com.bilibili.bson.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface BsonEntity {
}

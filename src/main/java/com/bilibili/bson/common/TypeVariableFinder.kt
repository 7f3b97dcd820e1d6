/*
 * Looks up a class's declared type parameter by name, throwing NoSuchElementException when none
 * matches.
 */
@file:JvmName("TypeVariableFinder")

package com.bilibili.bson.common

import java.lang.reflect.Type

fun findTypeVariable(name: String, declaringClass: Class<*>): Type {
    return declaringClass.typeParameters.first { it.name == name }
}

package com.bilibili.comic.intl.web.jsb

/**
 *@desc 自定义jsbridge异常
 */
class JsBridgeException(message: String, code: Int) : Exception(message)

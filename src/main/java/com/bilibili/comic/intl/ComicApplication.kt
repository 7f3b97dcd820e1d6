package com.bilibili.comic.intl

import app.context.BaseApplication

/**
 * The app's Application, named in the manifest: BaseApplication runs the start (AppInitializer)
 * from attach and create.
 */
class ComicApplication : BaseApplication()

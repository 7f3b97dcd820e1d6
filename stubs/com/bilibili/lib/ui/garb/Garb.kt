// Stand-in for the skin library's Garb (outside code): the web screens only create it.
package com.bilibili.lib.ui.garb

/** The app's skin (theme dress-up) set; the web screens only create it, no skin is installed. */
class Garb

package com.bilibili.live2d

/**
 * The Live2D scene's layers, back to front; Dart's layer type is the ordinal.
 */
enum class RenderLayer {
    BACKGROUND,
    BACK_VIEW,
    ROLE,
    FOREGROUND
}

package com.view.text.tag

/**
 * 标签文字垂直方向对齐方式
 */
enum class VerticalAlign {
    // 基线对齐
    BASELINE,

    // 居中对齐
    CENTER,

    // 底部对齐
    BOTTOM
}

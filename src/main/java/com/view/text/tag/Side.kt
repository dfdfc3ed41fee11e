/*
 * Enum of four sides, used as TagConfig.position, which defaults to LEFT.
 */
package com.view.text.tag

/**
 * 标签文字在图标的位置
 */
enum class Side {
    LEFT, TOP, RIGHT, BOTTOM
}

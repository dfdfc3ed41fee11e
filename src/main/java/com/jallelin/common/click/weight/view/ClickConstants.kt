package com.jallelin.common.click.weight.view

/**
 * 常量
 */
internal const val DEBOUNCE_INTERVAL: Long = 500 // 防抖间隔时间

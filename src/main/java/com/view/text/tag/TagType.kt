/*
 * The four tag kinds; each TagConfig holds one and compares by it.
 */
package com.view.text.tag

/**
 * 标签类型
 */
enum class TagType {
    TEXT,
    IMAGE,
    TEXT_IMAGE,
    URL
}

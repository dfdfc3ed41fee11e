/*
 * Declares an empty singleton object that holds no members or state.
 */
package com.core.util

object Holder

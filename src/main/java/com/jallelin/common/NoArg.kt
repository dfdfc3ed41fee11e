package com.jallelin.common

/**
 * Marks a class that gets a synthetic no-argument constructor (the kotlin-noarg compiler plugin,
 * configured in pom.xml), for JSON parsers that create the object before setting its fields.
 */
@Target(AnnotationTarget.CLASS)
annotation class NoArg

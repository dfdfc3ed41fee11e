/*
 * Six singleton span kinds; because the class is sealed, a when over them needs no else branch.
 */
package com.view.text.tag

sealed class SpanTag(){
    object TextSpan : SpanTag()

    object ImageSpan : SpanTag()

    object UrlSpan : SpanTag()

    object TextImageSpan : SpanTag()

    object SpacerSpan : SpanTag()

    object DividerSpan : SpanTag()
}

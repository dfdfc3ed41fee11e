/*
 * Fixes a_2's item type to q.d.b_2 and narrows e to BaseNodeAdapter; the safe cast yields null
 * when no adapter is held or it is another type.
 */
package com.chad.library.adapter.base.u

import com.chad.library.adapter.base.BaseNodeAdapter

abstract class b_2 : a_2<com.chad.library.adapter.base.q.d.b_2>() {

    override fun e(): BaseNodeAdapter?  {
        val adapter = super.e()
         return adapter as? BaseNodeAdapter
    }
}

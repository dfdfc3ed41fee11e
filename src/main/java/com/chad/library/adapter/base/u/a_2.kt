/*
 * Abstract base that subclasses extend by implementing j, k and c, while every open hook does
 * nothing by default (n and q return false), so only the needed ones are overridden. p wraps the
 * view returned by parent.a(k()) in a BaseViewHolder. u stores the owning BaseProviderMultiAdapter
 * behind a WeakReference, so e returns null before u is called or once that adapter has been
 * collected.
 */
package com.chad.library.adapter.base.u

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.view.a
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference

abstract class a_2<T> {

    abstract fun j(): Int

    @LayoutRes
    abstract fun k(): Int


    abstract fun c(helper: BaseViewHolder, item: T)

    open fun d(helper: BaseViewHolder, item: T, payloads: List<Any>) {
    }


    open fun t(viewHolder: BaseViewHolder, viewType: Int) = Unit

    open fun p(parent: ViewGroup, viewType: Int): BaseViewHolder = BaseViewHolder(parent.a(k()))


    open fun r(holder: BaseViewHolder) = Unit

    open fun s(holder: BaseViewHolder) = Unit


    open fun m(helper: BaseViewHolder, view: View, data: T, position: Int) = Unit

    open fun o(helper: BaseViewHolder, view: View, data: T, position: Int) = Unit

    open fun n(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean = false

    open fun q(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean = false


    private var b_4: WeakReference<BaseProviderMultiAdapter<T>>? = null

    /**
     * lateinit, so reading context before something assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    open fun e() = b_4?.get()

    fun u(adapter: BaseProviderMultiAdapter<T>) {
        this.b_4 = WeakReference(adapter)
    }


    /**
     * LazyThreadSafetyMode.NONE skips locking, so these lists should be touched from one thread; a
     * and b append without checking, so duplicate ids are kept, and f and g hand out these same
     * lists.
     */
    private val h: ArrayList<Int> by lazy(mode = LazyThreadSafetyMode.NONE) { arrayListOf<Int>() }
    private val l: ArrayList<Int> by lazy(mode = LazyThreadSafetyMode.NONE) { arrayListOf<Int>() }

    fun a(@IdRes vararg ids: Int) {
        ids.forEach {
            h.add(it)
        }
    }

    fun b(@IdRes vararg ids: Int) {
        ids.forEach {
            l.add(it)
        }
    }

    fun f(): ArrayList<Int> = h

    fun g(): ArrayList<Int> = l

}

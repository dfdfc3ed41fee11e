package com.jallelin.common.ccc.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.jallelin.common.ui.LoadingDialog

/**
 * The fragment base: inflates the layout, then calls initView and initData once the view exists.
 */
abstract class BaseFragment : Fragment() {

    private var loadingDialog: Dialog? = null

    /**
     * The inflated layout; set in onCreateView.
     */
    lateinit var rootView: View

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Runs when the view is created; the views can be looked up here.
     */
    open fun initView() {}

    /**
     * Runs after initView.
     */
    open fun initData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(getLayoutId(), container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    /**
     * The loading dialog requests show while they run; one per fragment.
     */
    fun getLoadingDialog(): Dialog = loadingDialog ?: LoadingDialog(requireContext()).also { loadingDialog = it }

    override fun onDestroyView() {
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroyView()
    }
}

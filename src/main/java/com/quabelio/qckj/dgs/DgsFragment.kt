package com.quabelio.qckj.dgs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import com.bytedance.sdk.nov.api.NovSdk
import com.quabelio.qckj.R

/**
 * The 小说 tab: hosts the Nov story feed, whose locked pages unlock through DgsUnlockListener. When
 * it is not the only tab, a top gap leaves room for the tab bar above it.
 */
class DgsFragment : Fragment() {

    companion object {
        /** 免费页数 */
        private const val FREE_PAGES = 2

        /** 每次解锁页数 */
        private const val UNLOCK_PAGES = 2

        fun newInstance(isSingle: Boolean): Fragment {
            val fragment = DgsFragment()
            fragment.arguments = Bundle().apply {
                putBoolean("isSingle", isSingle)
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_dgs, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.vDgsTopGap)?.isGone = requireArguments().getBoolean("isSingle")
        if (childFragmentManager.findFragmentById(R.id.flDgsContainer) == null) {
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.flDgsContainer,
                    NovSdk.createStoryFeed(FREE_PAGES, UNLOCK_PAGES, DgsUnlockListener(requireActivity())),
                )
                .commit()
        }
    }
}

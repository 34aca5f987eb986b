/*
 * Takes a typed word and runs one drama search when the search button or the keyboard's search key
 * is used. search trims and checks the word, hides the keyboard and sends one request to the DJX
 * service. On success it fills the grid and shows the empty label when nothing came back. The
 * views are found in onCreate, before any click can reach search.
 */
package com.quabelio.qckj.djx

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.common.utils.StatusBarUtil
import com.quabelio.qckj.R
import com.quabelio.qckj.djx.utils.clicks
import com.quabelio.qckj.djx.views.DramaGridView

/**
 * Searches dramas by a word in their title or description and shows the results in the grid.
 */
class DramaSearchActivity : AppCompatActivity() {
    companion object {
        /**
         * The count passed to searchDrama for the single request made per search; only page 1 is
         * requested, so no more results are ever loaded.
         */
        private const val RESULT_COUNT = 50
    }

    private lateinit var etSearch: EditText
    private lateinit var gridView: DramaGridView
    private lateinit var tvEmpty: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drama_search)
        StatusBarUtil.darkMode(this, true)
        etSearch = findViewById(R.id.etSearch)
        gridView = findViewById(R.id.gridView)
        tvEmpty = findViewById(R.id.tvEmpty)
        findViewById<View>(R.id.tvBack).clicks { finish() }
        findViewById<View>(R.id.tvSearchGo).clicks { search() }
        // Consumes only the IME search action; returning false for other actions leaves them to
        // the default handling.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else false
        }
    }

    private fun search() {
        val word = etSearch.text.toString().trim()
        // Input such as "   " trims to empty, so a blank entry shows the hint toast and makes no
        // request.
        if (word.isEmpty()) {
            Toast.makeText(this, getString(R.string.drama_search_hint), Toast.LENGTH_SHORT).show()
            return
        }
        (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(etSearch.windowToken, 0)
        DJXSdk.service().searchDrama(word, true, 1, RESULT_COUNT,
            object : IDJXService.IDJXCallback<List<DJXDrama>> {
                override fun onSuccess(data: List<DJXDrama>?, others: DJXOthers?) {
                    // The callback can arrive after the screen has closed; in that case the views
                    // are left alone.
                    if (isFinishing || isDestroyed) return
                    // A null list counts as no results: the grid gets an empty list and the empty
                    // label is shown.
                    val list = data.orEmpty()
                    gridView.setData(list, 0)
                    tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                }

                // On failure only a toast appears; the grid and the empty label keep what the
                // previous search showed.
                override fun onError(error: DJXError) {
                    Toast.makeText(this@DramaSearchActivity, "请求失败", Toast.LENGTH_SHORT).show()
                }
            })
    }
}

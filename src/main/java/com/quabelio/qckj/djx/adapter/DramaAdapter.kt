package com.quabelio.qckj.djx.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.djx.model.DJXDrama
import com.quabelio.qckj.R
import com.quabelio.qckj.djx.DramaDetailActivity
import com.quabelio.qckj.djx.utils.clicks

/**
 * Grid items of dramas: cover, title and episode count. A tap opens the player on that drama.
 */
class DramaAdapter(private val context: Context, private val list: List<DJXDrama>) :
    RecyclerView.Adapter<DramaAdapter.DramaHolder>() {

    class DramaHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvEpisodes: TextView = view.findViewById(R.id.tvEpisodes)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DramaHolder =
        DramaHolder(LayoutInflater.from(context).inflate(R.layout.item_drama, parent, false))

    override fun onBindViewHolder(holder: DramaHolder, position: Int) {
        val drama = list[position]
        holder.tvTitle.text = drama.title
        holder.tvEpisodes.text = context.getString(R.string.drama_episodes, drama.total)
        holder.itemView.clicks { openDrama(drama) }
    }

    override fun getItemCount(): Int = list.size

    private fun openDrama(drama: DJXDrama) {
        context.startActivity(
            Intent(context, DramaDetailActivity::class.java).putExtra("key_drama_id", drama.id.toInt())
        )
    }
}

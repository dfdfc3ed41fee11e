/*
 * Shows picked photos as square rounded thumbnails, followed by one trailing "add" tile while
 * fewer than maxCount photos are present. The add tile always sits at index photos.size, so
 * getItemCount and getItemViewType both work from the size of the shared photos list. Taps go to a
 * single listener as numeric codes with the position at bind time: 1 for the add tile, 2 for
 * delete and 3 for tapping a thumbnail. removeItem and clearItems change that same list and then
 * notify the RecyclerView. photos must be non-null before the list is counted or bound.
 */
package uni.star.simple.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.huantansheng.easyphotos.models.album.entity.Photo
import uni.star.simple.R
import uni.star.simple.util.AppUtils

class AddImageAdapter(private val context: Context, val photos: java.util.ArrayList<Photo>? = null) :
    RecyclerView.Adapter<AddImageAdapter.ViewHolder>() {
    private val addViewType: Int = 1001
    private val itemViewType: Int = 1002
    private var listener: OnItemClickListener? = null
    /**
     * With 3 photos, positions 0 to 2 are images and position 3 is the add tile.
     */
    private fun isAddPosition(position: Int): Boolean {
        return position == photos!!.size
    }

    var maxCount: Int = 9

    interface OnItemClickListener {
        fun onItemAction(type: Int, position: Int)
    }

    override fun getItemCount(): Int {

        // With maxCount 9, 8 photos give 9 items including the add tile, while 9 photos give 9
        // items and no add tile.
        return if (photos!!.size < maxCount) {
            photos.size + 1
        } else {
            (photos.size)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isAddPosition(position)) addViewType else itemViewType
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Each tile is a square a quarter of the screen width minus 25, so a width of 1080 gives
        // 245 by 245.
        val layoutParams: ViewGroup.LayoutParams =
            ViewGroup.LayoutParams(
                AppUtils.getScreenWidth(context) / 4 - 25,
                AppUtils.getScreenWidth(context) / 4 - 25
            )
        viewHolder.frameLayout.layoutParams = layoutParams
        if (getItemViewType(position) == addViewType) {
            viewHolder.deleteImage.visibility = View.GONE
            viewHolder.addImageLayout.visibility = View.VISIBLE
            viewHolder.defaultImage.visibility = View.GONE
        } else {
            viewHolder.addImageLayout.visibility = View.GONE
            viewHolder.defaultImage.visibility = View.VISIBLE
            viewHolder.deleteImage.visibility = View.VISIBLE
            ImageLoader.loadRounded(photos!![position].path, viewHolder.defaultImage, 5f)
        }
        // All three listeners are attached for both view types, but a view set to GONE cannot be
        // tapped. Each listener captures the position as it was when this row was bound.
        viewHolder.addImageLayout.setOnSingleClickListener {
            listener?.onItemAction(1, position)
        }
        viewHolder.deleteImage.setOnSingleClickListener {
            listener?.onItemAction(2, position)
        }
        viewHolder.defaultImage.setOnSingleClickListener {
            listener?.onItemAction(3, position)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.listitem_add_image, viewGroup, false)
        )
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val addImageLayout: ConstraintLayout = view.findViewById(R.id.iv_add_image)
        val defaultImage: ImageView = view.findViewById(R.id.iv_default_image)
        val deleteImage: ImageView = view.findViewById(R.id.iv_delete)
        val frameLayout: ConstraintLayout = view.findViewById(R.id.framelayout)
    }




    /**
     * Position -1 and out-of-range positions are ignored. notifyItemRangeChanged rebinds the rows
     * after the removed one, so their listeners pick up the shifted positions.
     */
    fun removeItem(position: Int) {
        if (position != -1) {
            try {
                if (photos!!.size > position) {
                    photos.removeAt(position)
                    notifyItemRemoved(position)
                    notifyItemRangeChanged(position, photos.size)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Does nothing to the list if photos is null, but still asks for a full redraw.
     */
    fun clearItems() {
        photos?.clear()
        notifyDataSetChanged()
    }


    fun setOnItemClickListener(onClick: OnItemClickListener) {
        this.listener = onClick
    }
}

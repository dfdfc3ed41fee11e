package uni.star.simple.testing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A list's rows as a test reads them. */
public final class Lists {
    /** The row at that position, the list laid out 1080 px wide and 4000 px high so that it is bound. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

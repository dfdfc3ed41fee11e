// Stand-in for RichText (com.zzhoujay.richtext): a small stand-in, not the library.
// Told which image of the rendered text was tapped: all image urls in document order and the index.
package com.zzhoujay.richtext.callback;

import java.util.List;

public interface OnImageClickListener {
    void imageClicked(List<String> imageUrls, int position);
}

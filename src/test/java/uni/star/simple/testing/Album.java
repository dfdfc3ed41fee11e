package uni.star.simple.testing;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import uni.star.simple.R;

import static org.robolectric.Shadows.shadowOf;

/** The photo album (EasyPhotos) as a screen's picture grid opens it. */
public final class Album {
    /**
     * Taps the grid's add tile and hands back one picture, as the album would, and lets the screen
     * draw it, as it does before a person can tap on; gives the request code it was opened with.
     */
    public static int pick(Activity screen, int grid) throws IOException {
        Wait.laidOut(screen, () -> true);
        RecyclerView tiles = screen.findViewById(grid);
        tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_add_image).performClick();
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        File picture = File.createTempFile("licence", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        ArrayList<Photo> picked = new ArrayList<>();
        picked.add(new Photo(picture.getName(), null, picture.getAbsolutePath(), picture.length(), "image/jpeg"));
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, picked));
        Wait.laidOut(screen, () -> true);
        return album.requestCode;
    }
}

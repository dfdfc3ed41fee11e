/*
 * Customizes the gesture video controller with its own layout and a loading spinner found in it.
 * setUpControllers attaches the prepare, title and gesture components, plus a live-control
 * component for live streams. A single on-demand control component is held in a field so it can be
 * added and removed separately. Playback state changes drive the spinner's visibility, while back
 * presses and fullscreen toggles go through the control wrapper and the host Activity.
 */
package uni.star.simple.weight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import uni.star.simple.R;

import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.LiveControlView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.controller.GestureVideoController;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class VideoPlayerController extends GestureVideoController {
    /**
     * Assigned in initView from the loading view in layout_player_controller; onPlayStateChanged
     * dereferences it, so initView must have run before any state change arrives.
     */
    protected ProgressBar loadingBar;

    /**
     * One instance is created at field initialization, so removeVodControl removes exactly the
     * component that addVodControl added.
     */
    VodControlView vodControl = new VodControlView(getContext());

    public VideoPlayerController(@NonNull Context context) {
        super(context);
    }

    public VideoPlayerController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayerController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addVodControl(){
        addControlComponent(vodControl);
    }

    public void setUpControllers(String titleStr, boolean isLive) {
        PrepareView prepareView = new PrepareView(getContext());//封面播放
        prepareView.setClickStart();
        TitleView titleView = new TitleView(getContext());//标题栏
        titleView.setTitle(titleStr);
        addControlComponent(prepareView, titleView);
        if (isLive) {
            addControlComponent(new LiveControlView(getContext()));//切换暂停播放
        }
        addControlComponent(new GestureView(getContext()));
        // Live streams get no position changes from gestures; on-demand content does.
        setCanChangePosition(!isLive);
    }
    public void removeVodControl(){
        removeControlComponent(vodControl);
    }

    public void replayVideo() {
        mControlWrapper.replay(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_player_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        loadingBar = findViewById(R.id.loading);
    }

    @Override
    public boolean onBackPressed() {
        // 优先级：锁屏 > 全面屏 > 默认
        if (isLocked()) {
            //show locked state and animation
            show();
            // Returning true consumes the back press, so a locked player neither leaves fullscreen
            // nor lets the Activity close.
            Toast.makeText(getContext(), R.string.dkplayer_lock_tip, Toast.LENGTH_SHORT).show();
            return true;
        }
        if (mControlWrapper.isFullScreen()) {
            //stop the activity and exit fullscreen
            return stopFullScreen();
        }
        return super.onBackPressed();
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        // Preparing and buffering show the spinner; every other listed state hides it, and
        // unlisted states leave its visibility unchanged.
        switch (playState) {
            case VideoView.STATE_ERROR:
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_PLAYING:
            case VideoView.STATE_PAUSED:
            case VideoView.STATE_PLAYBACK_COMPLETED:
            case VideoView.STATE_BUFFERED:
                loadingBar.setVisibility(GONE);
                break;
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_BUFFERING:
                loadingBar.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void toggleFullScreen() {
        // Any exception from finding the Activity or toggling is printed and swallowed, so the
        // caller sees no failure.
        try {
            Activity activity = PlayerUtils.scanForActivity(getContext());
            mControlWrapper.toggleFullScreen(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

// Stand-in for the android-youtube-player custom-ui module's DefaultPlayerUiController (not served here): a plain
// control bar whose parts the show...() setters hide or show; the fullscreen button toggles the player's fullscreen.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.customui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class DefaultPlayerUiController {
    private final LinearLayout root;
    private final View currentTime, duration, menu, playPause, seekBar, title, youTube, action1, action2, fullscreen;

    public DefaultPlayerUiController(YouTubePlayerView youTubePlayerView, YouTubePlayer youTubePlayer) {
        Context c = youTubePlayerView.getContext();
        root = new LinearLayout(c);
        title = add(new TextView(c));
        currentTime = add(new TextView(c));
        seekBar = add(new SeekBar(c));
        duration = add(new TextView(c));
        // Play/pause, menu, YouTube and both custom action buttons get no text or click listener
        // here, and the title, times and seek bar never change, whereas the library's controller
        // drives them from the player.
        playPause = add(new Button(c));
        menu = add(new Button(c));
        youTube = add(new Button(c));
        action1 = add(new Button(c));
        action2 = add(new Button(c));
        fullscreen = add(new Button(c));
        ((Button) fullscreen).setText("\u26F6");
        fullscreen.setOnClickListener(v -> youTubePlayer.toggleFullscreen());
    }

    private View add(View view) {
        root.addView(view);
        return view;
    }

    private DefaultPlayerUiController show(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public View getRootView() { return root; }
    public DefaultPlayerUiController showCurrentTime(boolean show) { return show(currentTime, show); }
    public DefaultPlayerUiController showDuration(boolean show) { return show(duration, show); }
    public DefaultPlayerUiController showMenuButton(boolean show) { return show(menu, show); }
    public DefaultPlayerUiController showPlayPauseButton(boolean show) { return show(playPause, show); }
    public DefaultPlayerUiController showSeekBar(boolean show) { return show(seekBar, show); }
    public DefaultPlayerUiController showVideoTitle(boolean show) { return show(title, show); }
    public DefaultPlayerUiController showYouTubeButton(boolean show) { return show(youTube, show); }
    public DefaultPlayerUiController showCustomAction1(boolean show) { return show(action1, show); }
    public DefaultPlayerUiController showCustomAction2(boolean show) { return show(action2, show); }
    public DefaultPlayerUiController showFullscreenButton(boolean show) { return show(fullscreen, show); }
}

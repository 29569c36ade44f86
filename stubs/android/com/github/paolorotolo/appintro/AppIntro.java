// Stand-in for AppIntro (com.github.paolorotolo:appintro; the served build targets the old support library): an
// AppCompatActivity that shows the added slide fragments one at a time, with Skip, Next and Done buttons and a dot
// indicator, built in code.
package com.github.paolorotolo.appintro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro extends AppCompatActivity {
    private static final int CONTAINER_ID = 0x00A1_0001;
    private final List<Fragment> slides = new ArrayList<>();
    private int current, selectedIndicatorColor = Color.WHITE, unselectedIndicatorColor = Color.GRAY;
    private LinearLayout indicator;
    private Button skip, next, done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        indicator = new LinearLayout(this);
        indicator.setGravity(Gravity.CENTER);
        skip = button("SKIP", v -> onSkipPressed(slides.get(current)));
        // Next is the only way between slides: AppIntro's pager also lets the user swipe forward
        // and back, so here an earlier slide can never be shown again.
        next = button("\u2192", v -> show(current + 1));
        done = button("DONE", v -> onDonePressed(slides.get(current)));
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(skip);
        bar.addView(indicator, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(next);
        bar.addView(done);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        setContentView(root);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(listener);
        return button;
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        if (slides.size() == 1) show(0);
        else update();
    }

    private void show(int index) {
        current = index;
        getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, slides.get(index)).commit();
        update();
    }

    private void update() {
        boolean last = current == slides.size() - 1;
        next.setVisibility(last ? View.GONE : View.VISIBLE);
        done.setVisibility(last ? View.VISIBLE : View.GONE);
        indicator.removeAllViews();
        for (int i = 0; i < slides.size(); i++) {
            TextView dot = new TextView(this);
            dot.setText(" \u25CF ");
            dot.setTextColor(i == current ? selectedIndicatorColor : unselectedIndicatorColor);
            indicator.addView(dot);
        }
    }

    public void setIndicatorColor(int selectedIndicatorColor, int unselectedIndicatorColor) {
        this.selectedIndicatorColor = selectedIndicatorColor;
        this.unselectedIndicatorColor = unselectedIndicatorColor;
        update();
    }

    public void setNextArrowColor(int color) { next.setTextColor(color); }
    public void setColorDoneText(int color) { done.setTextColor(color); }
    public void setColorSkipButton(int color) { skip.setTextColor(color); }

    public void onSkipPressed(Fragment currentFragment) {}
    public void onDonePressed(Fragment currentFragment) {}
}

/*
 * Draws a three-tab header tied to a ViewPager by fixed positions: friend feeds 0, all feeds 1, my
 * answers 2. A tap on a tab sets the pager's current item, and each page selection calls
 * refreshTabColors to make the current tab white and the others green. setViewPager must be called
 * before any tap and before refreshTabColors or getSelectedTabTitle, since all of them read
 * viewPager. setTabsVisibility slides the whole header vertically with an animation.
 */
package ru.branedor.presentation.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.branedor.R;

/**
 * Класс для отрисовки под-меню (FriendFeeds | AllFeeds | Answers)
 */
public class FeedsTabLayout extends FrameLayout {

    private TextView friendFeedsTab;
    private TextView feedsTab;
    private TextView myAnswersTab;

    /**
     * Null until setViewPager is called.
     */
    private ViewPager viewPager;

    public FeedsTabLayout(Context context) {
        super(context);
        init(context);
    }

    public FeedsTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeedsTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * FrameLayout's four-argument constructor exists only from API 21.
     */
    public FeedsTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflating comes first because bindViews looks the tabs up in the inflated layout, and
     * bindClicks needs the bound tabs.
     */
    private void init(Context context) {
        inflate(context, R.layout.feeds_tabs, this);
        bindViews();
        bindClicks();
    }

    private void bindClicks() {
        friendFeedsTab.setOnClickListener(this::onFriendFeedsClick);
        feedsTab.setOnClickListener(this::onFeedsClick);
        myAnswersTab.setOnClickListener(this::onMyAnswersClick);
    }

    void onFriendFeedsClick(View view) {
        viewPager.setCurrentItem(0);
    }

    void onFeedsClick(View view) {
        viewPager.setCurrentItem(1);
    }

    void onMyAnswersClick(View view) {
        viewPager.setCurrentItem(2);
    }

    private void bindViews() {
        myAnswersTab = (TextView) findViewById(R.id.feed_bottom_tabs_my_answers);
        feedsTab = (TextView) findViewById(R.id.feed_bottom_tabs_feeds);
        friendFeedsTab = (TextView) findViewById(R.id.feed_bottom_tabs_friend_feeds);
    }

    /**
     * Every call adds another page listener and does not recolour the tabs. Call refreshTabColors
     * afterwards to mark the starting page.
     */
    public void setViewPager(ViewPager vp) {
        this.viewPager = vp;

        //устанавливаем listener, для изменения активной вкладки
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                refreshTabColors();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Обновляет визульное представление вкладок.
     * Вызывается при изменении текущей страницы (метод onPageSelected(int position) в viewPager)
     */
    public void refreshTabColors() {
        // Resets every tab to green, then whitens only the current one. A current item outside 0–2
        // leaves all three green.
        friendFeedsTab.setTextColor(0xFF00C987);
        feedsTab.setTextColor(0xFF00C987);
        myAnswersTab.setTextColor(0xFF00C987);

        switch (viewPager.getCurrentItem()) {
            case 0:
                friendFeedsTab.setTextColor(Color.WHITE);
                break;
            case 1:
                feedsTab.setTextColor(Color.WHITE);
                break;
            case 2:
                myAnswersTab.setTextColor(Color.WHITE);
                break;
        }
    }

    /**
     * Анимирует скрытие и открытие всей вкладки, по вертикали, где visible - признак, виден виджет или нет
     */
    public void setTabsVisibility(boolean visible) {
        if (visible) {
            android.support.v4.view.ViewCompat.animate(this).translationY(0).withLayer().start();
        } else {
            // Moves the header down by twice its height, so it ends fully below its resting place;
            // a 56px header shifts 112px. withLayer uses a hardware layer while the animation
            // runs.
            android.support.v4.view.ViewCompat.animate(this).translationY(this.getHeight() * 2).withLayer().start();
        }
    }

    /**
     * Возвращает текст для текущей вкладки
     * @return название текущей вкладки
     */
    public String getSelectedTabTitle() {
        // Stays empty when the current item is outside 0–2.
        String title = "";

        switch (viewPager.getCurrentItem()) {
            case 0:
                title = friendFeedsTab.getText().toString();
                break;
            case 1:
                title = feedsTab.getText().toString();
                break;
            case 2:
                title = myAnswersTab.getText().toString();
                break;
        }

        return title;
    }

}

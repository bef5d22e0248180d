// Replacement of the Banner library (com.youth.banner 1.x), written from this app's calls to it.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of images in a ViewPager, made by the ImageLoader. While attached to a window the pages
 * advance every delay ms; a tap on page i calls OnBannerClick(i).
 */
public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<View> pages = new ArrayList<>();
    private final List<Object> images = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private int delayTime = 2000;
    private boolean started;
    private boolean attached;

    /**
     * Auto-play here keeps running while the banner is touched, whereas the library pauses it on
     * touch down and resumes on release.
     */
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            int count = pages.size();
            if (count > 1) {
                // Past the last page this jumps back to page 0 without animation, whereas the
                // Banner library loops on seamlessly through extra edge pages.
                int next = (pager.getCurrentItem() + 1) % count;
                pager.setCurrentItem(next, next != 0);
            }
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a bare ViewPager is added, so no page indicator is drawn, unlike the library, whose
        // default style shows circle indicators.
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @SuppressWarnings("rawtypes")
    public Banner setImageLoader(ImageLoaderInterface loader) {
        this.imageLoader = loader;
        return this;
    }

    public Banner setImages(List<?> list) {
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        return this;
    }

    public Banner setDelayTime(int delay) {
        this.delayTime = delay;
        restartAutoPlay();
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    @SuppressWarnings("unchecked")
    public Banner start() {
        final List<View> made = new ArrayList<>();
        Context context = getContext();
        for (int i = 0; i < images.size(); i++) {
            View page;
            if (imageLoader != null) {
                page = imageLoader.createImageView(context);
                imageLoader.displayImage(context, images.get(i), page);
            } else {
                page = new View(context);
            }
            final int position = i;
            page.setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnBannerClick(position);
                }
            });
            made.add(page);
        }
        pages = made;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return made.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = made.get(position);
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(0, false);
        started = true;
        restartAutoPlay();
        return this;
    }

    private void restartAutoPlay() {
        handler.removeCallbacks(advance);
        if (started && attached) {
            handler.postDelayed(advance, delayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}

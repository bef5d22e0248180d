/*
 * Serves a fixed list of fragments as pager pages and labels each page from the category list at
 * the same index. getPageTitle builds a text title with an icon drawn in place of its first
 * character. getTabView builds the same icon-and-name pair as an inflated view. Both pick the icon
 * from imageResId by page position. The fragment and title lists are kept as passed in, so they
 * must stay in step: a title is needed for every page the pager asks for.
 */
package com.velvavan.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavan.app.R;
import com.velvavan.app.model.ClassifyBean;

import java.util.List;

public class ArticleHomeAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<ClassifyBean> titles;
    private Context context;
    /**
     * Holds 28 entries that cycle through four icons, so page 5 shows the same icon as page 1. A
     * position of 28 or more makes the lookups in getPageTitle and getTabView throw.
     */
    private int[] imageResId={R.drawable.ic_article_1,
            R.drawable.ic_article_2,
            R.drawable.ic_article_3,
            R.drawable.ic_article_4,
            R.drawable.ic_article_1,
            R.drawable.ic_article_2,
            R.drawable.ic_article_3,
            R.drawable.ic_article_4,
            R.drawable.ic_article_1,
            R.drawable.ic_article_2,
            R.drawable.ic_article_3,
            R.drawable.ic_article_4
    ,R.drawable.ic_article_1,
            R.drawable.ic_article_2,
            R.drawable.ic_article_3,
            R.drawable.ic_article_4,
            R.drawable.ic_article_1,
            R.drawable.ic_article_2,
            R.drawable.ic_article_3,
            R.drawable.ic_article_4
    ,R.drawable.ic_article_1,
            R.drawable.ic_article_2,
            R.drawable.ic_article_3,
            R.drawable.ic_article_4
    ,R.drawable.ic_article_1,
            R.drawable.ic_article_2,
            R.drawable.ic_article_3,
            R.drawable.ic_article_4
    };
    public ArticleHomeAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<ClassifyBean> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        this.context =context;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title=titles.get(position).value;
        Drawable drawable = context.getResources().getDrawable(imageResId[position]);
        // A drawable's bounds start empty, so without this the span would draw nothing; here the
        // icon keeps its intrinsic size, e.g. a 48×48 px icon spans 48×48 px.
        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        // The three leading spaces leave room: the span covers only the first one, so the title
        // reads as icon, two spaces, then the name.
        SpannableString spannableString = new SpannableString("   " +title);
        ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public View getTabView(int position){
        String title=this.titles.get(position).value;
         View tabView = LayoutInflater.from(context).inflate(R.layout.adapter_pop_grid_article_type_text_item,null);
         TextView textView =  tabView.findViewById(R.id.tv_verbal_trick_child);
         textView.setText(title);
         ImageView imageView =  tabView.findViewById(R.id.img_pic);
         imageView.setImageResource(imageResId[position]);
         return tabView;
    }

}

/*
 * Pages through a fixed list of prebuilt views, one per page. instantiateItem adds the view for a
 * position to the container and returns that view as the page key. isViewFromObject matches views
 * by identity, and destroyItem removes the view again.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.adapter

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

class ShowBigPicAdapter(showPicList: List<View>) : PagerAdapter() {

    private var mShowPicList: List<View> = showPicList

    override fun getCount(): Int {
        return mShowPicList.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(mShowPicList[position])
        return mShowPicList[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // obj is the view that instantiateItem returned, so this cast holds.
        container.removeView(obj as View)
    }
}

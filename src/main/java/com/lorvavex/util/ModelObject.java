package com.lorvavex.util;

import com.lorvavex.R;

/**
 * The pages of CustomPagerAdapter, in page order: each names its title and its layout. The third
 * page's layout holds the close button (btnClose).
 */
public enum ModelObject {

    /**
     * Declaration order is page order. THIRD must stay the page whose layout holds btnClose.
     */
    FIRST(R.string.pager_first_title, R.layout.view_pager_first),
    SECOND(R.string.pager_second_title, R.layout.view_pager_second),
    THIRD(R.string.pager_third_title, R.layout.view_pager_third);

    private int mTitleResId;
    private int mLayoutResId;

    ModelObject(int titleResId, int layoutResId) {
        mTitleResId = titleResId;
        mLayoutResId = layoutResId;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }
}

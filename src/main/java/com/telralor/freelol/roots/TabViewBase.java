/*
 * Base fragment for a tabbed pager. Subclasses supply the page count, titles and a factory for
 * TabPage objects, and this class builds pages lazily as the pager asks for them.
 * createContentView keeps a fixed order: onPrepareTabs, then the arrays sized from getPageCount,
 * then the adapter and indicator. A page's first showing calls onFirstShow and later showings call
 * onStateChanged(MODE_SHOW); the adapter, showPage and the listener all share currentPage, pages
 * and pageLoaded. With releasePages set, a page the pager destroys is dropped and rebuilt, so its
 * onFirstShow runs again.
 */
package com.telralor.freelol.roots;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.freelol.R;
import com.telralor.freelol.ui.pageindicator.TabPageIndicator;

public abstract class TabViewBase extends FragmentRoot {
    protected View contentView;
    int initialPage = 0;
    TabPage[] pages = null;
    /**
     * Parallel to pages; true once the page at that index has had onFirstShow.
     */
    boolean[] pageLoaded = null;
    /**
     * Stays -1 until the first page is shown; instantiateItem relies on this to show initialPage
     * once.
     */
    int currentPage = -1;
    private int pageCount = 0;
    boolean releasePages = false;
    boolean showIndicator = true;

    public abstract static class TabPage extends FragmentRoot {
        public TabViewBase owner;

        public abstract View createContentView(LayoutInflater inflater,
                                               @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

        public abstract void onFirstShow();

        public abstract View getContentView();

        public abstract void refresh();

        @Override
        public boolean isViewAlive() {
            // When attached to an owner, a page reports the owner's view state instead of its own
            // flag.
            return owner != null ? owner.isViewAlive() : super.isViewAlive();
        }

        @Override
        public void showLoading(boolean show, boolean autoHidden) {
            if (owner != null) {
                // Routing through the owner gives all pages one shared loading dialog.
                owner.showLoading(show, autoHidden);
            } else {
                super.showLoading(show, autoHidden);
            }
        }
    }

    public abstract TabPage createPage(int pageIndex);

    public abstract int getPageCount();

    public abstract String getPageTitle2(int pageIndex);

    //初始化 Page 数组；
    private void initPageArrays() {
        pageCount = getPageCount();
        // With a count of zero the arrays stay null and the adapter reports no pages.
        if (pageCount > 0) {
            pages = new TabPage[pageCount];
            pageLoaded = new boolean[pageCount];
            for (int i = 0; i < pageCount; i++) {
                pageLoaded[i] = false;
            }
        }
    }

    public void setInitialPage(int page) {
        initialPage = page;
    }

    public void setReleasePages(boolean release) {
        this.releasePages = release;
    }

    public void setShowIndicator(boolean show){
        this.showIndicator = show;
    }

    public void selectPage(int page) {
        // Bounds come from a fresh getPageCount call; out-of-range indexes are ignored.
        if (page >= 0 && page < getPageCount()) {
            TabPageIndicator pageIndicator = (TabPageIndicator) contentView.findViewById(R.id.indicator);
            pageIndicator.setCurrentItem(page);
        }
    }

    public void refreshAllPages() {
        for (int i = 0; i < pageCount; i++) {
            if (pages[i] != null) {
                pages[i].refresh();
            }
        }
    }

    @Override
    public View createContentView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.common_viewpage, container, false);
        onPrepareTabs();
        initPageArrays();
        setupPager();
        return contentView;
    }

    //重写该方法，用于设置多个 Page 的自定义内容布局
    public void onPrepareTabs() {
    }

    //实现视图的过程中，根据 mode 作不同操作
    @Override
    public void onStateChanged(int mode) {
        // Tab setup reruns on every state change, then only the current page, if built, receives
        // the mode.
        onPrepareTabs();
        if (currentPage >= 0 && pages[currentPage] != null) {
            //触发当前页面事件
            pages[currentPage].onStateChanged(mode);
        }
    }

    //返回当前 TabPage
    public TabPage getCurrentPage() {
        // Valid only after showPage has set currentPage.
        return pages[currentPage];
    }

    //私有适配器
    private class TabPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (View) arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View child = getPageView(position);
            container.addView(child);
            // The first instantiated item shows initialPage. If that page is not built yet,
            // currentPage is still set but no callback fires.
            if (currentPage == -1) {
                showPage(initialPage);
            }
            return child;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Clearing both slots makes getPageView create a new page and showPage call
            // onFirstShow again.
            if (TabViewBase.this.releasePages) {
                pageLoaded[position] = false;
                pages[position] = null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TabViewBase.this.getPageTitle2(position);
        }
    }

    private void setupPager() {
        TabPagerAdapter adapter = new TabPagerAdapter();
        ViewPager pager = (ViewPager) contentView.findViewById(R.id.pager);
        pager.setVisibility(View.VISIBLE);
        pager.setAdapter(adapter);
        TabPageIndicator pageIndicator = (TabPageIndicator) contentView.findViewById(R.id.indicator);
        if(!this.showIndicator)
            pageIndicator.setVisibility(View.GONE);
        pageIndicator.setViewPager(pager);
        // Example: with three pages, an initialPage of 5 or -1 becomes 0.
        if (initialPage < 0 || initialPage >= pageCount) {
            initialPage = 0;
        }
        pageIndicator.setCurrentItem(initialPage);
        pageIndicator.setOnPageChangeListener(new PageChangeListener(this));
    }

    final void showPage(int position) {
        currentPage = position;
        if (pages[position] != null) {
            if (!pageLoaded[position]) {
                pageLoaded[position] = true;
                pages[position].onFirstShow();
            } else {
                pages[position].onStateChanged(FragmentRoot.MODE_SHOW);
            }
        }
    }

    private View getPageView(int position) {
        if (pages[position] == null) {
            TabPage page = createPage(position);
            page.owner = TabViewBase.this;
            // The page's view is built by calling createContentView directly, with no container or
            // saved state, rather than through a fragment transaction.
            page.createContentView(LayoutInflater.from(getActivity()), null, null);
            pages[position] = page;
            pageLoaded[position] = false;
        }
        return pages[position].getContentView();
    }
}

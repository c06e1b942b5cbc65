/*
 * Shows one credit-shop gift's detail page. setGift must be called before the view is created,
 * because createContentView inflates the layout and bindViews reads the gift's image URL, detail
 * text and detail URL straight away. The title bar is set up again on creation and on every state
 * change.
 */
package com.telralor.freelol.ui.main.Assistants.gift;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telralor.freelol.ImageLoaderHelper;
import com.telralor.freelol.R;
import com.telralor.freelol.d.assistant.CreditGiftManager.CreditGift;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;

/**
 * 荣誉商城->商品详情页
 */
public class CreditGiftDetailFrag extends FragmentRoot {

    View rootView = null;
    CreditGift gift;

    public void setGift(CreditGift creditGift) {
        this.gift = creditGift;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lol_credit_gift_detail, null);

        bindViews();
        setupTitleBar();

        return rootView;
    }

    private void bindViews() {
        // image
        ImageView giftImage = (ImageView)rootView.findViewById(R.id.gift_image);
        ImageLoaderHelper.displayImage2(gift.imageUrl, giftImage);

        // detail
        TextView detail = (TextView)rootView.findViewById(R.id.gift_detail);
        // An empty detail string still clears the field; detail must be non-null, or length()
        // throws.
        if (gift.detail.length() > 0) {
            detail.setText(gift.detail);
        } else {
            detail.setText("");
        }

        // url
        TextView urlView = (TextView)rootView.findViewById(R.id.gift_detail_url);
        // The link is clickable only when detailUrl is non-empty; otherwise the link view is set
        // to GONE and takes no space.
        if (gift.detailUrl.length() > 0) {
            urlView.setOnClickListener(new CreditGiftDetailClickListener(this));
        } else {
            urlView.setVisibility(View.GONE);
        }
    }

    void setupTitleBar() {
        // A new TitleBar is built over the activity on each call, so repeating this from
        // onStateChanged sets the title, back button and right area again.
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("");

        titleBar.showBackButton();
        titleBar.setRightVisible(false);
    }

    @Override
    public void onStateChanged(int newState) {
        setupTitleBar();
    }

}

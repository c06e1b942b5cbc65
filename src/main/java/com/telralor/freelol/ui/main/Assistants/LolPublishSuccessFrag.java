/*
 * Shown after a publish succeeds, with one button to view orders and one to go on to the product
 * list. The mode comes from the hosting activity's intent (default MODE_HELP_OTHER) and decides
 * which images the buttons and captions show. openProductsOrSelectServer opens the offer list
 * directly when a server is saved under MODE_MY_SERVER; otherwise it opens the server picker for a
 * result and registers a handler for that result.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.R;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.user.player.GameServerSelectFgt;

public class LolPublishSuccessFrag extends FragmentRoot  {

    /**
     * Its value matches the literal extra name read in createContentView, so changing one requires
     * changing the other.
     */
    public static String EVENT_MODE_KEY = "Event_Mode_Key";
    public static int MODE_HELP_OTHER = 1;
    public static int MODE_ASSISTANT_ME = 2;

    View rootView;
    int  mode = MODE_HELP_OTHER;

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lol_publish_success, null);

        // The mode is read before updateButtonImages runs because the images depend on it.
        Intent intent = getActivity().getIntent();
        if(intent != null) {
            mode = intent.getIntExtra("Event_Mode_Key", MODE_HELP_OTHER);
        }

        updateButtonImages();
        showResultDialog();
        bindClickListeners();
        return rootView;
    }

    private void bindClickListeners() {
        rootView.findViewById(R.id.view_order_btn).setOnClickListener(new PublishSuccessOrderClick(this));
        rootView.findViewById(R.id.view_product_btn).setOnClickListener(new PublishSuccessNextClick(this));
    }

    final void openProductsOrSelectServer() {
        if(GameServerSelectFgt.hasSavedServer(GameServerSelectFgt.MODE_MY_SERVER)) {
            CommonFragmentActivity.start(getActivity(), AssistantsProductsFrag.class.getName());
        }
        else{
            Intent intent = new Intent();
            intent.putExtra(GameServerSelectFgt.EVENT_KEY, GameServerSelectFgt.MODE_MY_SERVER);
            // The picker is told to work in MODE_MY_SERVER, the same mode checked above, so a
            // server chosen there lets the next call open the list directly.
            CommonFragmentActivity.startFragmentForResult(getActivity(), this, 4097,
                                                            GameServerSelectFgt.class.getName(), intent);

            setResultListener(new PublishSuccessResultHandler(this));
        }
    }

    private void updateButtonImages(){
        ImageView  orderTextImg = (ImageView)rootView.findViewById(R.id.view_order_text);
        ImageView  orderBtnImg = (ImageView)rootView.findViewById(R.id.view_order_btn);
        ImageView  productTextImg = (ImageView)rootView.findViewById(R.id.view_product_text);

        // Any mode other than MODE_HELP_OTHER, including MODE_ASSISTANT_ME or an unknown value,
        // takes the second branch, which shows the opposite pair of images.
        if(mode == MODE_HELP_OTHER) {
            orderTextImg.setImageResource(R.drawable.view_help_other_orders_text);
            orderBtnImg.setImageResource(R.drawable.view_help_other_orders_btn);
            productTextImg.setImageResource(R.drawable.view_assistant_me_products_text);
        }
        else{
            orderTextImg.setImageResource(R.drawable.view_assistant_me_orders_text);
            orderBtnImg.setImageResource(R.drawable.view_assistant_me_orders_btn);
            productTextImg.setImageResource(R.drawable.view_help_other_products_text);
        }
    }

    private void showResultDialog(){
        TitleBar titleBar = new TitleBar(getActivity(), rootView);
        titleBar.setTitle("");
        titleBar.hideAll();
        titleBar.showBackButton();
        titleBar.setRightVisible(false);
    }

    @Override
    public void onStateChanged(int nLastState) {
        showResultDialog();
    }

}

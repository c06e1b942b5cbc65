/*
 * A form for requesting a price adjustment on an order. It shows the order number, the current
 * honor credit and the credit after adjustment, takes a reason and one picture, and sends them as
 * a form upload. The order comes in through the constructor, and its stored reason and picture
 * prefill the form. The stored picture path is kept to decide whether the file must be uploaded
 * again. Once the buyer's adjust state is non-zero, the button is disabled and submit returns
 * early.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.R;
import com.telralor.freelol.network.FileUploader;
import com.telralor.freelol.d.assistant.Order;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.data.sale.ClaimCallback;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.view.LoadingImageView;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.main.snapshot.PictureSelectFragment;
import com.telralor.game.chongnengbase.ToastUtil;

/**
 * The order arrives through a constructor argument, which the ValidFragment lint check would
 * otherwise flag.
 */
@SuppressLint("ValidFragment")
public class RequireOrder2BFFFgt extends FragmentRoot {

    View rootView;

    TextView newPriceView;

    EditText reasonEdit;

    ImageView addPicButton;

    ImageView delPicButton;

    LoadingImageView picView;

    ClaimCallback callback;

    Order order;

    /**
     * The picture path already stored on the order. submit compares it to the current one.
     */
    String originalPic;

    /**
     * order and its adjustPicture must be non-null. The field is copied here, and bindViews calls
     * length() on it and on adjustReason.
     */
    public RequireOrder2BFFFgt(Order order) {
        this.order = order;
        this.originalPic = this.order.adjustPicture;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lol_require_order_bf, container, false);

        this.showTitleBar();

        this.bindViews();

        this.bindListeners();

        return rootView;
    }

    void bindViews() {
        TextView tv  = (TextView) rootView.findViewById(R.id.order_no);
        tv.setText(order.orderNo);

        tv = (TextView) rootView.findViewById(R.id.order_price);
        tv.setText("" + order.getHonorCredit());

        newPriceView = (TextView) rootView.findViewById(R.id.order_new_price);

        reasonEdit = (EditText) rootView.findViewById(R.id.reason_detail);
        // The stored reason prefills the field only when it is not empty.
        if (order.adjustReason.length() > 0) {
            this.reasonEdit.setText(order.adjustReason);
        }

        addPicButton = (ImageView) rootView.findViewById(R.id.pic_add);
        delPicButton = (ImageView) rootView.findViewById(R.id.pic_del);
        picView = (LoadingImageView) rootView.findViewById(R.id.pic_view);

        // The add button shows by default. A stored picture switches the form to the preview
        // through onPicSelected.
        addPicButton.setVisibility(View.VISIBLE);
        if (order.adjustPicture.length() > 0) {
            this.onPicSelected(order.adjustPicture);
        }

        this.showNewPrice();
    }

    private void bindListeners() {
        EditText editText = (EditText) rootView.findViewById(R.id.reason_detail);
        TextView tvTip = (TextView) rootView.findViewById(R.id.input_tip);

        editText.addTextChangedListener(new RequireOrderTextWatcher(this, editText, tvTip));

        Button btnOK = (Button) rootView.findViewById(R.id.btn_ok);

        // A non-zero state means the buyer has answered. 2 shows the refused label and any other
        // non-zero value shows the agreed label. The click listener is still attached, but submit
        // returns early.
        if (order.adjustBuyerState != 0) {
            btnOK.setEnabled(false);
            if (order.adjustBuyerState == 2) {
                btnOK.setText("对方已拒绝");
            } else {
                btnOK.setText("对方已同意");
            }
        }

        btnOK.setOnClickListener(new RequireOrderSubmitClickListener(this));

        addPicButton.setOnClickListener(new RequireOrderPickClickListener(this));
        delPicButton.setOnClickListener(new RequireOrderCancelClickListener(this));
    }

    /**
     * The picker is limited to one picture. The result comes back under request code 4097, which
     * onActivityResult checks.
     */
    final void openPicPicker() {
        Intent createiIntent = CommonFragmentActivity.createIntent(getActivity(),
                PictureSelectFragment.class.getName());
        createiIntent.putExtra("SelectPicLimitKey", 1);
        startActivityForResult(createiIntent, 4097);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for this request code is taken. Its path is read from the SelectPicKey
        // extra.
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK) {
            this.onPicSelected(data.getStringExtra("SelectPicKey"));
        }
    }

    private void onPicSelected(String uri) {
        // A null or empty path is ignored, and the preview stays as it was.
        if (uri != null && uri.length() > 0) {
            this.updatePicVisibility(true);

            this.picView.loadImage(uri, false);
        }
    }

    /**
     * Only hides the preview. submit treats a hidden preview as having no picture, even though
     * picView keeps its uri.
     */
    final void resetPicView() {
        this.updatePicVisibility(false);
    }

    private void updatePicVisibility(boolean bShow) {
        if (bShow) {
            this.addPicButton.setVisibility(View.GONE);
            this.delPicButton.setVisibility(View.VISIBLE);

            this.picView.setVisibility(View.VISIBLE);
        } else {
            this.addPicButton.setVisibility(View.VISIBLE);
            this.delPicButton.setVisibility(View.GONE);

            this.picView.setVisibility(View.GONE);
        }

    }

    /**
     * Uses adjustment type 1, the same value submit posts as adjust_type.
     */
    private void showNewPrice() {
        String sHonorCredit = "调整后可获得荣誉点 ： " + order.getHonorCreditFor(1);
        newPriceView.setText(sHonorCredit);
    }

    @Override
    public void onStateChanged(int state) {
        this.showTitleBar();
    }

    void showTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.showBackButton();

        titleBar.setTitle("申请补差价");
        titleBar.setRightVisible(false);
    }

    /**
     * Checks run in order: an answered state returns silently, then a missing picture or an empty
     * reason shows a toast and returns. Only then does the upload start.
     */
    void submit() {
        if (order.adjustBuyerState != 0) {
            return;
        }

        if (picView.getVisibility() != View.VISIBLE || picView.getUri().length() == 0) {
            ToastUtil.showToast(getActivity(), "请上传一张图片!");
            return;
        }

        EditText edit = (EditText) rootView.findViewById(R.id.reason_detail);

        if (edit.getText().length() == 0) {
            ToastUtil.showToast(getActivity(), "请填写补差价理由!");
            return;
        }

        Button btnOK = (Button) rootView.findViewById(R.id.btn_ok);

        this.showLoading(true, false);

        String url = ApiClient.apiHttpsBase + "/mall/index.php/Freelol/order_to_bf";

        FileUploader uploader = new FileUploader();
        uploader.setUrl(url);
        uploader.setUseForm(true);
        // 300 * 1024 = 307200 bytes.
        uploader.setMaxSize(300 * 1024);    // 300K

        uploader.addParam("orderno", order.orderNo);
        uploader.addParam("adjust_type", "1");
        uploader.addParam("adjust_reason", edit.getText().toString());

        // The path is always sent. Example: with the prefilled, unchanged picture, only
        // adjust_picture goes out and no file is attached.
        uploader.addParam("adjust_picture", picView.getUri());

        // only upload the picture when it differs from the one already stored
        if (!picView.getUri().equals(originalPic)) {
            uploader.setFilePath(picView.getUri());
        }

        uploader.setListener(new RequireOrderSubmitCallback(this));
        uploader.start();

    }

    public void setCallback(ClaimCallback callback) {
        this.callback = callback;
    }
}

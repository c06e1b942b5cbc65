/*
 * Opens the purchase screen for the shared order info. A logged-out user is sent to login;
 * otherwise loadBuyFragment picks a fragment by the item's sale type. Unsupported or missing items
 * end the activity with a toast, and onActivityResult reloads the fragment or finishes depending
 * on the returning request and result codes.
 */
package com.telralor.freelol.ui.buy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.login.LoginManager;
import com.telralor.freelol.network.user.RoleManager;
import com.telralor.freelol.data.sale.SaleItem;
import com.telralor.freelol.roots.TitlebarActivityRoot;
import com.telralor.freelol.ui.login.LoginActivity;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.game.chongnengbase.ToastUtil;

import org.apache.log4j.Logger;

/**
 * 购买商品的界面，根据商品的类型加载对应的购买Fragment
 */
public class BuyGoodsActivity extends TitlebarActivityRoot
{
    private static final Logger LOG = Logger.getLogger(BuyGoodsActivity.class);

    public BuyGoodsActivity()
    {
        super(LOG);
    }

    @Override
    protected void initContent(Bundle savedInstanceState)
    {
        super.initContent(savedInstanceState);

        if (GameApp.getSettingsManager(null).getLoginState() != LoginManager.LoginState.LOGIN)
        {
            goToLogin();
        }
        else
        {
            this.loadBuyFragment();
        }
    }

    @Override
    protected Fragment createFragment()
    {
        // Returns null because loadBuyFragment adds the fragment itself, after the login check.
        return null;
    }

    protected Fragment loadBuyFragment()
    {
        BuyDDFragment fragment = null;

        SaleItem item = GameApp.getImageManager(this).getInfo().request;
        if (item != null)
        {
            // 不能购买自己出售的商品
            if ("".equals(item.sellerUuid))
            {
                // An empty sellerUuid stops the purchase here, before any fragment is chosen.
                ToastUtil.showToast(this, "不能购买自售商品");
                finish();
                return null;
            }

            // Only SaleType_DD gets a fragment. Normal and CDKey items, like a null item, leave
            // fragment null and take the unknown-type exit below.
            if (item.saleType == GameCategory.SaleType.SaleType_DD)
            {
                fragment = new BuyDDFragment();
            }
            else if (item.saleType == GameCategory.SaleType.SaleType_Normal)
            {
                // 暂无对应的购买界面
            }
            else if (item.saleType == GameCategory.SaleType.SaleType_CDKey)
            {
                // 暂无对应的购买界面
            }
        }

        if (fragment == null)
        {
            ToastUtil.showToast(this, "未知商品类型");
            finish();
            return null;
        }

        FragmentNavigator.addFragment(this, fragment, R.id.content);

        return fragment;
    }

    private void goToLogin()
    {
        LoginActivity.startLogin(this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 260 reports RESULT_OK to the caller, notifies role listeners and closes the
        // screen.
        if (requestCode == 260)
        {
            setResult(RESULT_OK);
            RoleManager.notifyDataChanged(5);
            finish();
        }
        else if (requestCode == 257)
        {
            // For request code 257, a result code of 1 retries loading the fragment, and any other
            // result closes the screen.
            if (resultCode == 1)
            {
                this.loadBuyFragment();
            }
            else
            {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}

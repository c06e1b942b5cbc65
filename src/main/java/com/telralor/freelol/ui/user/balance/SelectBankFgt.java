/*
 * Lists the user's bank cards and lets them pick one, delete one, or go add another. Loading goes
 * through RoleManager.loadPersonal with a callback, after which bindBankList reads the cards from
 * the BankManager and wires the list. Selection is tracked twice: each BankCard carries a selected
 * flag and selectedIndex holds its position, and both selectBank and the adapter's bindItem update
 * selectedIndex. Choosing a new card records its unique key through setPersonalBank and leaves the
 * screen by pressing back. Deleting posts a form to the server with a callback that is given the
 * row position.
 */
package com.telralor.freelol.ui.user.balance;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.network.user.BankManager;
import com.telralor.freelol.network.user.BankManager.BankCard;
import com.telralor.freelol.network.user.RoleManager;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SelectBankFgt extends FragmentRoot {

    View rootView;
    ArrayList<BankManager.BankCard> banks;

    /**
     * Position of the selected card in banks, or -1 when none is known yet; bindItem also sets it
     * when it draws a card whose flag is set.
     */
    int selectedIndex;
    PopupWindow popup = null;
    View popupView = null;
    BankAdapter adapter;

    public SelectBankFgt() {
        selectedIndex = -1;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                     @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bank_manage_fgt, null);
        buildTitleBar();
        loadBanks();
        return rootView;
    }

    void loadBanks() {
        showLoading(true, false);
        RoleManager roleManager = GameApp.getDeviceManager( this.getActivity());
        // Results come back through SelectBankRefreshCallback rather than a return value, so the
        // list is bound later.
        roleManager.loadPersonal(false, new SelectBankRefreshCallback(this));
    }

    void bindBankList() {
        RoleManager roleManager = GameApp.getDeviceManager( this.getActivity());
        BankManager bankManager = roleManager.getPersonalIfReady();
        // When no BankManager is available yet nothing is bound, not even the button listener
        // below.
        if (bankManager != null) {
            banks = bankManager.getCards();

            // With an empty card list no adapter or row listeners are installed, but the button is
            // still wired.
            if (banks.size() > 0) {
                ListView lv = (ListView) rootView.findViewById(R.id.bank_list);
                adapter = new BankAdapter();
                lv.setAdapter(adapter);

                lv.setOnItemClickListener(new BankItemClickListener(this));
                lv.setOnItemLongClickListener(new BankItemLongClickListener(this));
            }

            Button btn = (Button) rootView.findViewById(R.id.app_bank_btn);
            btn.setOnClickListener(new ReloadClickListener(this));
        }
    }



    void openAddBank() {
        AddBankFgt fgt = new AddBankFgt();
        FragmentNavigator.goToFragment(this, fgt, 0, false);
    }

    void selectBank(View view, int position) {
        // Tapping the row that is already selected does nothing, so the screen stays open.
        if (selectedIndex != position) {
            BankCard bank = banks.get(position);
            if (bank != null) {
                bank.selected = true;
                // Clears the old card's flag so that at most one card stays marked, as long as
                // selectedIndex pointed at it.
                if (selectedIndex != -1) {
                    BankCard oldBank = banks.get(selectedIndex);
                    if (oldBank != null) {
                        oldBank.selected = false;
                    }
                }

                selectedIndex = position;
                // Redraws the rows so the selector moves to the new card before the screen closes.
                adapter.notifyDataSetChanged();
                RoleManager mgr = GameApp.getDeviceManager(this.getActivity());
                mgr.setPersonalBank(bank.getUniqueKey());

                Activity activity = getActivity();
                // Selecting a card also closes this screen by simulating a back press.
                activity.onBackPressed();
            }
        }
    }

    void deleteBank(int position) {
        BankCard bank = banks.get( position);
        if (bank != null) {
            showLoading(true, false);

            // The server identifies the card to remove by the three fields added below.
            String url = ApiClient.apiHttpsBase + "/mall/index.php/bank/del_user_bank";
            List<NameValuePair> params = new ArrayList<>();
            NameValuePair nameValue = new BasicNameValuePair("user_bank_id", String.valueOf(bank.userBankId));
            params.add(nameValue);

            nameValue = new BasicNameValuePair("bank_id", String.valueOf(bank.bankId));
            params.add(nameValue);

            nameValue = new BasicNameValuePair("card_no", bank.cardNo);
            params.add(nameValue);

            // The callback is given the row position to use once the post completes.
            GameApp.getDataManager( this.getActivity()).postForm(url, params, true, new DeleteBankCallback(this, position));

        }
    }

    @Override
    public void onStateChanged(int curState) {
        buildTitleBar();

        // Every state change rebuilds the title bar and reloads the cards from RoleManager.
        loadBanks();
    }

    private void buildTitleBar() {
        TitleBar bar = new TitleBar( this.getActivity());
        bar.setTitle("选择银行");
        bar.showBackButton();
        bar.setRightVisible(false);

        // Taps on the right-hand add icon go to SelectBankClickListener, which receives this
        // fragment.
        bar.showRightIcon(R.drawable.add_selector, new SelectBankClickListener(this));
    }

    class BankAdapter extends BaseAdapter {


        public BankAdapter() {

        }

        @Override
        public int getCount() {
            // banks stays null until bindBankList runs, so an early call reports zero rows.
            return banks != null ? banks.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        private View inflateItem(int position) {
            LayoutInflater inflater = LayoutInflater.from(SelectBankFgt.this.getActivity());
            View view = inflater.inflate(R.layout.bank_listview_item, null);
            return view;
        }

        public void bindItem(View view, int position) {

            BankCard bank = banks.get(position);

            TextView name = (TextView) view.findViewById(R.id.bank_name);
            name.setText(bank.bankName);

            TextView card = (TextView) view.findViewById(R.id.bank_accid);
            card.setText(bank.getMaskedCardNo());

            ImageView select = (ImageView) view.findViewById(R.id.bank_selector);
            // A card already flagged in the loaded data also updates selectedIndex here, so
            // selectBank can clear that card later.
            if (bank.selected) {
                select.setSelected(true);
                selectedIndex = position;
            } else {
                select.setSelected(false);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Views are reused when the list passes one back; bindItem resets every field,
            // including the selector state, so recycled rows show the right card.
            if (view == null) {
                view = inflateItem(position);
            }

            bindItem(view, position);
            return view;
        }
    }

}

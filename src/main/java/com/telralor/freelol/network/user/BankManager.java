/*
 * Loads the user's saved bank cards from the mall API and tracks which card is selected.
 * requestBankList sends the request with a loading indicator and a BankManagerCallback. The
 * callback hands the response body and flag to handleResult, which parses the body into the shared
 * cards list, marks one card selected and reports to the listener. The context and listener in use
 * when the response arrives are the ones applied, and attach can replace both at any time.
 */
package com.telralor.freelol.network.user;

import android.content.Context;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankManager {
    public interface BankListener {
        void onResult(boolean success);
    }

    /**
     * One card parsed from an items entry. selectCard sets its selected flag and getSelectedCard
     * reads it.
     */
    public static class BankCard {
        public int userBankId;
        public int bankId;
        public String cardNo;
        public String bankName;
        public String bankImg;
        public String realName;
        public Boolean selected = false;

        /**
         * Joins bankId and cardNo as text, so bankId 3 with card "1234" gives "31234". selectCard
         * compares this key with the stored personal bank key.
         */
        public String getUniqueKey() {
            return bankId + cardNo;
        }

        // Long numbers keep their first six and last four characters visible
        public String getMaskedCardNo() {
            String original = cardNo;
            // Numbers of 12 characters or fewer come back unchanged. A 13-character number gets
            // three stars.
            if ( original.length() <= 12) {
                return original;
            }

            // Example: "6222020200001234" keeps "622202" and "1234", with 16 - 10 = 6 stars
            // between them.
            String head = original.substring(0, 6);
            String tail = original.substring(original.length() - 4);
            StringBuilder middle = new StringBuilder();
            int length = original.length() - 10;

            for (int i = 0; i < length; ++i) {
                middle.append('*');
            }

            return head + middle + tail;
        }
    }

    /**
     * Holds the flag of the last response handled, not whether parsing succeeded.
     */
    boolean loaded = false;
    /**
     * The same list is reused across loads. parseBankList clears it before each parse, so a failed
     * parse leaves it empty.
     */
    ArrayList<BankCard> cards = new ArrayList<BankCard>();
    private BankListener listener;
    private Context context = null;

    public BankManager(Context context, BankListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the context used for the personal bank lookup and the listener that handleResult
     * notifies.
     */
    public void attach(Context context, BankListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestBankList() {
        HttpRequest request = new HttpRequest();
        request.setListener(new BankManagerCallback(this));
        request.setShowLoading(true);
        String url = String.format("%s/mall/index.php/bank/get_user_bank_list", ApiClient.apiHttpsBase);
        request.setUrl(url);
        request.setMethod(0);
        request.send();
    }

    /**
     * Does nothing when no listener is set. A true flag means the body is parsed and the listener
     * gets the parse result. A false flag goes to the listener unchanged, without parsing.
     */
    public void handleResult(String result, boolean error) {
        if ( this.listener != null ) {
            this.loaded = error ;
            if ( error ) {
                error = parseBankList(result);
            }
            this.listener.onResult(error);
        }
    }

    // Marks the card saved as the personal bank, otherwise the first card
    public BankCard selectCard(ArrayList<BankCard> list) {
        // A null or empty list returns null and nothing is marked.
        if ( list != null ) {
            int count = list.size() ;
            if ( count > 0 ) {
                // The key is read through the device manager for the stored context and matched
                // against getUniqueKey. An empty key or no match falls back to the card at index
                // 0.
                String bankKey = GameApp.getDeviceManager(this.context).getPersonalBank();
                if ( !bankKey.isEmpty() ) {
                    for ( int i = 0 ; i < count  ; ++i ) {
                        BankCard bank = list.get(i);
                        if ( bankKey.equals(bank.getUniqueKey()) ) {
                            bank.selected = true;
                            return bank;
                        }
                    }

                    BankCard bank = list.get(0);
                    bank.selected = true;
                    return  bank;
                }

                BankCard bank = list.get(0);
                bank.selected = true;
                return bank;
            }
        }
        return null;
    }

    boolean parseBankList(String jsonContent) {
        try {
            // Cleared first so cards from an earlier load never mix with this one.
            cards.clear();
            JSONObject jsonObject = new JSONObject(jsonContent);
            // Only status 1 counts as success. Any other status returns false and leaves the list
            // empty.
            if ( JsonUtil.getInt(jsonObject, "status") == 1 ) {
                // A missing items array throws JSONException, which is caught below, so the method
                // returns false.
                JSONArray items = jsonObject.getJSONArray("items");
                if ( items != null ) {
                    int length = items.length();
                    if ( length > 0 ) {
                        for ( int i = 0 ; i < length ; ++i ) {
                            JSONObject item = items.getJSONObject(i);
                            BankCard bank = new BankCard();
                            bank.userBankId = JsonUtil.getInt(item, "user_bank_id");
                            bank.bankId = JsonUtil.getInt(item, "bank_id");
                            bank.cardNo = JsonUtil.getString(item, "card_no");
                            bank.bankName = JsonUtil.getString(item, "bank_name");
                            bank.bankImg = JsonUtil.getString(item, "bank_img");
                            bank.realName = JsonUtil.getString(item, "real_name");
                            this.cards.add(bank);
                        }
                    }
                }

                // Runs even when no items were added. An empty list gets no selection, and the
                // parse still counts as success.
                selectCard(cards);
                return true ;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    boolean isLoaded() {
        return this.loaded ;
    }

    public ArrayList<BankCard> getCards() { return this.cards; }

    /**
     * Returns the first card flagged selected, otherwise the first card, otherwise null for an
     * empty list.
     */
    public BankCard getSelectedCard() {
        if ( this.cards != null ) {
            int count = this.cards.size();
            for ( int i = 0 ; i < count ; ++i ) {
                BankCard card = this.cards.get(i);
                if ( card.selected ) {
                    return card;
                }
            }

            if ( count > 0 ) {
                return this.cards.get(0);
            }
        }

        return null;
    }
}

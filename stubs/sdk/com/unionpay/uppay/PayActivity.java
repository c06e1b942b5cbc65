// Stand-in for the UnionPay SDK's payment screen (com.unionpay.uppay.PayActivity): no UnionPay service is
// reachable here, so it answers at once with pay_result "cancel", as the SDK does when the user backs out.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}

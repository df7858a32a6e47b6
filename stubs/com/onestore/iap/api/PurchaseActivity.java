/* Stand-in for the OneStore IAP SDK (not served here): the store's payment screen; no payment service is behind it, so it ends at once with nothing paid. */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {
    static final String EXTRA_PRODUCT_ID = "product_id";
    static final String EXTRA_MESSAGE = "message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_MESSAGE,
                "payment for " + getIntent().getStringExtra(EXTRA_PRODUCT_ID) + " was not made"));
        finish();
    }
}

/*
 * Shows the premium offer, hands a tap on the buy button to the billing client, and takes the
 * billing answer back through onPurchasesUpdated, which either records premium in Prefs and closes
 * or shows a failure text.
 */
package com.solnefen;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

/**
 * The premium offer. Buying goes through the store's billing service; only a paid answer turns
 * premium on.
 */
public class Subscriptions extends AppCompatActivity implements PurchasesUpdatedListener {

    static final String PREMIUM_PRODUCT = "premium";
    private BillingClient billingClient;
    private TextView status;
    private Prefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriptions);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        prefs = new Prefs(this);
        status = findViewById(R.id.purchaseStatus);
        // The activity is its own purchase listener, so each billing answer comes back to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).build();

        Button buy = findViewById(R.id.buyPremium);
        buy.setOnClickListener(v -> billingClient.launchBillingFlow(this, PREMIUM_PRODUCT));
    }

    @Override
    public void onPurchasesUpdated(BillingResult result) {
        // Any code other than OK, a cancelled purchase included, leaves premium as it was and only
        // shows the failure text; HomeTest checks that case.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            prefs.setPremium(1);
            finish();
        } else {
            status.setText(R.string.purchase_failed);
        }
    }
}

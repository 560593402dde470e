package mg.locations.track5;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import billing.BillingManager;

/** The remove-ads item, as the store describes it, and its purchase. */
public class PremiumActivity extends Activity {
    BillingManager billingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        // The item texts are BillingManager statics read once here; later changes do not reach
        // this screen.
        billingManager = new BillingManager(this);
        ((TextView) findViewById(R.id.txtItemTitle)).setText(BillingManager.ItemTitle);
        ((TextView) findViewById(R.id.txtItemDesc)).setText(BillingManager.ItemDesc);
        ((TextView) findViewById(R.id.txtItemPrice)).setText(BillingManager.ItemPrice);
        findViewById(R.id.btnBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingManager.startPurchaseFlow2("remove_ads", BillingClient.SkuType.INAPP);
            }
        });
    }

    /**
     * The same premium record as MainscreenActivity.SaveData.
     */
    public void SaveData() {
        ReadPremium.updateok(this);
    }

    @Override
    protected void onDestroy() {
        // Released before the superclass call, while the activity still exists.
        billingManager.destroy();
        super.onDestroy();
    }
}

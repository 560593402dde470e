package mg.locations.track5;

import android.database.Cursor;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.Test;
import org.robolectric.Robolectric;

import billing.BillingManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The remove-ads purchase, and storing a location message from an activity. */
public class PurchaseTest extends AppTest {

    /**
     * Registers the remove_ads product before the main screen opens. The premium screen is then
     * built from the intent the main screen's remove-ads button started, not from one made up
     * here.
     */
    PremiumActivity openPremium() throws Exception {
        BillingClient.addProduct(new SkuDetails("{\"productId\":\"remove_ads\",\"type\":\"inapp\",\"title\":\"Remove ads\","
                + "\"description\":\"No more ads\",\"price\":\"$1.99\"}"));
        MainscreenActivity main = Robolectric.buildActivity(MainscreenActivity.class).setup().get();
        idle();
        main.findViewById(R.id.btnRemoveAds).performClick();
        return Robolectric.buildActivity(PremiumActivity.class, nextActivity()).setup().get();
    }

    @Test
    public void unpaidThePurchaseFlowRecordsNothingAndAdsStillShow() throws Exception {
        PremiumActivity premium = openPremium();
        // The product's title, description and price reach the three text views unchanged.
        assertEquals("Remove ads|No more ads|$1.99", ScreensTest.textOf(premium, R.id.txtItemTitle) + "|"
                + ScreensTest.textOf(premium, R.id.txtItemDesc) + "|" + ScreensTest.textOf(premium, R.id.txtItemPrice));

        premium.findViewById(R.id.btnBuy).performClick();
        idle();

        // With no recorded purchase, the buy click leaves the screen open and stores no premium
        // flag. The map interstitial screen also stays open.
        assertFalse(premium.isFinishing());
        assertFalse(ReadPremium.Check(app));
        assertFalse(Robolectric.buildActivity(InteristialSample3.class).setup().get().isFinishing());
    }

    @Test
    public void aPaidPurchaseIsAcknowledgedRecordedAndSkipsEveryAd() throws Exception {
        PremiumActivity premium = openPremium();
        // purchaseState 1 marks the purchase as paid. After the buy click it must be acknowledged
        // and recorded, and isFree must be 2.
        Purchase purchase = new Purchase("{\"productId\":\"remove_ads\",\"purchaseToken\":\"t1\",\"purchaseState\":1}", "");
        BillingClient.recordPurchase(purchase);

        premium.findViewById(R.id.btnBuy).performClick();
        idle();

        assertTrue(purchase.isAcknowledged());
        assertTrue(ReadPremium.Check(app));
        assertEquals(2, PreInteristial.isFree);
        assertTrue(premium.isFinishing());
        // With premium recorded, both ad screens finish as soon as they are set up.
        assertTrue(Robolectric.buildActivity(InteristialSample2.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(InteristialSample3.class).setup().get().isFinishing());
    }

    @Test
    public void checkProductAsyncConsumesThePurchase() throws Exception {
        buyRemoveAds();
        new BillingManager(Robolectric.buildActivity(MainscreenActivity.class).get()).checkProductAsync("remove_ads");
        idle();

        // Consuming leaves isFree at 1, not the 2 a recorded purchase gives, and empties the
        // purchase list.
        assertEquals(1, PreInteristial.isFree);
        assertTrue(BillingClient.newBuilder(app).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
    }

    String storedNotes(String phone) {
        Cursor c = new DBHelper(app).getReadableDatabase().rawQuery("SELECT street, notes FROM locations WHERE phone = ?", new String[]{phone});
        // Gives null when the phone has no row; otherwise gives "street|notes".
        String row = c.moveToFirst() ? c.getString(0) + "|" + c.getString(1) : null;
        c.close();
        return row;
    }

    @Test
    public void bothActivitiesStoreALocationMessage() throws Exception {
        placeAt("Main Street", "Springfield", "Utopia");
        InteristialSample2 viewer = Robolectric.buildActivity(InteristialSample2.class).get();
        InteristialSamplePre gate = Robolectric.buildActivity(InteristialSamplePre.class).get();

        // Worked example: "act!?hello share:there" after "?*msg:" is stored as the notes "hello
        // there ", with the markers dropped and a trailing space added.
        viewer.new asyncdbsave().execute("+1 555 0199", "io 80% q=1.5,2.5 ?*msg:act!?hello share:there").get();
        gate.new asyncdbsave().execute("+1 555 0122", "io 60% q=3.5,4.5 ?*msg:share:hi").get();
        // A plain request is not a location message, so it stores no row and no map entry.
        viewer.new asyncdbsave().execute("+1 555 0133", "Where are you?").get();

        assertEquals("Main Street|hello there ", storedNotes("+1 555 0199"));
        assertEquals("Main Street|hi ", storedNotes("+1 555 0122"));
        assertEquals(null, storedNotes("+1 555 0133"));
        // Map keys are the phone's digits only: "+1 555 0199" becomes "15550199".
        assertEquals("80%", ChatService.Locationsmap.get("15550199").Battery);
        assertEquals("3.5", ChatService.Locationsmap.get("15550122").Lat);
        assertEquals(2, ChatService.Locationsmap.size());
    }
}

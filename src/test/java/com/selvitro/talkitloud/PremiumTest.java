package com.selvitro.talkitloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.selvitro.talkitloud.Adapter.InAppSelectorAcitivty;
import com.selvitro.talkitloud.utils.RateThisApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;


/** Premium: billing at the launcher's start, the purchase choices, the signature check, the gates. */
@RunWith(AppTestRunner.class)
public class PremiumTest extends ScreenTest {

    /**
     * Polls up to 100 times, 50 ms apart, about 5 s in all. It idles the main looper each round so
     * callbacks posted from billing threads run. It returns quietly on timeout, and the assertion
     * after it reports the failure.
     */
    void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void billingFindsTheProductsAndNothingOwned() throws Exception {
        PlayDonateClient client = activity.playDonateClient;
        assertTrue(client.billingClient.isReady());
        // 1 is the state for a product that was checked and found not owned. It holds for both the
        // one-time product and the subscription.
        assertEquals("checked, not owned", 1, client.IsSKUApproved);
        assertEquals(1, client.IsSUBSApproved);
        assertFalse(prefs.getBoolean("Is_ExPrime", true));
        assertFalse(prefs.getBoolean("Is_ExSUB", true));
        assertEquals(GalleryActivity.SKU_PREMIUM, activity.productDetails.zzc);
        assertNotNull("the monthly subscription", client.skuDetailsListSUB);
        // The old-style product query answers later than the rest, so the test waits for it.
        waitFor(() -> activity.mSkuDetailsList != null);
        assertEquals("the old-style query answered", 1, activity.mSkuDetailsList.size());
    }

    @Test
    public void aPurchaseFlowEndsUnpaid() {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.screen_premium));
        ShadowActivity.IntentForResult choices = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(InAppSelectorAcitivty.class.getName(), choices.intent.getComponent().getClassName());
        InAppSelectorAcitivty selector = Robolectric.buildActivity(InAppSelectorAcitivty.class, choices.intent).setup().get();
        // The list has no children until it is measured and laid out. Without this, getChildAt(0)
        // returns null.
        InAppSelectorAcitivty.recyclerView.measure(0, 0);
        InAppSelectorAcitivty.recyclerView.layout(0, 0, 480, 800);
        InAppSelectorAcitivty.recyclerView.getChildAt(0).performClick();
        assertTrue(selector.isFinishing());
        assertEquals(0, shadowOf(selector).getResultIntent().getIntExtra("position", -1));

        // Hands the selector's result back to the launcher as though the selector had returned it.
        shadowOf(activity).receiveResult(choices.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertFalse("the store stand-in sells nothing", prefs.getBoolean("Is_ExPrime", false));
    }

    @Test
    public void onlyAPurchaseSignedWithTheAppsKeyCounts() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // Purchase state 0 and the premium product id make this a bought premium purchase in every
        // field but the key.
        String json = "{\"productId\":\"" + GalleryActivity.SKU_PREMIUM + "\",\"purchaseState\":0,\"purchaseToken\":\"t1\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes());
        // NO_WRAP keeps the Base64 signature on a single line.
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        // the app ships no key: even a well-signed purchase is refused
        PlayDonateClient client = activity.playDonateClient;
        assertFalse(client.verifyValidSignature(json, signature));
        client.billingClient.recordPurchaseForTest("inapp", new Purchase(json, signature));
        // Resetting to 0 makes the sync check the product again. The refused purchase then leaves
        // it at -1, with the premium flag unset.
        client.IsSKUApproved = 0;
        client.CheckIfBothSubsAndSKUSync();
        client.CheckIfBothSubsAndSKUSync();
        assertEquals(-1, client.IsSKUApproved);
        assertFalse(prefs.getBoolean("Is_ExPrime", true));
    }

    @Test
    public void premiumGatesFollowTheFlagsAndTheTrial() {
        CameraMainServiceFragment screen = open(R.id.screen_camera, CameraMainServiceFragment.class);
        assertTrue("the trial starts", screen.EligableForPremiumContentBaby());
        assertTrue(host.service().EligableForPremiumContentBaby());
        // The trial is over within seven hours of clock time, for the screen and the service
        // alike.
        ShadowSystemClock.advanceBy(Duration.ofHours(7));
        assertFalse("the trial is over", screen.EligableForPremiumContentBaby());
        assertFalse(host.service().EligableForPremiumContentBaby());

        // An acknowledged purchase opens both gates again after the trial has run out.
        activity.acknowledgedPurchase(true, false);
        assertTrue(screen.EligableForPremiumContentBaby());
        assertTrue(host.service().EligableForPremiumContentBaby());
    }

    @Test
    public void consentIsAskedOnTheSecondStart() {
        // The first start of the launcher only records that consent was requested.
        assertTrue("the first start only notes it", prefs.getBoolean("IsConsentRquested", false));
        Robolectric.buildActivity(GalleryActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // The second start asks. With the consent service out of reach, no status is stored.
        assertFalse("the consent service cannot be reached", prefs.contains("ConsentStatus"));
    }

    @Test
    public void rateDialogWaitsTheDays() {
        // The first Config value is days since install, the second the launch count. Meeting
        // either threshold is enough. Right after install, 7 days and 10 launches are not met, but
        // 0 days or 0 launches are.
        RateThisApp.sConfig = new RateThisApp.Config(7, 10);
        assertFalse(RateThisApp.shouldShowRateDialog());
        RateThisApp.sConfig = new RateThisApp.Config(0, 10);
        assertTrue(RateThisApp.shouldShowRateDialog());
        RateThisApp.sConfig = new RateThisApp.Config(7, 0);
        assertTrue("no launch count asked", RateThisApp.shouldShowRateDialog());
    }
}

/*
 * Drives MainActivity under Robolectric against the PlayBilling service double, and checks in
 * order every string the NativeEngine shadow logs from InApps' native callbacks.
 */
package com.mt.exorcists.td;

import static android.app.Activity.*;
import static com.mt.exorcists.td.NativeEngine.calls;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorsarix.extensions.InApps;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private static final String TEST_ID = "android.test.purchased";
	private final PlayBilling billing = new PlayBilling();
	private ActivityController<MainActivity> controller;

	@Before
	public void start()
	{
		calls.clear();
		// AsyncTask work runs inline, so callbacks are logged before each assert.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		billing.listings.put("gems", "{productId:gems,title:Gems,description:Shiny,price:$1,price_amount_micros:990000,price_currency_code:USD}");
		billing.listings.put(TEST_ID, "{}");
		// The billing field is built first, so its service binding already exists when onCreate
		// creates InApps.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
	}

	private void paid(String id)
	{
		String json = "{orderId:o1,productId:" + id + ",purchaseTime:5,purchaseToken:t}";
		billing.purchases.put("t", json);
		InApps.purchase(id);
		shadowOf(controller.get()).callOnActivityResult(32459, RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", ""));
	}

	@Test
	public void startGivesDetailsAndDestroyReleasesBilling()
	{
		InApps.requestDetails("gems");
		InApps.requestDetails("none");
		controller.destroy();
		InApps.requestDetails("gems");
		// 990000 micros reads as 0.99; an unlisted id, and any request after destroy, come back
		// unsuccessful with empty fields.
		assertEquals(List.of("true,0.99,$1,gems,Shiny,Gems,USD", "false,0.0,,none,,,", "false,0.0,,gems,,,"), calls);
	}

	@Test
	public void purchaseResultsAndConsume()
	{
		Intent unpaid = new Intent().putExtra("RESPONSE_CODE", 1);
		InApps.purchase("gems");
		// Only request code 32459 reaches the purchase handler, so code 1 logs nothing.
		shadowOf(controller.get()).callOnActivityResult(1, RESULT_CANCELED, unpaid);
		assertTrue(calls.isEmpty());
		shadowOf(controller.get()).callOnActivityResult(32459, RESULT_CANCELED, unpaid);
		InApps.purchase("none");
		paid("gems");
		paid(TEST_ID);
		// RESPONSE_CODE 1 gives errorcode 1, an unlisted id gives 101, and gems with an empty
		// signature gives 102.
		assertEquals(List.of("result:fail,errorcode:1,id:gems", "result:fail,errorcode:101,id:none", "result:fail,errorcode:102,id:gems",
			"result:ok,id:" + TEST_ID + ",productId:" + TEST_ID + ",orderId:o1,purchaseToken:t,purchaseTime:" + new Date(5) + ",purchaseInfo.signature:"), calls);
		// Both paid() calls store token t, so TEST_ID's purchase replaced the gems one, and
		// consuming it empties the map.
		InApps.consume(TEST_ID);
		assertTrue(billing.purchases.isEmpty());
	}
}

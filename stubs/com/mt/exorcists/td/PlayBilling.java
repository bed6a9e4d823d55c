// Stand-in for Google Play's in-app billing service; it answers every purchase unpaid.
package com.mt.exorcists.td;

import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.*;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.*;

public class PlayBilling extends IInAppBillingService.Stub
{
	public final Map<String, String> listings = new HashMap<>();
	public final Map<String, String> purchases = new HashMap<>();

	public PlayBilling()
	{
		shadowOf(getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.android.vending.billing.InAppBillingService.BIND")
			.setPackage("com.android.vending"), new ComponentName("com.android.vending", "Billing"), this);
	}

	private static Bundle answer(int code, String key, ArrayList<String> list)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		bundle.putStringArrayList(key, list);
		return bundle;
	}

	public Bundle getSkuDetails(int version, String pkg, String type, Bundle skus)
	{
		ArrayList<String> details = new ArrayList<>(skus.getStringArrayList("ITEM_ID_LIST"));
		details.retainAll(listings.keySet());
		details.replaceAll(listings::get);
		return answer(0, "DETAILS_LIST", details);
	}

	public Bundle getBuyIntent(int version, String pkg, String id, String type, String payload)
	{
		if (!listings.containsKey(id)) return answer(4, "", null);
		Bundle bundle = answer(0, "", null);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(getApplication(), 0, new Intent(id), PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	public Bundle getPurchases(int version, String pkg, String type, String token)
	{
		// Only the purchase data list comes back, without the signature list and continuation
		// token that Play also returns; type and token are ignored.
		return answer(0, "INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchases.values()));
	}

	public int consumePurchase(int version, String pkg, String token)
	{
		return purchases.remove(token) != null ? 0 : 8;
	}

	/**
	 * Billing is reported as supported for every type and version, where Play can answer with an
	 * error code.
	 */
	public int isBillingSupported(int version, String pkg, String type) { return 0; }
	public int stub(int version, String pkg, String type) { return 0; }
	public Bundle getBuyIntentToReplaceSkus(int version, String pkg, List<String> old, String id, String type, String payload) { return null; }
	public Bundle getBuyIntentExtraParams(int version, String pkg, String id, String type, String payload, Bundle extras) { return null; }
	public Bundle getPurchaseHistory(int version, String pkg, String type, String token, Bundle extras) { return null; }
	public int isBillingSupportedExtraParams(int version, String pkg, String type, Bundle extras) { return 0; }
}

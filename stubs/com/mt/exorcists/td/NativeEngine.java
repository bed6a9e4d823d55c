// Stand-in for the game's native engine: it keeps InApps' native callbacks in order.
package com.mt.exorcists.td;

import com.lorsarix.extensions.InApps;

import java.util.*;

import org.robolectric.annotation.*;

@Implements(InApps.class)
public class NativeEngine
{
	public static final List<String> calls = new ArrayList<>();

	/**
	 * Replaces InApps' native method under Robolectric, only recording the arguments.
	 */
	@Implementation
	protected static void nativeResultDetails(boolean success, float priceValue, String priceText, String productId, String description, String title, String currency)
	{
		calls.add(success + "," + priceValue + "," + priceText + "," + productId + "," + description + "," + title + "," + currency);
	}

	@Implementation
	protected static void nativeResultPurchase(String result)
	{
		calls.add(result);
	}
}

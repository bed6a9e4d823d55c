/*
 * Bridges in-app billing through the anjlab BillingProcessor to native code. The constructor
 * stores the activity, key, processor and itself in static fields, and the static entry points
 * return early until it has run. Listing lookups report back at once through nativeResultDetails.
 * Purchase outcomes arrive later through the handler callbacks and are flattened into
 * comma-separated key:value strings for nativeResultPurchase. The host activity must forward
 * onActivityResult and onDestroy.
 */
package com.lorsarix.extensions;

import android.app.Activity;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

public class InApps implements BillingProcessor.IBillingHandler
{
	private static final String LOG_TAG = "id_inapp";
	private boolean readyToPurchase = false;
	/**
	 * Set by purchase and cleared by either outcome callback, so onBillingError reports only
	 * errors that follow a purchase request.
	 */
	private boolean waitPurchaseResult = false;
	
	static private BillingProcessor billingProcessor;
	static private Activity app;
	static private String licenseKey;
	static private InApps me = null;
	private String productId;
	
	public InApps(Activity activity, String licenseKey)
	{
		app = activity;
		InApps.licenseKey = licenseKey;		
		billingProcessor = new BillingProcessor(app, InApps.licenseKey, this);
		me = this;
	}

	public void onDestroy()
	{
		if(me == null) return;
		if (billingProcessor != null) {
            billingProcessor.release();
        }
	}
	
	public static void requestDetails(String nativeProductId)
	{
		// Exceptions from the lookup are swallowed, and then no nativeResultDetails call is made
		// at all.
		try{
			if(me == null) return;
			SkuDetails skuDetails = billingProcessor.getPurchaseListingDetails(nativeProductId);
			if(skuDetails != null)
			{
				nativeResultDetails(true, skuDetails.priceValue.floatValue(), skuDetails.priceText, skuDetails.productId, skuDetails.description, skuDetails.title, skuDetails.currency);
			}
			else
			{
				// A missing listing still reports the requested id, with zero price and empty
				// strings.
				nativeResultDetails(false, 0, "", nativeProductId, "", "", "");
			}	
		}catch(Exception ex){}
	}
	
	public static void purchase(String productId)
	{
		if(me == null) return;
		me.waitPurchaseResult = true;
		// Kept so a later error callback can report which product failed.
		me.productId = productId;
		if (billingProcessor != null) {
            billingProcessor.purchase(app, productId);
        }
	}
	
	public static void consume(String purchaseToken)
	{
		if(me == null) return;
		if (billingProcessor != null) {
            billingProcessor.consumePurchase(purchaseToken);
        }
	}
	
	public void onProductPurchased(String id, TransactionDetails details)
	{
		if(me == null) return;
		me.waitPurchaseResult = false;
		String r = new String();
		if(details != null && id != null)
		{
			r+="result:ok";
			r+=",id:"+id;
			r+=",productId:"+details.productId;
			r+=",orderId:"+details.orderId;
			r+=",purchaseToken:"+details.purchaseToken;
			r+=",purchaseTime:"+details.purchaseTime;
			if(details.purchaseInfo != null && details.purchaseInfo.signature != null)
			{
				r+=",purchaseInfo.signature:"+details.purchaseInfo.signature;
			}
		}
		// If details or id is null, the string stays empty and native code receives an empty
		// result.
		nativeResultPurchase(r);		
	}
	
	public void onBillingError(int errorCode, Throwable error)
	{
		if(me == null) return;
		// Errors while no purchase is pending are dropped, so each purchase call yields at most
		// one fail report.
		if(!waitPurchaseResult) return;
		waitPurchaseResult = false;
		String res = new String();
		res+="result:fail";
		res+=",errorcode:"+errorCode;
		res+=",id:"+me.productId;
		if(error != null) res+=",errormsg:"+error.getMessage();
		nativeResultPurchase(res);		
	}
	public void onBillingInitialized(){}
	
	public void onPurchaseHistoryRestored()
	{
		if(me == null) return;
	}
	
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(me == null) return false;
		if (billingProcessor == null) return false;
		// True means the processor handled the result, so the caller can skip its own handling.
		return billingProcessor.handleActivityResult(requestCode, resultCode, data);
	}
	
	private static native void nativeResultDetails(boolean success, float priceValue, String priceText, String productId, String description, String title, String currency);	
	private static native void nativeResultPurchase(String result);
}

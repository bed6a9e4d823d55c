/*
 * Keeps one in-app purchase helper for the activity's whole lifetime: it is built in onCreate,
 * gets first claim on activity results, and is released in onDestroy.
 */
package com.mt.exorcists.td;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorsarix.extensions.InApps;

public class MainActivity extends Activity
{
	private InApps inApps;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// No licence key ships; an empty one would turn the signature check off.
		inApps = new InApps(this, "no-licence-key");
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results the helper reports as not handled fall through to the default Activity handling.
		if (!inApps.onActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onDestroy()
	{
		inApps.onDestroy();
		super.onDestroy();
	}
}

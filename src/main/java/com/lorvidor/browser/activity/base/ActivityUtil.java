/*
 * Maps screen names to ActivityInterface implementations and builds intents that open
 * BrowserActivity with the screen name in the "activity" extra. createActivity creates the class
 * registered under a name by reflection, and it falls back to BrowserMainActivity when the name is
 * empty, unknown or cannot be instantiated.
 */
package com.lorvidor.browser.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorvidor.browser.BrowserActivity;
import com.lorvidor.browser.activity.BrowserMainActivity;
import com.lorvidor.util.APKUtil;
import com.lorvidor.util.StaticVarUtil;
import com.lorvidor.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ActivityUtil {
	static Map activityClasses = new HashMap<String,Class>(){
		{
			put("BrowserMainActivity", BrowserMainActivity.class);
		}
	};
	public static ActivityInterface createActivity(String activityName)
	{
		// An empty name and a failed lookup both resolve to BrowserMainActivity, so createActivity
		// never returns null.
		if (StringUtil.isEmpty(activityName))
			return new BrowserMainActivity();
		for (Object entry:activityClasses.entrySet())
		{
			String key = (String)((Map.Entry)entry).getKey();

			if (key.equals(activityName))
			{
				try {
					Class clazz = (Class) ((Map.Entry) entry).getValue();
					// newInstance needs an accessible no-argument constructor; either caught
					// failure breaks out of the loop to the default screen.
					return (ActivityInterface) clazz.newInstance();
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
					break;
				} catch (InstantiationException e) {
					e.printStackTrace();
					break;
				}
			}
		}
		return new BrowserMainActivity();
	}

	public static Intent createIntent(Context context,String activityName)
	{
		// A null context falls back to StaticVarUtil.appContext, which is how createDefaultIntent
		// and startActivity build their intents.
		if (context==null)
			context = StaticVarUtil.appContext;
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra("activity",activityName);
		return intent;
	}

	public static Intent createDefaultIntent(String activityName)
	{
		return createIntent(null,activityName);
	}

	public static void startActivity(String activityName)
	{
		APKUtil.startActivity(createDefaultIntent(activityName));
	}

	public static void startActivityForResult(Activity activity,String activityName,int requestCode)
	{
		activity.startActivityForResult(createIntent(activity,activityName),requestCode);
	}
}

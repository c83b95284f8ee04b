package uk.co.rensara;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * rcBranchProxyActivity receives the application callbacks
 * from Unity (onCreate, onStart etc.) and passes them onto the single rcBranchPlugin instance 
 * for processing.
 */
public class rcBranchProxyActivity 
{
	public static Activity s_Activity;
	
	public static void onCreate(Bundle savedInstanceState)
	{
		Log.i("rcBranchPlugin", "rcBranchProxyActivity::onCreate");
		// Must run before onStart and onStop, since both plugin calls read s_Activity.
		s_Activity = UnityPlayer.currentActivity;
	}
	
	public static void onStart()
	{
		Log.i("rcBranchPlugin", "rcBranchProxyActivity::onStart");
		// A new session is opened on every start and closed again in onStop.
		rcBranchPlugin.Instance().InitialiseAPI();
	}
	
	public static void onStop()
	{
		Log.i("rcBranchPlugin", "rcBranchProxyActivity::onStop");		
		rcBranchPlugin.Instance().ShutDownAPI();
	}

}

/*
 * Starts and ends a Branch referral session for the activity held in
 * rcBranchProxyActivity.s_Activity, through one lazily created instance. InitialiseAPI passes that
 * activity's launch intent data to initSession, and the listener then reads the user, profile_pic
 * and description fields, logging each one that is missing, or logs the error message. ShutDownAPI
 * closes the session. InitialiseAPI dereferences s_Activity, so onCreate must have stored it
 * first.
 */
package uk.co.rensara;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.rensara.branch.referral.Branch;
import uk.co.rensara.branch.referral.BranchError;

public class rcBranchPlugin 
{
	private static rcBranchPlugin s_plugin = null;
	
	public static rcBranchPlugin Instance()
	{
		// Created on first call without locking.
		if( s_plugin == null )
		{
			s_plugin = new rcBranchPlugin();
		}
		return s_plugin;
	}
	
	private rcBranchPlugin()
	{		
	}
	
	public void InitialiseAPI()
	{
		Branch branchAPI = Branch.getInstance(rcBranchProxyActivity.s_Activity);
		
		branchAPI.initSession(new Branch.BranchReferralInitListener() 
		{
            public void onInitFinished(JSONObject referringParams, BranchError error) 
            {
                if (error == null) 
                {
                	// Each field has its own try block, so a missing "user" key still lets the
                	// later keys be read.
                	try
                    {
                    	referringParams.getString("user");            
                    }            
                    catch(JSONException ex)
                    {
                    	Log.e("branch", "Exception trying to get user");
                    }
                    
                    try
                    {
                    	referringParams.getString("profile_pic");
                    }       
                    catch(JSONException ex)
                    {
                    	Log.e("branch", "Exception trying to get profile_pic");
                    }

                    try
                    {
                    	referringParams.getString("description");
                    }       
                    catch(JSONException ex)
                    {
                    	Log.e("branch", "Exception trying to get description");
                    }                                		
                } 
                else 
                {
                    
                    // Reached only when Branch reports an error; referringParams is not read on
                    // this path.
                    Log.i("MyApp", error.getMessage());
                }
            }
        }, rcBranchProxyActivity.s_Activity.getIntent().getData(), rcBranchProxyActivity.s_Activity);
	}
	
	public void ShutDownAPI()
	{
		Branch branchAPI = Branch.getInstance(rcBranchProxyActivity.s_Activity);
		branchAPI.closeSession();
	}
}

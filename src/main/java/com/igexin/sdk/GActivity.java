/*
 * Forwards a notification click by copying a string payload, a boolean flag and an optional
 * identifier from the launching intent into a new intent aimed at the class that
 * CommandHandler.getServiceClass returns. It then hands that intent to the session's click handler
 * and closes itself without showing any UI.
 */
package com.igexin.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.push.core.SessionHelper;
import com.igexin.push.core.handler.CommandHandler;

public class GActivity extends Activity {
    public static final String TAG = "";

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    	final String DATA_ID = StringDecoder.decode("").intern();
    	final String CMD = StringDecoder.decode("").intern();
    	final String DATA = StringDecoder.decode("").intern();
    	
        super.onCreate(savedInstanceState);
        Intent startIntent = getIntent();
        // Called for its side effect before the service class lookup; the returned instance is not
        // kept.
        CommandHandler.getInstance();
        Intent intent = new Intent(this, CommandHandler.getServiceClass(this));
        
        try {   
        	// Extras are copied only when both the payload and the flag are present, otherwise the
        	// service intent carries no extras; a flag read through getBooleanExtra falls back to
        	// false.
        	if(startIntent != null && startIntent.hasExtra(DATA) && startIntent.hasExtra(CMD)){
        		intent.putExtra(DATA, startIntent.getStringExtra(DATA));
                intent.putExtra(CMD, startIntent.getBooleanExtra(CMD, false));
                if(startIntent.hasExtra(DATA_ID)){
                	intent.putExtra(DATA_ID, startIntent.getStringExtra(DATA_ID));
                }
                
        		startIntent.getStringExtra(DATA);
        		startIntent.getBooleanExtra(CMD, false);        			
        		LogUtil.log(StringDecoder.decode("").intern() + startIntent.getStringExtra(DATA) + StringDecoder.decode("").intern() + startIntent.getBooleanExtra(CMD, false));
            }
        }catch(Exception e){
        	LogUtil.log(TAG+StringDecoder.decode("").intern() +e.toString());
        }
      
        
        // Runs whether or not the copy succeeded, since any exception above is caught and only
        // logged.
        SessionHelper.Holder.getInstance().clickNotificationMsg(this, intent);

        LogUtil.log(TAG+StringDecoder.decode("").intern());
        // finish is called at the end of onCreate, so the activity never stays on screen.
        this.finish();
    }

    /**
     * Called when the Activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

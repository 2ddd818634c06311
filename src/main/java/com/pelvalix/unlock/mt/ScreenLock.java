/*
 * Device-admin receiver whose nested Controller activity locks the screen in one tap. Controller
 * does all its work in onCreate. If the one-tap setting in ConfigManager is off, it shows a tip
 * and closes. If this receiver is not yet an active admin, it opens the system screen to enable
 * it. Otherwise it calls lockNow and closes.
 */
package com.pelvalix.unlock.mt;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pelvalix.unlock.mt.core.ConfigManager;

import paopao.com.screen.unlock.mt.R;

public class ScreenLock extends DeviceAdminReceiver {
	
	/**
	 * Request code for the add-admin request; onActivityResult only calls super, so the result is
	 * not acted on.
	 */
	private static final int RESULT_ENABLE = 1;   
	
	public static class Controller extends Activity{
		
		private DevicePolicyManager mDeviceManager;   
		private ComponentName mDeviceAdmin;  
		
		public void getAdmin()   {
	          Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);   
	          intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdmin);  
	          String explanation = getResources().getString(R.string.app_name);
	          intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, explanation);   
	          startActivityForResult(intent, RESULT_ENABLE);  
	          // The activity closes right after starting the request, so granting admin does not
	          // itself lock the screen and the user must tap again.
	          finish();
		}   
	    
	      @Override   
	      protected void onActivityResult(int requestCode, int resultCode, Intent data)   {   
	          super.onActivityResult(requestCode, resultCode, data);   
	      }   
	      
	      @Override
		 protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			  mDeviceManager = (DevicePolicyManager) this.getSystemService(Context.DEVICE_POLICY_SERVICE);
			  // Names this receiver class as the admin component that is checked and requested
			  // below.
			  mDeviceAdmin = new ComponentName(Controller.this, ScreenLock.class);
			  
			  boolean active = mDeviceManager.isAdminActive(mDeviceAdmin );
			  if(!ConfigManager.getInstance().isOneTapLockScreenOn(this)){
				  finish();
				  Toast.makeText(this, R.string.tips_turn_on_one_tap_unlock, Toast.LENGTH_SHORT).show();
			  }else{
				  if (!active) {
					  getAdmin();
				  } else {
					  mDeviceManager.lockNow();
					  finish();
				  } 
			  }
		 }
		 @Override   
		 protected void onDestroy()   {   
			      super.onDestroy();   
		 }   
	}
}

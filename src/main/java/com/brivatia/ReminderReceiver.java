/*
 * Alarm-driven receiver that decides, once an hour, whether to post a notification promoting
 * another app, and then schedules the next alarm. onReceive first syncs a package-record table. It
 * fires while the first-run flag is still "1", or when shouldShowReminder finds that the current
 * hour is the next configured hour and today's count is under the daily cap. Firing runs
 * ReminderRunnable on a new thread, which posts the notification, bumps the day's counter,
 * advances the hour index and reschedules; otherwise onReceive reschedules directly. The steps
 * share the prefs isFristNoti, nextNTime and totalSentToday plus the date.
 */
package com.brivatia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.brivatia.quickgridcollage.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdsConfig;
import unnamed.AdsDatabaseHelper;
import unnamed.AppDatabase;
import unnamed.AppInfo;
import unnamed.ImageLoader;
import unnamed.NotificationHelper;
import unnamed.ReminderConfig;
import unnamed.ReminderScheduler;
import unnamed.RemoteConfigStore;

public class ReminderReceiver extends BroadcastReceiver {
	
	@Override
    public void onReceive(final Context context, Intent intent) {
				Log.w("msg","ReminderReceiver onReceive ");
    	final Calendar c = Calendar.getInstance();
    	SimpleDateFormat mdformat = new SimpleDateFormat("hh:mm dd-MM-yyyy");
        // This hour-and-date stamp is used only as the prefix of log lines.
        String now = mdformat.format(c.getTime());
         
    	// checkAppRecords returns false in every case, so this test always passes; its lasting
    	// effect is the record cleanup it runs first.
    	if (!checkAppRecords(context)) {
    		 /*send a notification if it's the first notification OR if one of the configured hours is due */
	        if (getStringPref(context, "isFristNoti", "1").matches("1") || shouldShowReminder(context)) {
	        	Log.w("msg","ReminderReceiver onReceive True");
	        	appendLog(now + " True");
	        	putStringPref(context, "isFristNoti", "0");
	            // The application context is passed because the receiver's context is only valid
	            // during onReceive, and the thread keeps working after onReceive returns.
	            new Thread(new ReminderRunnable(context.getApplicationContext())).start();
	        } else {
	        	appendLog(now + " False");
	        	Log.w("msg","ReminderReceiver onReceive False");
	        	// Only the branches that do not fire reschedule here; the firing path reschedules
	        	// from ReminderRunnable after posting.
	        	scheduleNextReminder(context);
	        }
    	}
    	else
    	{ 
    		appendLog(now + " False");
    		Log.w("msg","ReminderReceiver onReceive False");
    		scheduleNextReminder(context);
    	}
    }
	/**
	 * Appends one line to sdcard/log.file. Java resolves this relative path against the process
	 * working directory. Creation and write failures are only printed, so logging never interrupts
	 * onReceive.
	 */
	public void appendLog(String text)
	{       
	   File logFile = new File("sdcard/log.file");
	   if (!logFile.exists())
	   {
	      try
	      {
	         logFile.createNewFile();
	      } 
	      catch (IOException e)
	      {
	         e.printStackTrace();
	      }
	   }
	   try
	   {
	      //BufferedWriter for performance, true to set append to file flag
	      BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)); 
	      buf.append(text);
	      buf.newLine();
	      // Closing flushes the buffered line to the file.
	      buf.close();
	   }
	   catch (IOException e)
	   {
	      e.printStackTrace();
	   }
	}

	/**
	 * Runs cleanUpAppRecords first, then scans every record. It tracks the largest _id among rows
	 * whose pkg_name matches this package as otherAppCount, and the _id of the last other row as
	 * myCount. Both are only logged.
	 */
	public boolean checkAppRecords(Context context) {
		cleanUpAppRecords(context);
    	String pkg;
    	int myCount = 0, otherAppCount = 0;
    	AppDatabase db=new AppDatabase();
		try {
			// An open failure is only printed, and the scan goes on with whatever getAllRecords
			// returns; a null cursor skips the loop.
			db.open();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
    	Cursor c = db.getAllRecords();

		if (c != null && c.moveToFirst()) {
			do {
				pkg = c.getString(c.getColumnIndex("pkg_name"));
				String strID = c.getString(c.getColumnIndex("_id"));
				Log.w("msg",""+pkg);

				// matches() treats the package name as a regex, so its dots match any character.
				if (pkg.matches(context.getPackageName())) {
					// _id is read as text and parsed, so a non-numeric value throws
					// NumberFormatException out of onReceive.
					int tempCount = Integer.parseInt(strID);

					//keep counter for latest installation data
					if (tempCount>otherAppCount) otherAppCount = tempCount;
				} else {
					myCount = Integer.parseInt(strID);
				}
			} while (c.moveToNext());
		}
		if (c != null) c.close();
		
		try {
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.w("msg","myCount "+myCount);
		Log.w("msg","otherAppCount "+otherAppCount);
		return false;
    }

    /**
     * Deletes records whose package is no longer installed on the device, and inserts a record for
     * this app when the scan found none, so each call leaves a row for this package.
     */
    public void cleanUpAppRecords(Context context) {
    	String pkg;
    	boolean ownDataFound = false;
    	AppDatabase db=new AppDatabase();
		try {
			db.open();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
    	Cursor c = db.getAllRecords();		
		if (c != null && c.moveToFirst()) {

			do {
				pkg = c.getString(c.getColumnIndex("pkg_name"));
				Log.w("msg",""+pkg);
				
				if (pkg.matches(context.getPackageName())) {
					ownDataFound = true;
				} else {
					if (!isPackageInstalled(context, pkg)) {
						//cleanup the record
						db.deleteRecord(pkg);
					}
				}
			} while (c.moveToNext());
		}
		if (c != null) c.close();
			
		//Adding package record if not present
		if (!ownDataFound) {
			db.insertRecord(context.getPackageName() + "");
		}
    }
    
    /**
     * Reports false only when the lookup throws NameNotFoundException; the GET_ACTIVITIES flag
     * does not affect the result. isAppInstalled below makes the same check through
     * getApplicationInfo.
     */
    private boolean isPackageInstalled(Context c, String targetPackage){
        PackageManager pm = c.getPackageManager();
        boolean appInstalled = true;
        //returns true if app is installed false otherwise
        try {
        	pm.getPackageInfo(targetPackage,PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e) {
        	appInstalled=false;
        }
        return appInstalled; 
    }
    
    //Check if it's time to send notification (referencing remoteConfig)
    public boolean shouldShowReminder(Context context) {
    	final Calendar c = Calendar.getInstance();
    	// The hour is compared as its 24-hour decimal string with no leading zero: 13:45 gives
    	// "13" and 9:05 gives "9", which matches entries like those in defaultReminderConfig.
    	int currentHour = c.get(Calendar.HOUR_OF_DAY);
    	String strHour = "" + currentHour;
    	RemoteConfigStore cfgStore = new RemoteConfigStore(context);
    	// Only the first stored config entry is read, and get(0) on an empty store throws. A null
    	// entry becomes the text "null", which fails JSON parsing and falls back to the defaults.
    	Log.w("msg","data config -"+cfgStore.getAll().get(0));
		ReminderConfig reminderCfg = parseReminderConfig(""+cfgStore.getAll().get(0));
    	
    	ArrayList<String> targetTimes = reminderCfg.getTimes();
    	SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy");
        String now = mdformat.format(c.getTime());
       
        // nextNTime is the index in targetTimes of the hour expected next. If it is out of range
        // for the current list, it is reset to 0 and stored; for example, index 3 with three times
        // becomes 0.
        int _hoursIndex = getIntPref(context, "nextNTime", 0);
        if (_hoursIndex >= targetTimes.size()) {
        	_hoursIndex = 0;
        	putIntPref(context, "nextNTime", 0);
        }
       
        // The counter key embeds the date, so each day's count starts at 0 under a new key.
        int currentCount = getIntPref(context, "totalSentToday"+ now, 0);
    	
    	//checking if current hour is equal to selected hour
    	if (!(targetTimes.indexOf(strHour) != -1)) return false;
    	if(!targetTimes.get(_hoursIndex).matches(strHour)) {
    			return false;
    	}

    	// Daily cap: with total_in_day 1 and one notification already counted today, 1 < 1 is
    	// false and nothing fires.
    	return (currentCount < reminderCfg.getTotalInDay());
    }
    
    /**
     * Targets the top of the next hour: at 14:37, adding an hour gives 15:37 and clearing the
     * minutes gives 15:00. Seconds and milliseconds are left as they were, so the alarm lands a
     * few seconds past the hour.
     */
    public void scheduleNextReminder(Context context) {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.add(Calendar.HOUR, 1);
		calendar.set(Calendar.MINUTE,0);	
		ReminderScheduler.scheduleReminder(context, calendar.getTimeInMillis());
	    ReminderScheduler.setBootReceiverEnabled(context);
    }
    
    /**
     * All four pref helpers use the same store, named by AdsConfig.BASE_URL, in private mode (0 is
     * MODE_PRIVATE). apply writes to disk in the background, but later reads see the new value at
     * once.
     */
    public void putStringPref(Context context, String key, String value) {
		SharedPreferences.Editor ed = context.getSharedPreferences(AdsConfig.BASE_URL, Context.MODE_PRIVATE).edit();
		ed.putString(key, value);
        ed.apply();
    }
    
    public String getStringPref(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(AdsConfig.BASE_URL, 0); // 0 - for private mode
        String output = pref.getString(key, value);
        return output;
    }
    
    public int getIntPref(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(AdsConfig.BASE_URL, 0); // 0 - for private mode
        int output = pref.getInt(key, value);
        return output;
    }
    
    public void putIntPref(Context context, String key, int value) {
		SharedPreferences.Editor ed = context.getSharedPreferences(AdsConfig.BASE_URL, Context.MODE_PRIVATE).edit();
		ed.putInt(key, value);
		ed.apply();
    }

    /**
     * Returns the hour at the current index and moves nextNTime on cyclically: with three times,
     * index 2 returns the third hour and stores 0. ReminderRunnable discards the return value and
     * calls this only for the advance.
     */
    public int pickNextHour(Context context, ReminderConfig cfg) {
    	ArrayList<String> array = cfg.getTimes();
    	int _hoursIndex = getIntPref(context, "nextNTime", 0);
    	int output = 0;
    	if((_hoursIndex + 1) < array.size()) {
    		putIntPref(context, "nextNTime", _hoursIndex + 1);	
    	} else {
    		putIntPref(context, "nextNTime", 0);
    	}
    	
    	output = Integer.parseInt(array.get(_hoursIndex));
    	return output;
    }
    
    /**
     * Expects is_service_enabled, total_in_day and time_rollout. Every value is read through
     * toString, so true and "true" both enable, and each time such as 9 becomes "9". time_rollout
     * may be a JSON array or a string holding one. Any missing key, bad number or bad JSON returns
     * defaultReminderConfig.
     */
    public ReminderConfig parseReminderConfig(String configJsonData) {
		try {
    		int totalInDay;
    		JSONObject configData = new JSONObject(configJsonData);
        	boolean isServiceEnabled = (String.valueOf(configData.get("is_service_enabled").toString()).matches("true")); 
    		totalInDay = Integer.parseInt(configData.get("total_in_day").toString());    				
    		JSONArray jsonArrayOfTimes = new JSONArray(configData.get("time_rollout").toString());
    		
    		
    		//rolloutTime
    		ArrayList<String> rolloutArrayList = new ArrayList<String>();    		
    		for (int i=0; i<jsonArrayOfTimes.length(); ++i) {
    			rolloutArrayList.add(""+ jsonArrayOfTimes.get(i).toString());
    		}
    		
    		ReminderConfig rconfig = new ReminderConfig(isServiceEnabled, totalInDay, rolloutArrayList);
    		return rconfig;
			
		} catch (JSONException e) {
			return defaultReminderConfig();
		} catch (Exception e) {
			
			return defaultReminderConfig();
		}
	}

	public ReminderConfig defaultReminderConfig() {
		ArrayList<String> hours = new ArrayList<String>();
		// Defaults: the three hours 9, 13 and 20, one notification per day, service flag true.
		hours.add("9");hours.add("13");hours.add("20");
		ReminderConfig rc = new ReminderConfig(true, 1, hours);
		return rc;
	}

	/**
	 * Walks three levels: a top object of objects, each holding named arrays of app objects. Each
	 * app object adds one AppInfo built from app_name, icon_url, banner_url, pkg_name and
	 * app_desc, with the other four fields empty. A parse error keeps the apps collected before
	 * it. Returns null for empty input, when no apps were found, or when every listed app is
	 * installed.
	 */
	public AppInfo parseRandomAppInfo(Context context, String jsonData) {
		AppInfo app = null;
		if (jsonData.length()!=0) {
			ArrayList<AppInfo> listApp = new ArrayList<AppInfo>();
        	try 
        	{
        		Random r = new Random();

        		JSONObject nudgeObject = new JSONObject(jsonData);
	    		 for(int n = 0; n < nudgeObject.length(); n++)
		    	 {
		    		     JSONObject sampleObject = new JSONObject(nudgeObject.get(nudgeObject.names().getString(n)).toString());
		
				    		   for(int r1 = 0; r1 < sampleObject.length(); r1++)
					    	   {
					    		   JSONArray finishedObject = sampleObject.getJSONArray(sampleObject.names().getString(r1));
					    		   
					    		
					    		   	for(int r2 = 0; r2 < finishedObject.length(); r2++)
					        		   {
							    		   JSONObject dashboardBanner = new JSONObject(finishedObject.get(r2).toString());
							    		   listApp.add(new AppInfo(dashboardBanner.getString("app_name"),
							    				  	 dashboardBanner.getString("icon_url"),
							    				  	 dashboardBanner.getString("banner_url"),
							    				  	 dashboardBanner.getString("pkg_name"),
							    				  	 dashboardBanner.getString("app_desc"),
							    				  	 "" , "","",""));
					        		   }
					    	   }
				    	   
	        		   
        		   }
        		}
        	catch (JSONException e) {
        		e.printStackTrace();
        	}
	    		 catch (Exception e) {
	        		 e.printStackTrace();
       

        	}
        	
        	// Duplicates are removed before picking, so a repeated entry does not raise that app's
        	// chance of being chosen.
        	if (listApp.size() > 0) {
	        	ArrayList<AppInfo> listApp2 = removeDuplicateApps(listApp);
	        	int randomAppIndex = pickUninstalledAppIndex(context, listApp2);
	        	
	    		if (randomAppIndex >= 0) app = listApp2.get(randomAppIndex);
        	}
		}
		return app;
	}

	/**
	 * Keeps the first AppInfo for each app name, in input order. Later entries with the same name
	 * are dropped even if their package differs.
	 */
	public ArrayList<AppInfo> removeDuplicateApps(ArrayList<AppInfo> inputArrayList) {
		ArrayList<AppInfo> listNoDups = new ArrayList<AppInfo>();
		ArrayList<String> listRep=new ArrayList<String>(); 
		for (int i=0;i < inputArrayList.size();i++)
		{
			if(!listRep.contains(inputArrayList.get(i).getAppName()))
			{
				listRep.add(""+inputArrayList.get(i).getAppName());
				listNoDups.add(inputArrayList.get(i));
			}
		}
		return listNoDups;
	}
	
	/**
	 * Parses the first server payload stored by AdsDatabaseHelper and builds a notification for
	 * one random uninstalled app from it. Nothing is posted when parseRandomAppInfo returns null,
	 * and get(0) throws if nothing is stored.
	 */
	public void showNotification(Context context, PendingIntent appIntent) {
		String url = "" ;
		
		AdsDatabaseHelper dbHelper = new AdsDatabaseHelper(context);
		
		Log.w("msg","data from storage -"+dbHelper.getServerDataList().get(0));
		
		url= "" + dbHelper.getServerDataList().get(0);
		
		AppInfo appInfo = parseRandomAppInfo(context, url);
		if (appInfo != null) {
			buildNotification(appInfo.getAppName() ,
						      appInfo.getAppDesc(),
						      appInfo.getBannerUrl(),
							  appInfo.getIconUrl(),
							  appInfo.getPackageName(), 
					  		  context);					
		}
    }
	
	/**
	 * nextInt(max - min + 1) + min with min 0 is nextInt(length), a uniform index over the 12
	 * small icons; randomIconRes does the same over its 6.
	 */
	public int randomSmallIconRes() {
		int[] smallPool = new int[]{
							R.drawable.gift_small_1,
							R.drawable.gift_small_2,
							R.drawable.gift_small_3,
							R.drawable.gift_small_4,
							R.drawable.gift_small_5,
							R.drawable.gift_small_6,
							R.drawable.gift_small_7,
							R.drawable.gift_small_8,
							R.drawable.gift_small_9,
							R.drawable.gift_small_10,
							R.drawable.gift_small_11,
							R.drawable.gift_small_12
							};
		
		int min = 0; int max = smallPool.length - 1; int icoIndex;
		Random rand = new Random();
		icoIndex = rand.nextInt((max - min) + 1) + min;
		
		return smallPool[icoIndex];
	}

	public int randomIconRes() {
		int[] iconPool = new int[]{
							R.drawable.gift_1,
							R.drawable.gift_2,
							R.drawable.gift_3,
							R.drawable.gift_4,
							R.drawable.gift_5,
							R.drawable.gift_6
							};
		
		int min = 0; int max = iconPool.length - 1; int icoIndex;
		Random rand = new Random();
		icoIndex = rand.nextInt((max - min) + 1) + min;
		
		return iconPool[icoIndex];
	}
	
	/**
	 * Rolls one random index, returns -1 when every app is installed, and otherwise rerolls until
	 * it lands on an uninstalled app. With three apps and only index 2 uninstalled, each roll
	 * succeeds with chance 1/3, so about three rolls on average. An empty list would make
	 * nextInt(0) throw; parseRandomAppInfo calls this only with a non-empty list.
	 */
	public int pickUninstalledAppIndex(Context context, ArrayList<AppInfo> list) {
		Log.w("msg","getting random app");
		int min = 0; int max = list.size() - 1; int randomIndex;
		Random rand = new Random();
		randomIndex = rand.nextInt((max - min) + 1) + min;
		
		boolean anyUninstalled = false;
		for (AppInfo a : list) {
			if (!isAppInstalled(context, a.getPackageName())) anyUninstalled = true;
		}
		if (!anyUninstalled) return -1;
		
		Log.w("msg","random no is "+ randomIndex + list.get(randomIndex).getAppName());
		// Each roll repeats a package-manager lookup for the chosen app.
		while (isAppInstalled(context, list.get(randomIndex).getPackageName())) {
			Log.w("msg","random no is "+ randomIndex + list.get(randomIndex).getAppName() + "  installed try next");
			randomIndex = rand.nextInt((max - min) + 1) + min;
			Log.w("msg","random no is "+ randomIndex + list.get(randomIndex).getAppName());
		}
		Log.w("msg","random no is "+ randomIndex + list.get(randomIndex).getAppName()+ " not installed");
		return randomIndex;
	}
	
    /**
     * Started on its own thread by onReceive, so the blocking network image loads in
     * buildNotification happen off the receiver's thread.
     */
    public class ReminderRunnable implements Runnable {
    	Context context;
    	NotificationManager notificationManager;
    	public ReminderRunnable(Context c) {
    		context = c;
            notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
    	}
    	
		@Override
        public void run() {
		   	showReminder(context);
        }
		/**
		 * Order: post the notification, add one to today's counter, advance the hour index, then
		 * schedule the next alarm. The counter and index move even when nothing was posted because
		 * no uninstalled app was found.
		 */
		private void showReminder(Context context) {

			Intent appIntent = new Intent(context, SplashScreenActivity.class);
			appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

	    	// With FLAG_UPDATE_CURRENT, a matching PendingIntent that already exists under this
	    	// request code keeps its identity and gets the new extras.
	    	PendingIntent pendingAppIntent = PendingIntent.getActivity(context, ReminderScheduler.requestCode,
	    		appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	
	    	showNotification(context, pendingAppIntent);
	    	
	    	RemoteConfigStore cfgStore = new RemoteConfigStore(context);
	    	Log.w("msg","data config -"+cfgStore.getAll().get(0));
			String configData = "" + cfgStore.getAll().get(0);
			ReminderConfig cfg = parseReminderConfig(configData);
	        //increasing the count after sending notification

	        final Calendar c = Calendar.getInstance();
	    	SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy");
	        String today = mdformat.format(c.getTime());
	        int totalOfDay = getIntPref(context, "totalSentToday"+ today, 0);

	        putIntPref(context, "totalSentToday"+today, totalOfDay + 1);
	        totalOfDay = getIntPref(context, "totalSentToday"+ today, 0);

	        pickNextHour(context, cfg);
	    	//schedule the next check
	        scheduleNextReminder(context);
    	}
    	

    }

	//Checks if app is installed , if not installed return false otherwise return true
	public boolean isAppInstalled(Context context, String packageName) {
		boolean installed = false;
		try {
	       // Flags 0 is enough here: only whether the lookup throws matters.
	       context.getPackageManager().getApplicationInfo(packageName, 0);
	       installed = true;
	    } catch (PackageManager.NameNotFoundException e) {
	       installed = false;
	    }
		return installed;
	}
	
	public String randomAppRating() {

		Random random = new Random();
		// nextInt(length) gives an index from 0 to length-1; an empty array makes nextInt throw.
		// The next two methods work the same way on their arrays.
		return AdsConfig.ratings[random.nextInt(0 + AdsConfig.ratings.length)];
	}
	
	public String randomAppSize() {

		Random random = new Random();
		return AdsConfig.size[random.nextInt(0 + AdsConfig.size.length)];
	}
	public String randomAppDownloads() {

		Random random = new Random();
		return AdsConfig.download[random.nextInt(0 + AdsConfig.download.length)];
	}
	/**
	 * Builds the base notification (store-page intent, random small icon, sound, priority 2, which
	 * is PRIORITY_MAX) and a collapsed custom view. On API 16 and up it adds an expanded view,
	 * then posts under the fixed id 0.
	 */
	public void buildNotification(final String appName, String appDesc, final String bnrUrl, final String icoUrl, final String pkgName, final Context context) {
			
		 	// One large-icon resource is chosen per call and serves as placeholder, error image
		 	// and fallback bitmap in both views.
		 	int iconRes = randomIconRes();
		  // using the same tag and Id causes the new notification to replace an existing one

	    	NotificationHelper.NotificationBuilder builder = new NotificationHelper.NotificationBuilder(context);
			
	    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+pkgName));   
	    	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    	
	    	builder.setContentIntent(PendingIntent.getActivity( context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
	    	builder.setSmallIcon(randomSmallIconRes());
	    	builder.setAutoCancel(true);
	    	builder.setShowWhen(true);
	    	builder.setSound(Uri.parse("android.resource://"+context.getPackageName() + "/2131230733"));
	    	builder.setPriority(2);
	    	
	    	Notification notification = builder.build();

			// Using RemoteViews to bind custom layouts into Notification
			final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.bind_small_layout);
			views.setTextViewText(R.id.app_name, appName);
			views.setTextViewText(R.id.app_desc_text, appDesc);

			// Rating, size and downloads are picked once here, so the collapsed and expanded views
			// show the same values.
			String strRating = randomAppRating();
			String strSize = randomAppSize();
			String strDownloads = randomAppDownloads();
			
			views.setTextViewText(R.id.app_rating, strRating);
   	 		views.setTextViewText(R.id.app_size, strSize);
   	 		views.setTextViewText(R.id.app_total_download, strDownloads);
   	    	
			Bitmap bitmap = null;
    		try {
    			// execute().get() blocks this thread until the background load ends. An
    			// IOException inside yields null, and an interruption or execution failure leaves
    			// bitmap null, so the iconRes fallback below is used.
    			bitmap = new AsyncTask<Void, Void, Bitmap>() {

		            @Override
		            protected Bitmap doInBackground(Void... params) {
		                    return loadBitmap();
		            }

		            private Bitmap loadBitmap() {
		            		Bitmap bitmap = null;
			            	try {
								bitmap = ImageLoader.with(context)
											         .load(icoUrl)
											         .resize(200, 200)
											         .placeholder(iconRes)
											         .error(iconRes)
											         .get();
			            	} catch (IOException e) {
			            	}
			            	return bitmap;
		            }

	    		}.execute().get();
			} catch (InterruptedException e) {
			} catch (ExecutionException e) {
			}
			if (bitmap!=null) views.setImageViewBitmap(R.id.app_icon, bitmap);
			else             views.setImageViewBitmap(R.id.app_icon, BitmapFactory.decodeResource(context.getResources(), iconRes));

			Bitmap bmpBnr = null;
    		try {
    			// Loads the banner the same way, center-cropped to 720x500. Unlike the icon it has
    			// no fallback, so when it fails card_image keeps whatever the layout defines.
    			bmpBnr = new AsyncTask<Void, Void, Bitmap>() {

		            @Override
		            protected Bitmap doInBackground(Void... params) {
		                    return loadBitmap();
		            }

		            private Bitmap loadBitmap() {
		            		Bitmap bitmap = null;
			            	try {
			            		bitmap = ImageLoader.with(context)
											         .load(bnrUrl)
											         .resize(720, 500)
											         .centerCrop()
											         .placeholder(iconRes)
											         .error(iconRes)
											         .get();
			            	} catch (IOException e) {
			            	}
			            	return bitmap;
		            }

	    		}.execute().get();
			} catch (InterruptedException e) {
			} catch (ExecutionException e) {
			}
    		
    		if (bmpBnr != null) views.setImageViewBitmap(R.id.card_image, bmpBnr);
	    	// Setting contentView after build replaces the standard collapsed layout with the
	    	// custom views.
	    	notification.contentView = views;



	    	// Use BigViews for JellyBean above.
	    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
	    		// bigContentView is only available from API 16, hence the version check. It
	    		// repeats the collapsed view's text, bitmaps and random values.
	    		final RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.bind_large_layout);
	    		
	    		expandedView.setTextViewText(R.id.app_name, appName);
	    		if (bitmap!=null) expandedView.setImageViewBitmap(R.id.app_icon, bitmap);
	    		else              expandedView.setImageViewBitmap(R.id.app_icon, BitmapFactory.decodeResource(context.getResources(), iconRes));
	    		if (bmpBnr != null) expandedView.setImageViewBitmap(R.id.card_image, bmpBnr);
	    		expandedView.setTextViewText(R.id.app_desc_text, appDesc);

	    		expandedView.setTextViewText(R.id.app_rating, strRating);
	   	 		expandedView.setTextViewText(R.id.app_size, strSize);
	   	 		expandedView.setTextViewText(R.id.app_total_download, strDownloads);
	   	    	
	    		notification.bigContentView = expandedView;
	    	}
	    	
	    	Log.w("msg","NotificationManager notify");
	    	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	    	//use 0 to remove older notifications when new notification comes
 	    	notificationManager.notify(0, notification);
	}
}

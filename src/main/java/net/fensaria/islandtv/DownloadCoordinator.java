/*
 * Coordinates playback requests, locally stored downloads and status reporting. The constructor
 * registers the instance with the default EventBus and three local broadcast receivers, which pass
 * incoming messages on to TaskManager or AudioPlayerOverlay. startSync runs handleRequest on a new
 * worker thread, guarded by the static idle flag. handleRequest resets that flag on its early-exit
 * and NullPointerException paths. After a successful hand-off the flag stays false until onMessage
 * resets it. Outcomes are reported by posting TextEntry events that carry string maps, while the
 * remaining methods list, delete or clear files under the StorageManager download and cache
 * directories and refresh the playback controller's page list.
 */
package net.fensaria.islandtv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadCoordinator  {
/**
 * Static, so it is shared by every instance, but startSync only synchronizes on its own instance
 * while checking and setting it; volatile makes the resets done by worker threads and EventBus
 * handlers visible to later callers.
 */
private static volatile boolean idle = true; // flag for blocking  events until task is finished
	private BroadcastReceiver dataReceiver = new BroadcastReceiver() { // Defining the BroadcastReceiver
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // The extra is cast to a map without a check, so an extra of another type throws
	        // ClassCastException inside onReceive.
	        HashMap<String, String> msgReq = (HashMap<String, String>)intent.getSerializableExtra(StringLookup.regionMatches("", -7));
	        TaskManager.getInstance().playFromParams(msgReq);
	    }
	};

	private BroadcastReceiver emptyReceiver = new BroadcastReceiver() { // Defining the BroadcastReceiver
	    @Override
	    public void onReceive(Context context, Intent intent) {
	               
	    }
	};
	private BroadcastReceiver seekReceiver = new BroadcastReceiver() { // Defining the BroadcastReceiver
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        try {
	            // The extra defaults to 0.0 when absent, and the int cast truncates toward zero,
	            // so 12.9 seeks to 12; the extra key is built by the same call that builds this
	            // receiver's action filter in the constructor.
	            TaskManager.getInstance().seek((int) intent.getDoubleExtra(StringTable.split(6, ""), 0.0));
	                   }
	        catch (ObfuscatedFault er){
	            return;
	        }   
	    }
	};

 public DownloadCoordinator(){
		 
	 // Registration lets the @Subscribe methods onDownload, onPlaybackEvent and onMessage receive
	 // events posted anywhere on the default bus.
	 EventBus.getDefault().register(this); 
			// The receivers are registered against the application context, so they stay active
			// until finalize unregisters them.
			LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getApplicationContext()).registerReceiver(dataReceiver, new IntentFilter(StringLookup.regionMatches("", 1085)));
			LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getApplicationContext()).registerReceiver(emptyReceiver, new IntentFilter(StringLookup.regionMatches("", 41)));
			LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getApplicationContext()).registerReceiver(seekReceiver, new IntentFilter(StringTable.split(6, "")));

	}
/**
 * Wraps an event name and a result map in a TextEntry; with EventBus's default thread mode,
 * subscribers run on the posting thread, which here is often the worker started by startSync.
 */
private final void postEvent(String name, HashMap map){
	TextEntry te = new TextEntry();
	te.set(name, map);
	 EventBus.getDefault().post(te);
}
	/**
	 * Resolves a page for the request, from a stored package or from the request itself. Unless
	 * startSync is set it builds a playlist, then hands off to TaskManager. Each exit taken before
	 * the hand-off posts an event and sets idle back to true.
	 */
	private final void handleRequest(HashMap request,  boolean startSync) {
		
		try{
			String name = null;
			String pageName = null;

			if (request.containsKey(StringLookup.regionMatches("", 43))){
				name = (String)request.get(StringTable.split(99, ""));
				if(null!=name){
					if(StorageManager.getInstance().hasFile(name+StringTable.split(-59, ""))){
						// A stored archive is unpacked before the user check; if unpacking fails
						// the request stops here with an error event.
						if(!StorageManager.getInstance().unzipFile(StorageManager.getInstance().resolvePath(name+StringTable.split(113, "")), name)){
							// unpacking failed
        			    	    HashMap msgMap2 = new HashMap<String, String>();
					       		msgMap2.put(StringLookup.regionMatches("", 135), name);
					       		msgMap2.put(StringTable.split(1911, ""), StringLookup.regionMatches("", 5));
					       		msgMap2.put(StringLookup.regionMatches("", -40), StringLookup.regionMatches("", -17));
					       		postEvent(StringTable.split(1045,""), msgMap2);
					       		idle=true;
					       		 return;
						}

						HashMap msgMap = new HashMap<String, String>();
						msgMap.put(StringLookup.regionMatches("", 6), name);
						msgMap.put(StringLookup.regionMatches("", 189), StringLookup.regionMatches("", 6));
						// Result 0 reports and stops; result 1 also deletes the stored file with
						// the given suffix before reporting; any other value falls through to the
						// local-page lookup below.
						switch (AuthManager.getInstance().verifyUser(name, (String)request.get(StringTable.split(4, "")))) {
							case 0:
								msgMap.put(StringTable.split(4, ""), StringLookup.regionMatches("", 1769));
								postEvent(StringTable.split(38,""), msgMap);
								idle=true;
								return;
							case 1:
								msgMap.put(StringLookup.regionMatches("", 5), StringLookup.regionMatches("", 44));
								File file = new File(StorageManager.getInstance().resolvePath(name+StringLookup.regionMatches("", 205)));
					       		// Only a regular file is removed, so a directory with the same
					       		// path is left in place.
					       		if(file.exists() && file.isFile())
						       		file.delete();
					       		postEvent(StringTable.split(-5,""), msgMap);
					       		idle=true;
								return;
							default:
								break;
						}
					}
					// Checked even when no archive existed, so an already unpacked package is
					// found without the verification step.
					if(StorageManager.getInstance().hasFile(name)){
						pageName = StringLookup.regionMatches("", 132)+StorageManager.getInstance().resolvePath(name)+StringTable.split(4, "");
					}
				}
		 	}
			// pageName is still null when the request lacked the name key, the name value was
			// null, or nothing is stored under that name.
			if (pageName == null){
		 		// no local copy, the request must carry its own page
			 	if (!request.containsKey(StringTable.split(118, ""))) {
					HashMap msgMap = new HashMap<String, String>();
					msgMap.put(StringTable.split(-43, ""), name);
					msgMap.put(StringLookup.regionMatches("", 6), StringLookup.regionMatches("", 507));
					msgMap.put(StringTable.split(220, ""), StringTable.split(133, ""));
					postEvent(StringTable.split(6, ""), msgMap);
					idle=true;
					return;
				
			}
			pageName = (String)request.get(StringLookup.regionMatches("", 124));
		 	}

			// The playlist is built only on the non-sync path; without a guide, or with an empty
			// item list, setPlaylist gets an empty list and position 0.
			if(!startSync){
				ArrayList<HashMap> currentPlaylist = new ArrayList<HashMap>();
				
				int place =0;
				 if (request.containsKey(StringLookup.regionMatches("", 1197))){
				
					//build list
					HashMap guide = (HashMap)request.get(StringTable.split(107, ""));
					if(guide.containsKey(StringTable.split(-87, ""))){
						ArrayList<HashMap> items = (ArrayList<HashMap>)guide.get(StringLookup.regionMatches("", -91));
						if(null!=items && items.size()>0){
						 // Unboxing a missing position value throws NullPointerException, which
						 // the catch below turns into an error event.
						 place = (Integer)guide.get(StringTable.split(6,""));
					  for (int i =0 ; i<items.size(); i++){
						  HashMap item = items.get(i);
						// A missing type value makes type.equals throw NullPointerException, which
						// is reported the same way.
						String type = (String)item.get(StringTable.split(2183, ""));
						String order = (String)item.get(type.equals(StringTable.split(397/84, ""))?StringLookup.regionMatches("", -1):StringTable.split(6,""));
						if (!item.containsKey(StringLookup.regionMatches("",6)))
							item.put(StringTable.split(54, ""), new HashMap());
						// Items are modified in place, so the maps inside the caller's request are
						// changed too.
						item.put(StringTable.split(5, ""), order);
						
							currentPlaylist.add(item);
					  }
					  }
				 }

	
				}
				    TaskManager.getInstance().setPlaylist(currentPlaylist, place);
				
			}
			
			if(startSync){
				// The public startSync always passes false, so it reaches launchPlayer; this
				// branch runs only when runHandler is called with true.
				TaskManager.getInstance().playStream((String) request.get(StringLookup.regionMatches("", 131)), pageName, (String) request.get(StringTable.split(4, "")), (HashMap) request.get(StringTable.split(103, "")), name);
				
			} else {
				TaskManager.getInstance().launchPlayer((String) request.get(StringLookup.regionMatches("", 799)),  pageName, (String) request.get(StringTable.split(5, "")),
                        (HashMap) request.get(StringTable.split(154, "")), name, (String) request.get(StringTable.split(799, "")));

			}


		} catch (NullPointerException e){
			// Any NullPointerException in the block, including a missing request value, ends here.
			// It produces one error event and re-enables startSync. Other exceptions propagate out
			// of this method.
			HashMap msgMap2 = new HashMap<String, String>();
       		msgMap2.put(StringLookup.regionMatches("", -20), StringLookup.regionMatches("", 71));
       		msgMap2.put(StringTable.split(-20, ""), StringTable.split(49, ""));
			postEvent(StringTable.split(200, ""), msgMap2);
			idle=true;
			return;
        }
		
		
	}
	
    

	/**
	 * Depth-first, so children are removed before their directory is deleted. TaskManager.release
	 * runs on every call, including each recursive call.
	 */
	private final void deleteRecursively(File f){
		// deletes a file or a directory tree, keeping the download and cache roots
		TaskManager.getInstance().release();
		
		if (!f.exists()) 
			return;
		// Anything that is neither a file nor a directory is left alone.
		if (!f.isFile()){
	        if (!f.isDirectory())
	        	return;
            for (File child : f.listFiles()) {
                deleteRecursively(child);
            }
	        // The roots are matched by exact absolute-path strings; a matching root has its
	        // contents removed but the root itself is kept.
	        if (f.getAbsolutePath().equals(StorageManager.getInstance().getDownloadDir()) ||
	            	f.getAbsolutePath().equals(StorageManager.getInstance().getCacheDir()))
	        	//Root download child directory shouldn't be erased
	        	return;
        	DebugLog.log(StringLookup.regionMatches("", -7), 
    			new StringBuilder()
        		.append(StringLookup.regionMatches("", 106))
        		.append(f.getAbsolutePath()).toString());
		}
        // The boolean result of delete is ignored, so a failed deletion passes silently.
        f.delete();
    }
	
 
  /**
   * Static entry point that takes the coordinator explicitly; the worker thread in startSync calls
   * it.
   */
  public static void runHandler(DownloadCoordinator coordinator, final HashMap request, final boolean startSync ){
		 try{	
			 coordinator.handleRequest(request, startSync);
		   	}
		   		catch (ObfuscatedFault of) {return;}
		    }

  
   // Translate JSON object into Java array or object
    private final Object toJava(Object json)
    throws JSONException {
        // JSONObject.NULL becomes a Java null; nested objects and arrays are converted
        // recursively, and strings, numbers and booleans are returned unchanged.
        if (json == JSONObject.NULL) {
            return null;
        } else if(json instanceof JSONObject) {
            return jsonToMap((JSONObject) json);
        } else if(json instanceof JSONArray) {
            return jsonArrayToList((JSONArray) json);
        } else {
        	return json;
        }
    }

    // Build an ArrayList from a JSON array.
    private final ArrayList jsonArrayToList(JSONArray json)
    throws JSONException {
    	try{
        	ArrayList list = new ArrayList();
        	// The length is read once, before the loop starts.
        	for (int i = 0, length = json.length(); i < length; i++) {
        		list.add(toJava(json.get(i)));
        	}
        	return list;
    	} catch (ObfuscatedFault of){
    		return null;
    	}
    }

	 //Public interface

	public synchronized boolean startSync(final HashMap params){
        //idle state required for asynchronous ops
        if (!idle) return false;
        // The flag is cleared before the thread starts, so a second call made while the worker is
        // running returns false.
        idle=false;
        new Thread(new Runnable() {
            public void run() {
                try{
                runHandler(DownloadCoordinator.this,  params, false);
                   return;
                } catch (ObfuscatedFault of){
                	return;
                }
           }
       }).start();
   // true only means the request was accepted; results arrive later as posted events.
   return true;
 	}

	
	public void publishRefresh(){
		try{
		 EventBus.getDefault().post(new RefreshEvent());
		} catch (ObfuscatedFault o){};
	}
	
	public void onNotice(String pageUrl){
		
	}
	
	public void onCancel(String pageUrl){
	}
	
	/**
	 * Activates the license page first, then starts the product download with the given message.
	 */
	public void saveAndNotify(final String message, final String productId, final String licensePageUrl){
		try {
			TaskManager.getInstance().activateLicense(licensePageUrl, false);
			StorageManager.getInstance().download(productId, message);
		} catch (ObfuscatedFault o){};
	}
	
	
	/**
	 * The payload must be a JSON array; the cast of the converted list is unchecked, and object
	 * elements become string-valued maps through jsonToMap.
	 */
	public void handleJsonPayload(final String payload, final String pageUrl){
		try {
			JSONArray jsonArray = new JSONArray(payload);
			//convert json payload to java
			ArrayList<HashMap<String, String>> pages = (ArrayList<HashMap<String, String>>)
					jsonArrayToList(jsonArray);
			
				AudioPlayerOverlay.getInstance().
				getPlaybackController().
				putPages(pages,pageUrl);

			// The stored page list is rebuilt from the download directory after the new pages are
			// pushed.
			AudioPlayerOverlay.getInstance().
			getPlaybackController().
			setPages(listFileNames());
			
		} catch (JSONException e) {
			// On malformed JSON only a stack trace is printed, and neither controller call is
			// made.
			e.printStackTrace();
		} 	
	}
	
	@Override
	public void finalize() throws Throwable {
	    try{
	    	super.finalize();
	    } catch (Throwable t){
			// If super.finalize throws, the EventBus and receiver registrations are still removed
			// before the error is rethrown.
			EventBus.getDefault().unregister(this);  
			LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getApplicationContext()).unregisterReceiver(dataReceiver);
			LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getApplicationContext()).unregisterReceiver(emptyReceiver);
			LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getApplicationContext()).unregisterReceiver(seekReceiver);
			throw t;
	    }
		EventBus.getDefault().unregister(this);  
		LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getApplicationContext()).unregisterReceiver(dataReceiver);
		LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getApplicationContext()).unregisterReceiver(emptyReceiver);
		LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getApplicationContext()).unregisterReceiver(seekReceiver);
		
    }
    
    /**
     * Returns three lists under fixed keys: names found in the download directory and its
     * subdirectory, a failure list, and the URLs of saved records counted as complete.
     */
    public HashMap<String, ArrayList<String>> buildStatusMap(){
		HashMap<String, ArrayList<String>> updateMap = new HashMap<String, ArrayList<String>>();
		ArrayList<String> downloadedNameList = new ArrayList<String>();
		ArrayList<String> completedNameList = new ArrayList<String>();
		 
		File storage = new File(StorageManager.getInstance().getDownloadDir());
		
		File[] files = storage.listFiles();
		// listFiles returns null when the directory is missing or unreadable, and the list then
		// stays empty.
		if (null!=files)
		for(int i = 0; i < files.length; i++)
		{
			if(!files[i].getName().equals(StringLookup.regionMatches("", 1485)) &&
					!files[i].getName().endsWith(StringTable.split(319, ""))){
				String name = files[i].getName();
						name = files[i].getName();
						if (name.endsWith(StringLookup.regionMatches("", 5))){
							name = files[i].getName();
							// Strips the last four characters, so a 12-character name keeps its
							// first 8.
							name = name.substring(0, name.length()-4);
						} else{
							name = files[i].getName();
						}
						downloadedNameList.add(name);
			}
		}
		// Subdirectory entries are added without any name filtering.
		storage = new File(StorageManager.getInstance().getDownloadDir()+StringTable.split(48, ""));
		files = storage.listFiles();
		if (null!=files)
		for(int i = 0; i < files.length; i++)
		{
			downloadedNameList.add(files[i].getName());
		}
		//Collect completed downloads
		completedNameList = new ArrayList<String>();
		ArrayList<String> failedNameList = new ArrayList<String>();
		DownloadRecord[] currentList = DownloadQueue.getInstance().getSavedDownloads();
		for(int i=0; i<currentList.length; i++)
		{
			// A record counts as complete only when getDownloadedBytes returns exactly 2.
			if(DownloadQueue.getInstance().getDownloadedBytes(currentList[i]) == 2)
			{

				completedNameList.add(currentList[i].getUrl());
			}
			
		}
		
		updateMap = new HashMap<String, ArrayList<String>>();
		updateMap.put(StringTable.split(473, ""), downloadedNameList);
		updateMap.put(StringLookup.regionMatches("", 6), failedNameList);
		updateMap.put(StringLookup.regionMatches("", 145), completedNameList);

	return updateMap;
    }
	
    	public Integer getIntValue( String pageName){
    		// A set flag is cleared when validateLogin returns 2; isAvailableAll applies the same
    		// rule to every key.
    		if(AuthManager.getInstance().getFlag(pageName) && 2 == 
    				AuthManager.getInstance().validateLogin(pageName, null,  false)){
    			AuthManager.getInstance().putBoolean(pageName, false);
    		}
    			JSONObject object;
    			object = AuthManager.getInstance().postJson(pageName);
    		if (null!= object)
    			try {
    				// An int is returned only when the first key is non-null, the boolean key is
    				// true and the third key exists; every other case, including a JSONException,
    				// returns null.
    				if(!object.isNull(StringTable.split(13, ""))){
    					if (object.getBoolean(StringLookup.regionMatches("", 4)))
    						if (object.has(StringTable.split(73, "")))
    	                        return object.getInt(StringTable.split(52, ""));
    			}} catch (JSONException e) { 
    	            return null;   
    	    }
    			return null;

    	}
    	
    	
	@Subscribe
	public void onDownload(PlaybackPositionEvent message){
		// The progress value is truncated to an int.
		AudioPlayerOverlay.getInstance().setProgress((int)message.getProgress());
	}
	
	
	public void storeValue(String key, String value){
		try {
			AuthManager.getInstance().postDataAsync(key,value);
		}
		catch (ObfuscatedFault o){
			return;
		}
	}
	
	public void deleteFile(String fileName){
		String path = StorageManager.getInstance().resolvePath(fileName);
		File download = new File(path);
		if (download.exists()){
			deleteRecursively(download);
			// The preference entry is removed only when the main path existed.
			AuthManager.getInstance().removePreference(fileName);
			
		}
		// A companion path with a suffix is removed separately, even when the main path is absent.
		File key = new File(path+StringTable.split(161, ""));
		if (key.exists()){
			deleteRecursively(key);
			
		}	
	}
	
	
	public void storeAndNotify(final String message, final String productId, final String licensePageUrl){
		try {
			TaskManager.getInstance().activateLicense(licensePageUrl, false);
			StorageManager.getInstance().download(productId, message);
		} catch (ObfuscatedFault o){};
	}

	@Subscribe
	 public void onPlaybackEvent(PlaybackStateEvent message){
		try{
	    // Copies the event's source, value, command and extras into a map for the overlay's
	    // handleCommand.
	    HashMap rtnMap = new HashMap();
        rtnMap.put(StringLookup.regionMatches("", 4),StringLookup.regionMatches("", 6));
        rtnMap.put(StringLookup.regionMatches("", 671), message.getSource());
        rtnMap.put(StringLookup.regionMatches("", -3), message.getValue());
        rtnMap.put(StringLookup.regionMatches("", 6), message.getCommand());
        rtnMap.put(StringLookup.regionMatches("", 969), message.getExtras());
	    AudioPlayerOverlay.getInstance().handleCommand(rtnMap);
	 	} catch (ObfuscatedFault off){
	 		return;
	 	}
	}
	public boolean isAvailableAll(){
    	// Login state is read before the loop, so the result ignores any flags the loop clears.
    	boolean retVal =  AuthManager.getInstance().isLoggedIn();
			for (String item: AuthManager.getInstance().getAllKeys()){
					if(AuthManager.getInstance().getFlag(item) && 2 == 
		    				AuthManager.getInstance().validateLogin(item, null,  false)){
						AuthManager.getInstance().putBoolean(item, false);
					}

			}
	    
    		return retVal;
    		
    }
    
	/**
	 * Both roots survive deleteRecursively, so this empties them. The listener is then
	 * re-initialized and the page list refreshed. Finally the view is released.
	 */
	public void clearCache(){
		File file = new File(StorageManager.getInstance().getDownloadDir());
		deleteRecursively(file);
		file = new File(StorageManager.getInstance().getCacheDir());
		deleteRecursively(file);
		StorageManager.getInstance().initListener();
		AudioPlayerOverlay.getInstance().
        getPlaybackController().
        setPages(this.listFileNames());
		AudioPlayerOverlay.getInstance().releaseView();	
	}
	
	public void deleteItem(String item){
		// The path is the resolved form of a fixed prefix followed by the item name.
		File download = new File(StorageManager.getInstance().resolvePath(StringLookup.regionMatches("", -9)+item));
		if (download.exists()){
			deleteRecursively(download);
			AuthManager.getInstance().removePreference(item);
				
		}
		AudioPlayerOverlay.getInstance().
        getPlaybackController().
        setPages(this.listFileNames());
		 // The view is released only when the removed item is the page currently shown.
		 if(item.equals(
    	AudioPlayerOverlay.getInstance().
 		  getPlaybackController().getPageName()))
 		     AudioPlayerOverlay.getInstance().releaseView();
	}
	
  public boolean delete(String pageName){
	  // A cancelled in-progress download returns true without deleting anything.
	  if (cancelDownload(pageName))
		  return true;
	  // Read before deleteItem runs, since deleting the item changes what isDownloaded would
	  // report.
	  boolean downloaded = StorageManager.getInstance().isDownloaded(pageName);
	  deleteItem(pageName);
	  return downloaded;
  }

  public boolean cancelDownload(String pageName){
	  try{
		  return StorageManager.getInstance().cancelDownload(pageName);
	  } catch (ObfuscatedFault o){
		  return false;
	  }
  }

	public Map<String, String> jsonToMap(JSONObject json) throws JSONException{
		try{
	       Map<String, String> map = new HashMap<String, String>();
	   	Iterator<String> jsonIterator = json.keys();
       while (jsonIterator.hasNext()) {
    	   String key = jsonIterator.next();
    	   // Every non-null value is stored as its toString form, so {"n":5,"a":[1,2]} gives n to
    	   // "5" and a to "[1, 2]"; JSON null stays null.
    	   map.put(key, json.isNull(key) ? null : toJava(json.get(key)).toString());
       }
       return map;
		} catch (ObfuscatedFault o){
			return null;
		}
	}

	
	public void reset(){
		try {
			// Starts the background sync before releasing the overlay view.
			AuthManager.getInstance().startBackgroundSync();
			AudioPlayerOverlay.getInstance().releaseView();
		}catch (ObfuscatedFault o){
			return;
		}
	}
		
	public String getUserId(){
		try {
			return AuthManager.getInstance().getUserKey();
	}catch (ObfuscatedFault o){
		return null;
	}
		
	}
	
	@Subscribe
	 public void onMessage(RequestInfo event) {
		
		
		// This is the path that re-enables startSync after a successful hand-off. A matching event
		// name also posts a follow-up event; two specific request URLs reset the flag silently,
		// and any other event leaves it unchanged.
		if (event.getName().equals(StringLookup.regionMatches("", 6))){
			idle=true;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(StringLookup.regionMatches("", -43), event.getName());
			map.put(StringTable.split(38, ""),event.getUrl());
			postEvent(StringTable.split(-49, ""), map);
		} else if(event.getRequestUrl().equals(
		StringTable.split(43, ""))){
			
			idle=true;
			return;
		}
		else  if (event.getRequestUrl().equals(
				StringTable.split(3, ""))){
			idle=true;
			return;
		}
		
	}

	  /**
	   * Lists downloaded names for the playback controller; handleJsonPayload, clearCache and
	   * deleteItem use it to refresh the page list.
	   */
	  public ArrayList<String> listFileNames(){
			ArrayList<String> nameList = new ArrayList<String>();
			File storage = new File(StorageManager.getInstance().getDownloadDir());
			File[] files = storage.listFiles();
			if (null!=files)
			for(int i = 0; i < files.length; i++)
			{

				if(!files[i].getName().equals(StringTable.split(4, ""))){
					String name = files[i].getName();
							// Names ending with this suffix are skipped, and names ending with the
							// second suffix lose their last four characters.
							if (!name.endsWith(StringLookup.regionMatches("", 4))){
								String newName = files[i].getName();
								if(newName.endsWith(StringLookup.regionMatches("", 1395)) ){
									newName = files[i].getName();
									newName = newName.substring(0, newName.length()-4);
								}
								nameList.add(newName);
							}	
				}
			}
			
			// Subdirectory entries are appended unfiltered after the top-level names.
			storage = new File(StorageManager.getInstance().getDownloadDir()+StringTable.split(1265, ""));
			files = storage.listFiles();
			if (null!=files)
			for(int i = 0; i < files.length; i++)
			{
				nameList.add(files[i].getName());
			}
		return nameList;
		}


	
	
}

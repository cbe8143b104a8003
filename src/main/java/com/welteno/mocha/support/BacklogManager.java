/*
 * Stores queued analytics requests on disk and reads them back later for replay. splitNPersistQs
 * turns a queue of DMOBackendResponse objects into JSON arrays of at most magicQNumber entries.
 * writeQToBacklog saves each array as a Java-serialized string in a new file under
 * files/analytics/<year>/<month>/<day>/<hour>/, named by the Unix second. For reading,
 * loadOneBacklogQ walks that tree in sorted order, moves the content of the first file it reaches
 * into the static inMemBacklog map and deletes the file. getInMemBacklogRequests then parses that
 * content into BacklogRequest objects with refreshed tracking info and clears the map, so loading
 * must happen before converting. The map and the file and folder counters are static, so every
 * caller in the process shares them.
 */
package com.welteno.mocha.support;

import android.content.Context;
import android.util.Log;

import com.welteno.analytics.DMOAnalyticsSysInfo;
import com.welteno.mocha.NSUserDefaults;
import com.welteno.network.DMOBackendResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BacklogManager {
    private static final String TAG = "DMOAnalytics-BacklogManager";
    
    /**
     * Running totals filled by the recursive countFolders and countFiles. The public count methods
     * reset them to zero before each walk and return them, so their values only mean something
     * right after such a call.
     */
    private static int folderNumCounter;
    private static int fileNumCounter;

    // Defaults.
    private static int magicQNumber = 625;
    /**
     * Holds at most one loaded backlog file, keyed by its absolute path, with its serialized JSON
     * array text as the value. loadBacklogFile only adds an entry while the map is empty, and
     * getInMemBacklogRequests replaces it with a fresh empty map once parsed. The default of 625
     * above caps how many requests splitNPersistQs puts into one file.
     */
    private static HashMap<String, String> inMemBacklog = new HashMap<String, String>();
    
    // Backlog tracking info keys.
    private static String MODEL = "model";
    /**
     * Together with MODEL above, these are the keys getBacklogTrackingInfo copies from each stored
     * entry into the rebuilt tracking info when they are present.
     */
    private static String MACHINE = "machine";
    private static String OS_VERSION = "os_version";
    private static String OS_TYPE = "os_type";
    private static String APP_VERSION = "app_version";
    private static String DMO_LIB_VERSION = "DMOLibVersion";
    private static String APP_LOCALE = "app_locale";
    private static String BI_TAG = "tag";
    private static String IS_NEW_USER = "is_new_user";
    private static String TIMESTAMP = "timestamp";
    private static String ONLINE_FLAG = "onlineflag";
    private static String API_KEY = "api_key";
    private static String API_SIG = "api_sig";
    private static String METHOD = "method";
    private static String BUNDLE_ID = "bundle_id";
    private static String SESSION_HASH = "session_hash";
    private static String DATA = "data";
    private static String SOURCE = "source";
    private static String SUB_TYPE = "subtype";

    /**
     * Clean up analytics directories if they are empty.
     * @param dir
     */
    public static void cleanupEmptyBacklogFolders(File dir)
    {
        // The empty check runs before the recursion, so a directory that only becomes empty once
        // its children are removed stays until a later call. Each load pass can therefore prune
        // one more level of the dated folder chain.
        File[] files = dir.listFiles(); 
        if( files.length < 1 ) {
            dir.delete();
        }

        if(files != null)
        {
            for(int i=0; i < files.length; i++)
            {
                File file = files[i];

                if(file.isDirectory())
                {
                    BacklogManager.cleanupEmptyBacklogFolders(file);
                }
            }
        }
        
    }
    
    /*
     * Recursively count the number of files under a directory.
     */
    private static void countFiles(String dirPath)
    {
        // Counts only regular files, at every depth; directories themselves add nothing. A missing
        // or unreadable path lists as null and adds zero.
        File f = new File(dirPath);

        File[] files = f.listFiles();

        if(files != null)
        {
            for(int i=0; i < files.length; i++)
            {
                File file = files[i];

                if(file.isDirectory())
                {
                    countFiles(file.getAbsolutePath());
                }
                else
                {
                    fileNumCounter++;
                }
            }
        }
    }
    
    /*
     * Count the number of files under the analytics directory.
     */
    public static int countFilesInAnalyticsDir()
    {
        // getFilesDir() is the app's private files directory, the same root that getBacklogFile
        // writes under and loadOneBacklogQ reads from.
        String analyticsDir = Support.getContext().getFilesDir() + "/analytics";
        return BacklogManager.countFilesInDir(analyticsDir);
    }

    /*
     * Count the number of files under a specified directory.
     */
    public static int countFilesInDir(String dir)
    {
        // Reset first because countFiles only increments; a missing directory yields 0.
        fileNumCounter = 0;
        BacklogManager.countFiles(dir);
        return fileNumCounter;
    }
    
    /*
     * Recursively count the number of folders under a directory.
     */
    private static void countFolders(String dirPath)
    {
        File f = new File(dirPath);
        
        File[] files = f.listFiles();

        if(files != null)
        {
            for(int i=0; i < files.length; i++)
            {
                File file = files[i];

                if(file.isDirectory())
                {
                    // Each directory at any depth counts once, but the starting directory does
                    // not. For example, one full year/month/day/hour chain under analytics gives
                    // 4.
                    folderNumCounter++;
                    countFolders(file.getAbsolutePath());
                }
            }
        }
    }

    /*
     * Count the number of folders under the analytics directory.
     */
    public static int countFoldersInAnalyticsDir()
    {
        String analyticsDir = Support.getContext().getFilesDir() + "/analytics";
        return BacklogManager.countFoldersInDir(analyticsDir);
    }

    /*
     * Count the number of folders under a directory.
     */
    public static int countFoldersInDir(String dir)
    {
        // Reset first because countFolders only increments.
        folderNumCounter = 0;
        BacklogManager.countFolders(dir);
        return folderNumCounter;
    }

    /**
     * Builds a debug message describing the analytics requests held in
     * the Q.
     * @param que
     * @return
     */
    public static String debugQMsg(final List<Object> que)
    {
        // Set up message to display.
        String msg = "";
        
        // Display Q count.
        int count = que.size();

        StringBuilder events = new StringBuilder("");
        
        // Display the event names.
        Iterator<Object> it = que.iterator();
        
        while(it.hasNext())
        {
            // Every element must be a DMOBackendResponse, or this cast throws. Each method
            // parameter is appended with a trailing comma, so three requests give "3, Events:
            // a,b,c," and an empty queue gives "0, Events: ".
            DMOBackendResponse req = (DMOBackendResponse)it.next();
            
            String eventName = (String)req._params().get("method");

            events.append(eventName + ",");
        }
        
        msg = count + ", Events: " + events.toString();
        
        return msg;
    }
    
    /*
     * Recursively delete all files under a directory.
     */
    public static void deleteFilesInDir(String dirPath)
    {
        // Only regular files are deleted and the directory tree itself remains;
        // cleanupEmptyBacklogFolders is what removes emptied folders.
        File f = new File(dirPath);

        File[] files = f.listFiles();

        if(files != null)
        {
            for(int i=0; i < files.length; i++)
            {
                File file = files[i];

                if(file.isDirectory())
                {
                    deleteFilesInDir(file.getAbsolutePath());
                }
                else
                {
                    file.delete();
                }
            }
        }
    }

    /*
     * Recursively delete all files under the analytics directory.
     */
    public static void emptyAnalyticsDir()
    {
        String analyticsDir = Support.getContext().getFilesDir() + "/analytics";
        
        BacklogManager.deleteFilesInDir(analyticsDir);
    }

    /**
     * Returns a file to be used as backlog file.
     * @param context
     * @return
     */
    public static File getBacklogFile(final Context context)
    {
        // Backlog file.
        File backlog = null;
        
        // Output directory.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH");
        Date dt = new Date();
        // The pattern yields four dash-separated, zero-padded fields, so the split below gives
        // exactly four parts. Zero padding also makes each folder name sort in time order when
        // loadBacklogFile sorts paths.
        String output = sdf.format(dt);

        // Create backlog directories.
        String timeParts[] = output.split("-");

        if( timeParts.length == 4 )
        {
            // These File objects only serve as path text in the concatenation below;
            // File.toString() returns the path as given, so each one contributes its plain field.
            File year = new File(timeParts[0]);
            File month = new File(timeParts[1]);
            File day = new File(timeParts[2]);
            File hour = new File(timeParts[3]);
            
            String logDir = context.getFilesDir() + "/analytics/" + year + "/" + month + "/" + day + "/" + hour;
            // The file name is the current Unix second, so files written in different seconds sort
            // oldest first by name.
            String logFilePath = logDir + "/" + BacklogManager.getUnixTimeStamp() + ".backlog";
            
            File f = new File(logDir);
            
            // mkdirs() returns false when the folders already exist, so isDirectory() covers that
            // case. If both fail, the method logs and returns null.
            if( f.mkdirs() || f.isDirectory() )
            {
                backlog = new File(logFilePath);
                
                // Two writes in the same second would share a name. The second write gets a random
                // suffix from 0 to 999999, e.g. <seconds>_42017.backlog, instead of reusing the
                // first file.
                if( backlog.exists() )
                {
                    Random r = new Random();
                    
                    int rand = r.nextInt(1000000);
                    
                    logFilePath = logDir + "/" + BacklogManager.getUnixTimeStamp() + "_" + rand + ".backlog";
                    
                    backlog = new File(logFilePath);
                    
                    try
                    {
                        // A failure here is only logged; the File is still returned, and
                        // writeQToBacklog opens it with a FileOutputStream, which creates it
                        // anyway.
                        backlog.createNewFile();
                    }
                    catch(IOException e)
                    {
                        loge("Failed to create backlog file: " + logFilePath);
                    }
                }
                else
                {
                    try
                    {
                        backlog.createNewFile();
                    }
                    catch(IOException e)
                    {
                        loge("Failed to create backlog file: " + logFilePath);
                    }
                }
            }
            else
            {
               loge("Failed to create backlog directory: " + logDir);
            }
        }
        
        // Null only when the folders could not be made or the formatted time did not split into
        // four parts.
        return backlog;
    }
    
    /**
     * Extract tracking info from persisted JSON data.
     * @param jsonObj
     * @return
     * @throws JSONException
     */
    private static HashMap<String, Object> getBacklogTrackingInfo(final JSONObject jsonObj) throws JSONException
    {
        // Each known key present in the stored entry is copied as a string; absent keys are left
        // out of the map.
        HashMap<String, Object> trackingInfo = new HashMap<String, Object>();
        
        if( jsonObj.has(MODEL) )
        {
            trackingInfo.put(MODEL, jsonObj.getString(MODEL));
        }
        
        if( jsonObj.has(MACHINE) )
        {
            trackingInfo.put(MACHINE, jsonObj.getString(MACHINE));
        }
        
        if( jsonObj.has(OS_VERSION) )
        {
            trackingInfo.put(OS_VERSION, jsonObj.getString(OS_VERSION));
        }
        
        if( jsonObj.has(OS_TYPE) )
        {
            trackingInfo.put(OS_TYPE, jsonObj.getString(OS_TYPE));
        }
        
        if( jsonObj.has(APP_VERSION) )
        {
            trackingInfo.put(APP_VERSION, jsonObj.getString(APP_VERSION));
        }
        
        if( jsonObj.has(DMO_LIB_VERSION) )
        {
            trackingInfo.put(DMO_LIB_VERSION, jsonObj.getString(DMO_LIB_VERSION));
        }
        
        if( jsonObj.has(APP_LOCALE) )
        {
            trackingInfo.put(APP_LOCALE, jsonObj.getString(APP_LOCALE));
        }
        
        if( jsonObj.has(BI_TAG) )
        {
            trackingInfo.put(BI_TAG, jsonObj.getString(BI_TAG));
        }
        
        if( jsonObj.has(IS_NEW_USER) )
        {
            trackingInfo.put(IS_NEW_USER, jsonObj.getString(IS_NEW_USER));
        }
        
        if( jsonObj.has(TIMESTAMP) )
        {
            trackingInfo.put(TIMESTAMP, jsonObj.getString(TIMESTAMP));
        }
        
        if( jsonObj.has(ONLINE_FLAG) )
        {
            trackingInfo.put(ONLINE_FLAG, jsonObj.getString(ONLINE_FLAG));
        }
        
        if( jsonObj.has(API_KEY) )
        {
            trackingInfo.put(API_KEY, jsonObj.getString(API_KEY));
        }
        
        if( jsonObj.has(API_SIG) )
        {
            trackingInfo.put(API_SIG, jsonObj.getString(API_SIG));
        }

        if( jsonObj.has(METHOD) )
        {
            trackingInfo.put(METHOD, jsonObj.getString(METHOD));
        }
        
        if( jsonObj.has(BUNDLE_ID) )
        {
            trackingInfo.put(BUNDLE_ID, jsonObj.getString(BUNDLE_ID));
        }
        
        if( jsonObj.has(SESSION_HASH) )
        {
            trackingInfo.put(SESSION_HASH, jsonObj.getString(SESSION_HASH));
        }
        
        if( jsonObj.has(DATA) )
        {
            trackingInfo.put(DATA, jsonObj.getString(DATA));
        }
        
        if( jsonObj.has(SOURCE) )
        {
            trackingInfo.put(SOURCE, jsonObj.getString(SOURCE));
        }
        
        if( jsonObj.has(SUB_TYPE) )
        {
            trackingInfo.put(SUB_TYPE, jsonObj.getString(SUB_TYPE));
        }

        // A stored GIDA equal to DMOAnalyticsSysInfo.defaultGida is swapped for the run-time GIDA
        // when one is set. The flag then makes is_lat follow the run-time value as well.
        boolean defaultGIDAdetected = false;
        if( jsonObj.has(DMOAnalyticsSysInfo.GIDA) ) {
            if (jsonObj.getString(DMOAnalyticsSysInfo.GIDA).equals(DMOAnalyticsSysInfo.defaultGida) &&
                    DMOAnalyticsSysInfo.getGIDA() != null) {
                trackingInfo.put(DMOAnalyticsSysInfo.GIDA, DMOAnalyticsSysInfo.getGIDA());
                defaultGIDAdetected = true;
            } else {
                trackingInfo.put(DMOAnalyticsSysInfo.GIDA, jsonObj.getString(DMOAnalyticsSysInfo.GIDA));
            }
        }
        else
        {
            // Check if anID is set at run-time, if so update backlog tracking info.
            String trackingInfoANIDValue = null;
            // With no stored GIDA, a run-time GIDA wins outright. Otherwise an empty stored ANID
            // is filled from the run-time ANID when one exists, and any other stored ANID is kept.
            // With neither a run-time GIDA nor a stored ANID, no id key is added.
            if( DMOAnalyticsSysInfo.getGIDA() != null ) {
                trackingInfo.put(DMOAnalyticsSysInfo.GIDA, DMOAnalyticsSysInfo.getGIDA());
            } else if(jsonObj.has(DMOAnalyticsSysInfo.ANID) &&
                    (((trackingInfoANIDValue = jsonObj.getString(DMOAnalyticsSysInfo.ANID)).equals("") || trackingInfoANIDValue.equals(null)) &&
                    DMOAnalyticsSysInfo.getAnID() != null)){
                trackingInfo.put(DMOAnalyticsSysInfo.ANID, DMOAnalyticsSysInfo.getAnID());
            } else if(jsonObj.has(DMOAnalyticsSysInfo.ANID) && jsonObj.getString(DMOAnalyticsSysInfo.ANID) != null ){
                trackingInfo.put(DMOAnalyticsSysInfo.ANID, jsonObj.getString(DMOAnalyticsSysInfo.ANID));
            }

        }
        // If the default gida is detected and the GIDA exists as a system property, the is_lat
        // will also be updated.
        if(defaultGIDAdetected){
            // Precedence is: the run-time value after a GIDA swap, else the stored integer, else
            // the run-time value if set. Otherwise is_lat is left out.
            trackingInfo.put(DMOAnalyticsSysInfo.ISLAT, DMOAnalyticsSysInfo.getIsLat());
        } else if(jsonObj.has(DMOAnalyticsSysInfo.ISLAT)) {
            trackingInfo.put(DMOAnalyticsSysInfo.ISLAT, jsonObj.getInt(DMOAnalyticsSysInfo.ISLAT));
        } else if(DMOAnalyticsSysInfo.getIsLat() != null) {
            trackingInfo.put(DMOAnalyticsSysInfo.ISLAT, DMOAnalyticsSysInfo.getIsLat());
        }

        // Set on every map this method returns, whatever the stored entry held.
        trackingInfo.put("isbacklog", true);

        return trackingInfo;
    }

    /*
     * Returns a list of in memory backlog.
     */
    public static ArrayList<BacklogRequest> getInMemBacklogRequests()
    {
        // In memory backlog request.
        ArrayList<BacklogRequest> _inMemBacklog = new ArrayList<BacklogRequest>();
        
        // Load backlog.
        BacklogManager.loadOneBacklogQ();
        
        // Iterate through backlog files and copy data into memory.
        Iterator<Map.Entry<String, String>> it = BacklogManager.inMemBacklog.entrySet().iterator();
        
        while(it.hasNext())
        {
            // At most one entry is present here, since loadBacklogFile keeps only one file per
            // load.
            Map.Entry<String, String> data = (Map.Entry<String, String>)it.next();
            
            String _fileName = (String)data.getKey();
            String _fileContent = (String)data.getValue();
            
            // Empty content is what readQFromBacklog returns for a file it could not read, so such
            // entries produce no requests.
            if( _fileContent.length() < 1 )
            {
                loge("Bad backlog data. File: " + _fileName + ", content: " + _fileContent);
                continue;
            }
            
            // Extract all responses from file content.
            try
            {
                // A parse error skips the rest of this file's content, but requests already added
                // from it stay in the result. The file was deleted when it was loaded, so the
                // content is not retried.
                JSONArray array = new JSONArray(_fileContent);
                
                for(int i=0; i < array.length(); i++)
                {
                    // Backlog data string.
                    String backlogData = null;
                    
                    // Extract backlog data.
                    JSONObject jsonObj = (JSONObject)array.get(i);
                    
                    // Method name.
                    String methodName = "";
                    
                    // An entry without a method key gets an empty method name, not null.
                    if( jsonObj.has("method") )
                    {
                        methodName = (String)jsonObj.getString("method");
                    }
                    
                    // Extract tracking info from backlog data.
                    HashMap<String, Object> trackingInfo = BacklogManager.getBacklogTrackingInfo(jsonObj);

                    // backlogData is the data field to pass to the backend. If the backlog data is empty,
                    // BacklogRequest class will handle it.
                    if( jsonObj.has("data") )
                    {
                        // The cast expects data to be stored as a JSON string; with no data key,
                        // the request gets null.
                        backlogData = (String)jsonObj.get("data");
                    }  else
                    {
                        backlogData = null;
                    }
                    
                    // Create a backlog request.
                    BacklogRequest br = new BacklogRequest();
                    br.setMethodName(methodName);
                    br.setData(backlogData);
                    br.setTrackingInfo(trackingInfo);
                            
                    
                    _inMemBacklog.add(br);
                }
                
            }
            catch(JSONException e)
            {
                loge("Failed to fetch serialized backlog data. " + e.getMessage());    
            }
        }
        
        // Cleared after parsing so the next loadOneBacklogQ call can take the next oldest file.
        // While the map holds an entry, loadBacklogFile adds nothing.
        BacklogManager.inMemBacklog = new HashMap<String, String>();
        
        return _inMemBacklog;
    }


    public static int getMagicQNumber()
    {
        return BacklogManager.magicQNumber;
    }
    
    /**
     * This method extracts the start app parameters.
     * @param jsonObj
     * @return
     */
    private static HashMap<String, Object> getStartAppEventTrackingInfo(JSONObject jsonObj) throws JSONException
    {
        // Unlike getBacklogTrackingInfo, all nine keys are always in the result, with an empty
        // string for each one the stored entry lacks.
        HashMap<String, Object> trackingInfo = new HashMap<String, Object>();

        String model = jsonObj.has("model") ? (String)jsonObj.getString("model") : "";
        String locale = jsonObj.has("app_locale") ? (String)jsonObj.getString("app_locale") : "";
        String tag = jsonObj.has("tag") ? (String)jsonObj.getString("tag") : "";
        String version = jsonObj.has("app_version") ? (String)jsonObj.getString("app_version") : "";
        String machine = jsonObj.has("machine") ? (String)jsonObj.getString("machine") : "";
        String osType = jsonObj.has("os_type") ? (String)jsonObj.getString("os_type") : "";
        String osVersion = jsonObj.has("os_version") ? (String)jsonObj.getString("os_version") : "";
        String newUser = jsonObj.has("is_new_user") ? (String)jsonObj.getString("is_new_user") : "";
        String dmoLibVersionKey = jsonObj.has("DMOLibVersion") ? (String)jsonObj.getString("DMOLibVersion") : "";

        trackingInfo.put("model", model);
        trackingInfo.put("app_locale", locale);
        trackingInfo.put("tag", tag);
        trackingInfo.put("app_version", version);
        trackingInfo.put("machine", machine);
        trackingInfo.put("os_type", osType);
        trackingInfo.put("os_version", osVersion);
        trackingInfo.put("is_new_user", newUser);
        trackingInfo.put("DMOLibVersion", dmoLibVersionKey);
        
        return trackingInfo;
    }
    
    /**
     * Returns current UNIX timestamp.
     * @return
     */
    public static long getUnixTimeStamp()
    {
        // Integer division truncates milliseconds to whole seconds; for example, 5,999 ms gives 5.
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Given a backlog folder, recursively extract and load the data into memory.
     * @param dir
     */
    private static void loadBacklogFile(final File dir)
    {
        File[] files = dir.listFiles();

        // Sorting File objects orders them by path text. With zero-padded date folders and
        // equal-length second stamps, and recursion going depth first, the first regular file
        // reached is the oldest backlog.
        Arrays.sort(files);
        
        for(int i=0; i < files.length; i++)
        {
            File file = files[i];

            if(file.isDirectory())
            {
                BacklogManager.loadBacklogFile(file);
            }
            else
            {
                try
                {
                    // Every remaining file is still read after one has been taken, though its data
                    // is discarded. A file that fails to read is deleted inside readQFromBacklog
                    // either way.
                    String fileData = BacklogManager.readQFromBacklog(file);
                    
                    // Only the first file reached while the map is empty is kept, so one call
                    // loads one file.
                    if( BacklogManager.inMemBacklog.size() < 1 )
                    {
                        BacklogManager.inMemBacklog.put(file.getAbsolutePath(), fileData);
                        
                        // The file is removed only when it gave content. An empty read leaves a
                        // map entry with no content, which getInMemBacklogRequests skips and then
                        // clears.
                        if( fileData.length() > 0 )
                        {
                            file.delete();
                        }
                        
                        // The time of this take is saved under lastReadOn in the backlog settings.
                        long unixTimestamp = BacklogManager.getUnixTimeStamp();
                        
                        // Save last backlog read on.
                        NSUserDefaults.backlogSettings().setLongForKey(unixTimestamp, "lastReadOn");
                    }
                }
                catch (JSONException e)
                {
                    loge(e.getMessage());
                }
                catch (IOException e)
                {
                    loge(e.getMessage());
                }
            }
        }
    }

    /**
     * Load oldest backlog Q (file) from disk.
     */
    public static void loadOneBacklogQ()
    {
        // Any exception from the walk or the cleanup is logged and swallowed, leaving whatever was
        // already loaded in inMemBacklog. Cleanup runs after loading, so the hour folder emptied
        // by this load's delete is pruned in the same call.
        Context ctx = Support.getContext();
        
        File appPath = ctx.getFilesDir();

        // Load the analytics dir.
        File path = new File(appPath.getAbsolutePath() + "/analytics");

        try
        {
            if( path.exists() )
            {
                BacklogManager.loadBacklogFile(path);
                BacklogManager.cleanupEmptyBacklogFolders(path);
            }
        }
        catch (Exception e)
        {
            loge(e.getMessage());
        }
    }
    
    /**
     * Log debug test messages.
     * @param errMsg
     */
    private static void logd(String errMsg)
    {
        Log.d(TAG, "Debug Message: " + errMsg);
    }

    /**
     * Log runtime exceptions and errors.
     * @param errMsg
     */
    private static void loge(String errMsg)
    {
        Log.e(TAG, "Error message: " + errMsg);
    }

    /**
     * Read a backlog file and returns JSON content.
     * @param file
     * @throws IOException 
     */
    public static String readQFromBacklog(final File file) throws IOException, JSONException
    {
        // Backlog in memory.
        String dataInFile = new String();
        
        FileInputStream fis = null;
        InputStream is = null;
        ObjectInputStream ois = null;
        
        try
        {
          // The file holds one Java-serialized String written by writeQToBacklog, so readObject
          // returns the JSON array text.
          fis = new FileInputStream(file);
          is = new BufferedInputStream(fis);
          ois = new ObjectInputStream(is);
          
          // Extract backlog data.
          dataInFile = (String) ois.readObject();

        } catch (FileNotFoundException fe)
        {
            // Remove non-existent files.
            loge("Deleting not found File: " + file.getAbsolutePath() + " Exception " + fe.getMessage());
            // Every failure path deletes the file and falls through to return the empty string, so
            // an unreadable backlog is dropped rather than retried. The last catch also takes
            // IOException from reading, so only a failure while closing reaches the caller.
            file.delete();
            
        } catch(IllegalArgumentException ie)
        {
          loge("Deleting file with bad fata: " + file.getAbsolutePath() + " Exception: " + ie.getMessage());
          file.delete();
          
        } catch (ClassNotFoundException cnf)
        {
            loge(cnf.getMessage());
            file.delete();
            
        } catch (Exception e)
        {
          loge("Exception caught: " + e.getMessage());
          file.delete();
        } finally
        {
          // Closing the ObjectInputStream already closes the streams it wraps, so the later closes
          // act on streams that are already closed.
          if (ois != null)
          {
            ois.close();
          }
          if (is != null)
          {
            is.close();
          }
          if (fis != null)
          {
            fis.close();
          }
        }
        
        return dataInFile;
    }
    
    /**
     * Set the magic number Q.
     * @param num
     */
    public static void setMagicNumber(int num)
    {
        // Changes the batch size for every later item check in splitNPersistQs.
        BacklogManager.magicQNumber = num;
    }
    
    /**
     * Given an array of que items. Create files and save the incoming que data.
     * This function will split the incoming que into groups of at most
     * magicQNumber entries, one file per group.
     * @param que
     */
    public static void splitNPersistQs(final ArrayList<Object> que)
    {
        // An empty queue writes nothing.
        if( que.size() >= 1 )
        {
            try
            {
                JSONArray backlogReqs = new JSONArray();
                int saveQCount = 0;
                Iterator<Object> it = que.iterator();
                while(it.hasNext())
                {
                    // When the batch is full, the else branch writes it and resets without
                    // advancing the iterator, so the waiting item goes into the next batch. With
                    // the default 625 and 1300 items, this writes files of 625, 625 and 50
                    // entries. With exactly 1250 items, the final write gets an empty array, which
                    // writeQToBacklog skips.
                    if( saveQCount < BacklogManager.getMagicQNumber() )
                    {
                        // Each element's parameter map is copied key by key into one JSON object
                        // per request.
                        DMOBackendResponse req = (DMOBackendResponse)it.next();
                        
                        // Serialize the object.
                        JSONObject jsonObj = new JSONObject();
                        
                        HashMap<String, Object> params = req._params();
                        
                        Iterator<Map.Entry<String, Object>> pi = params.entrySet().iterator();
                      
                        while(pi.hasNext())
                        {
                            Map.Entry<String, Object> ps = pi.next();

                            String key = ps.getKey();
                            Object value = ps.getValue();
                            jsonObj.put(key, value);
                        }
                        
                        backlogReqs.put(jsonObj);
                        saveQCount++;
                    }
                    else
                    {
                        BacklogManager.writeQToBacklog(backlogReqs);
                        backlogReqs = new JSONArray();
                        saveQCount = 0;
                    }
                }
                
                // Writes the last, possibly partial, batch.
                BacklogManager.writeQToBacklog(backlogReqs);
            }
            catch(Exception e)
            {
                // An exception stops the split; batches already written stay on disk, and the rest
                // of the queue is not saved.
                BacklogManager.loge(e.getMessage());
            }
        }
    }
    
    /**
     * Persists current Q to a backlog file.
     * @param jsonArr
     * @return
     */
    public static File writeQToBacklog(final JSONArray jsonArr)
    {
        // Backlog file.
        File backlog = null;
        
        // An empty array creates no file, and the method returns null.
        if(jsonArr.length() >= 1 )
        {
            backlog = BacklogManager.getBacklogFile(Support.getContext());
  
            // Save dump json content.
            FileOutputStream fos = null;
            ObjectOutputStream out = null;
            
            try
            {
                // Save backlog data to file.
                fos = new FileOutputStream(backlog.getAbsolutePath());
                out = new ObjectOutputStream(fos);
                // The JSON text is stored as a serialized String object to match the cast in
                // readQFromBacklog; a plain text file would not load there.
                out.writeObject(jsonArr.toString());
                
            }
            catch(FileNotFoundException e)
            {
                // Write errors are only logged, so the file may be left empty or partial.
                // readQFromBacklog deletes such a file when it cannot read it.
                BacklogManager.loge(e.getMessage());
                
            }
            catch(IOException ie)
            {
                BacklogManager.loge(ie.getMessage());
            }
            finally
            {
                try
                {
                    // out is closed before fos; closing out also flushes its buffered bytes to the
                    // file.
                    if(out != null)
                    {
                        out.close();
                    }
                    if(fos != null)
                    {
                        fos.close();
                    }
                }
                catch(IOException io)
                {
                    BacklogManager.loge(io.getMessage());
                }
            }
        }
        
        // Returns the file even when writing failed, so a non-null result does not prove the data
        // was saved.
        return backlog;
    }

}

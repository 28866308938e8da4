/*
 * Application subclass holding process-wide state: screen metrics in static fields, a lazily
 * created Handler, the last known location, and in-memory maps of saved location and contact
 * shortcuts. onCreate posts a startup task, picks a language code from the stored preference or
 * the device locale, sets theme flags on the shared AppConfig, seeds a default location, then
 * fills both maps by waiting on database load tasks. readPhoneContacts queries the contacts
 * provider directly and returns a new list, while reloadPhoneContacts empties phoneContacts and
 * posts a dispatch task. isReady compares state against one fixed value.
 */
package app.idrive;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;

import app.adapter.DispatchTask;
import app.favorites.AppConfig;
import app.favorites.TaskRunnable;
import app.menu.PreferenceStore;

import com.example.idrivemodule.DataBase.DataRecord;
import com.example.idrivemodule.DataBase.LocationShortcutManager;
import com.example.idrivemodule.DataBase.ContactShortcutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.loader.content.CursorLoader;

import app.model.ContactShortcut;
import app.shortcut.LocationShortcut;

@Deprecated
public abstract class IDriveApplication extends Application {
	
	public static int rightInsetWidth = 0;

	/**
	 * getMainHandler starts this thread the first time it runs; the Handler it returns is built
	 * separately.
	 */
	public static final HandlerThread backgroundThread = new HandlerThread("I_drive");
	public static Handler mainHandler;
	
	public static float scale = 1.0f;
	public static Point screenSize = new Point();
	
	public static DisplayMetrics displayMetrics = new DisplayMetrics();

	public final AtomicBoolean initialized = new AtomicBoolean(false);
	/**
	 * isReady is true only while this holds 1361.
	 */
	public final AtomicInteger state = new AtomicInteger(0);

	public Location lastLocation;
	
	/**
	 * Keyed by record id; a later record with the same id replaces an earlier one.
	 */
	public HashMap<Integer, LocationShortcut> entriesById;
	public HashMap<Integer, ContactShortcut> contactsById;
	
	public ArrayList phoneContacts;
	public ArrayList uniqueContacts;

	public IDriveApplication()
	{
		entriesById = new HashMap<Integer, LocationShortcut>();
		contactsById = new HashMap<Integer, ContactShortcut>();
		phoneContacts = new ArrayList();
		uniqueContacts = new ArrayList();
	}

	/**
	 * The map is cleared first, so a failed or interrupted load leaves it empty rather than
	 * holding the previous contacts.
	 */
	public final void loadContacts()
	{
		contactsById.clear();
		
		ContactShortcutManager store = ContactShortcutManager.getInstance(this);
		Objects.requireNonNull(store);
		
		List<com.example.idrivemodule.DataBase.ContactShortcut> records;
		try {
			// The task is an inner class of store, hence store.new; get() blocks the calling
			// thread until the task returns its list.
			records = store.new LoadContactsTask().execute().get();
		} catch (ExecutionException | InterruptedException e) {
			e.printStackTrace();
			return;
		}
		
		// Each record is wrapped in an app-side ContactShortcut before being stored under its id.
		if (records.size() > 0)
			for (int i = 0; i < records.size(); i++)
				contactsById.put(records.get(i).id, new ContactShortcut(records.get(i)));
	}
	
	/**
	 * Same pattern as loadContacts: clear, wait on the load task, then fill entriesById, left
	 * empty on failure.
	 */
	public final void loadEntries()
	{
		entriesById.clear();
		
		LocationShortcutManager manager = LocationShortcutManager.getInstance(this);
		Objects.requireNonNull(manager);
		
		List<DataRecord> records;
		try {
			records = manager.new LoadLocationsTask().execute().get();
		} catch (ExecutionException | InterruptedException e) {
			e.printStackTrace();
			return;
		}
		
		if (records.size() != 0)
			for (int i = 0; i < records.size(); i++)
				this.entriesById.put(records.get(i).id, new LocationShortcut(records.get(i)));
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// Posting only queues the task; when the handler runs on this thread's looper, the task
		// runs after onCreate returns, once both maps below are filled.
		getMainHandler().post(new TaskRunnable(this, 3));
		
		lastLocation = new Location("");
		
		AppConfig config = AppConfig.instance;
		// -1 means the preference was never set, and the device locale decides instead. Stored
		// indices map 0→1, 1→2, 2→4, 3→3, anything else→1; for example a stored 2 yields language
		// 4.
		int lang = PreferenceStore.getPreferences(this).getInt("PREF_APP_LANGUAGE", -1);
		int language = 1;
		if (lang != -1)
		{
			switch (lang)
			{
				case 0:
					language = 1;
					break;
					
				case 1:
					language = 2;
					break;
					
				case 2:
					language = 4;
					break;
					
				case 3:
					language = 3;
					break;
					
				default:
					language = 1;
			};
		}
		else
		{
			// Locale fallback: "en"→2, "fa"→1, "zh"→3, "es"→4, any other language→2.
			String languageCode = Locale.getDefault().getLanguage();
			
			switch (languageCode)
			{
				case "en":
					language = 2;
					break;
					
				case "fa":
					language = 1;
					break;
					
				case "zh":
					language = 3;
					break;
					
				case "es":
					language = 4;
					break;
					
				default:
					language = 2;
			};
		}
		config.language = language;
		// Both theme flags default to true, giving colorTheme 2 and theme 1.
		config.colorTheme = (PreferenceStore.getPreferences(this).getBoolean("PREF_APP_COLOR_THEME", true) ? 2 : 1);
		config.theme = (PreferenceStore.getPreferences(this).getBoolean("PREF_APP_THEME", true) ? 1 : 2);
		

		// A new Location starts at 0,0; this replaces it with a fixed default point before
		// anything reads it.
		lastLocation.setLongitude(51.399296);
		lastLocation.setLatitude(35.693873);
		
		// Both loads run on the calling thread and block it until their tasks finish.
		loadEntries();
		loadContacts();
	}
	
	/**
	 * Synchronized so concurrent first calls still create a single Handler.
	 */
	public static synchronized Handler getMainHandler() {
		if (mainHandler != null)
			return mainHandler;

		if (!backgroundThread.isAlive()) {
			backgroundThread.start();
		}
		// new Handler() binds to the looper of the thread making the first call, so that thread is
		// where every posted task runs.
		return (mainHandler = new Handler());
	}
	
	/**
	 * Only checks whether the store package is installed on the device; it does not look at which
	 * installer delivered this app.
	 */
	public static synchronized boolean isFromPlayStore(Context context) 
	{
	    if(context == null)
	        return false;

	    try 
	    {
	        PackageInfo playStoreInfo = context.getPackageManager().getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
	        if(playStoreInfo == null)
	            return false;

	        return playStoreInfo.applicationInfo.loadLabel(context.getPackageManager()) != "Market";
	    } 
	    catch(PackageManager.NameNotFoundException e) 
	    {
	        return false;
	    }
	}
	    
	public final void reloadPhoneContacts()
	{
		// Only phoneContacts is cleared; uniqueContacts is left as is.
		this.phoneContacts.clear();
		
		// The DispatchTask runs later on the handler's thread, so phoneContacts is empty when this
		// method returns.
		getMainHandler().post(new DispatchTask(this, 2));
	}
	
	public synchronized boolean isReady()
	{
		return (this.state.get() == 1361);
	}
	
	/**
	 * Returns one ContactShortcut per phone-number row, so a contact with several numbers appears
	 * several times; rows come unsorted because no sort order is passed.
	 */
	public final List<ContactShortcut> readPhoneContacts() 
	{ 
		ArrayList contacts = new ArrayList();
		
		String[] mProjection = new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
		
		// loadInBackground runs the query synchronously on the calling thread.
		Cursor contactCur = (new CursorLoader(this, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, mProjection, null, null, null)).loadInBackground();
		
		// An empty result skips the loop and still reaches close below.
		if (contactCur.moveToFirst())
		{
			int nameIndex = contactCur.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
			int numberIndex = contactCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			
			do
			{
				// A row whose read or construction throws is dropped and the loop moves on to the
				// next row.
				try {
					String number = contactCur.getString(numberIndex);
					String name = contactCur.getString(nameIndex);
					
					ContactShortcut contact = new ContactShortcut(name, number);
					
					contacts.add(contact);
				}
				catch (Exception e)
				{
					
				}
			}
			while (contactCur.moveToNext());
		}
		contactCur.close();

		return contacts;
	}
}

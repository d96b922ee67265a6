/*
 * Keeps playback state for named lists of pages. Lists are stored by name in pageMap,
 * setCurrentKey chooses one, and getPages returns that list or its shuffled copy. The navigation
 * methods move index through the active list using findNext and findPrevious, then announce the
 * result as a local broadcast through broadcastChange or broadcastStop. Several setters also write
 * their value to private SharedPreferences, whose context is fetched from AppContextHolder on
 * every access. The constructor runs initState, so a new instance starts idle, with no current
 * list and index at NO_POSITION.
 */
package net.fensaria.islandtv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class PlaylistManager {

    private Context context;

    /**
     * Position in the list returned by getPages, not in the unshuffled list. It is NO_POSITION
     * after initState or reset, and getCurrentPage then returns null.
     */
    private int index = 0;
    /**
     * Only read by playPrevious: at 3 or below it steps back, and above 3 it restarts the same
     * page.
     */
    private int progress = 0;
    private PlayMode mode = PlayMode.IDLE;

    private RepeatMode repeat = RepeatMode.OFF;
    private OrderMode order = OrderMode.NORMAL;

    private String selectedKey;
    private String currentKey;

    /**
     * Name-to-list store that getPages reads from, filled by putPages. Its contents survive reset
     * and are replaced only by initState.
     */
    private HashMap pageMap;
    private ArrayList pages;
    /**
     * Shuffled copy of the current list, built by shuffle. Clearing it makes getPages fall back to
     * the stored order.
     */
    private ArrayList shuffledPages;

    public static final int NO_POSITION = -1;

    private boolean enabled;

    public PlaylistManager() {
        this.initState();
    }

    private final void onInit() {

    }

    /**
     * Replaces context with the application context on each call, because the condition always
     * holds, and opens a MODE_PRIVATE preferences file under the looked-up name.
     */
    private final SharedPreferences getPreferences() {
        AppContextHolder holder = AppContextHolder.getInstance();
        if (Integer.parseInt("0") == 0) {
            this.context = holder.getApplicationContext();
        }
        return this.context
                .getSharedPreferences(StringLookup.regionMatches("", Integer.parseInt("0") != 0 ? 1 : 1891), Context.MODE_PRIVATE);
    }

    /**
     * The stored value is turned into a String and then parsed, so either a number or a numeric
     * string works. A non-numeric value makes parseInt throw NumberFormatException. Returns 0 when
     * there is no current page.
     */
    public int getPageDuration() {
        if (getCurrentPage() != null) {
            return Integer.parseInt(String.valueOf(getCurrentPage()
                    .get(StringDecoder.split(Integer.parseInt("0") != 0 ? 1 : 145, ""))));
        }
        return 0;
    }

    /**
     * Bounds-checks index against the active list, so a stale index after a list change yields
     * null instead of an IndexOutOfBoundsException.
     */
    public HashMap getCurrentPage() {
        if (getPages() == null) {
            return null;
        }

        if (index < 0) {
            return null;
        }

        if (getPages().size() <= index) {
            return null;
        }

        return ((HashMap) getPages().get(index));
    }

    public int getIndex() {
        return index;
    }

    public int getProgress() {
        return progress;
    }

    public RepeatMode getRepeat() {
        return repeat;
    }

    public OrderMode getOrder() { return order; }

    public PlayMode getMode() {
        return mode;
    }

    /**
     * Scans the pages field set by setPages, not the list from getPages, and compares each entry
     * as a String with key.
     */
    public boolean containsPage(String key) {
        for (int i = 0; pages.size() > i; i++) {
            if ((Integer.parseInt("0") != 0 ? null : (String) pages.get(i)).equals(key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The in-memory index changes first, then the new value is persisted.
     */
    public void setIndex(int index) {
        if (Integer.parseInt("0") == 0) {
            this.index = index;
        }
        getPreferences().edit().putInt(StringLookup.regionMatches("", 65), this.index).apply();
    }

    public void setProgress(int progress) {
        try {
            this.progress = progress;
        }
        catch (AppException ignored){}
    }

    /**
     * Searches forward from index + 1 and, if nothing matches, wraps around and searches again
     * from 0. Example: with 3 pages and index 2, findNext(3) returns NO_POSITION, so the search
     * restarts at 0. If neither search finds a page, index is left unchanged but the page is still
     * broadcast.
     */
    public void playNext() {
        try {
            if (!enabled) {
                return;
            }

            if (getPages() == null) {
                return;
            }

            int position = findNext(
                    Integer.parseInt("0") == 0
                            ? 1 + index : 1
            );

            if (position != NO_POSITION) {
                index = position;
            }
            else if ((position = findNext(0)) != NO_POSITION) {
                index = position;
            }
            mode = PlayMode.PLAYING;
            broadcastChange(0);
        }
        catch (AppException ignored){}
    }

    public void playPrevious() {
        if (!enabled) {
            return;
        }

        if (getPages() == null) {
            return;
        }

        // Above 3, index is kept, so the current page is broadcast again instead of the previous
        // one.
        if (getProgress() <= 3) {
            int position = findPrevious(Integer.parseInt("0") != 0 ?
                    1 : index - 1
            );

            if (position == NO_POSITION) {
                // Wraps to the end of the list, mirroring the wrap to the start in playNext.
                if ((position = findPrevious(Integer.parseInt("0") != 0 ?
                        1 : getPages().size() - 1)) != NO_POSITION) {
                    index = position;
                }
            }
            else {
                index = position;
            }
        }

        mode = PlayMode.PLAYING;
        broadcastChange(0);
    }

    /**
     * Recursive scan: returns the first position at or after position whose page value under the
     * looked-up key passes containsPage, or NO_POSITION once the end is passed. Recursion depth
     * grows with list size. An AppException returns 0 instead.
     */
    public int findNext(int position) {
        try {
            if (getPages() == null) {
                return NO_POSITION;
            }

            if (position >= getPages().size()) {
                return NO_POSITION;
            }

            if (containsPage((String) ((Integer.parseInt("0") != 0 ?
                    null : ((HashMap) getPages().get(position))).get(StringLookup.regionMatches("", 6)))))
            {
                return position;
            }
            else {
                return findNext(position + 1);
            }
        }
        catch (AppException e) {
            return 0;
        }
    }

    /**
     * Backward counterpart of findNext: it walks down to 0 and returns NO_POSITION for a negative
     * start.
     */
    public int findPrevious(int position) {
        if (getPages() == null) {
            return NO_POSITION;
        }

        if (position < 0) {
            return NO_POSITION;
        }

        if (containsPage((String) ((Integer.parseInt("0") != 0 ?
                null : ((HashMap) getPages().get(position))).get(StringLookup.regionMatches("", 1053))))) {
            return position;
        }
        else {
            return findPrevious(position - 1);
        }
    }

    public void setSelectedKey(String key) {
        this.selectedKey = key;
        getPreferences().edit().putString(
                StringDecoder.split(Integer.parseInt("0") != 0 ? 1 : 3, ""), selectedKey
        ).apply();
    }

    /**
     * Dropping shuffledPages makes getPages return the new list in stored order even while order
     * is SHUFFLED, until shuffle runs again.
     */
    public void setCurrentKey(String key) {
        this.currentKey = key;
        if (Integer.parseInt("0") == 0) {
            shuffledPages = null;
        }
        getPreferences().edit().putString(
                StringDecoder.split(5, ""), currentKey
        ).apply();
    }

    public void setEnabled(boolean enabled) {
        try {
            this.enabled = enabled;
        }
        catch (AppException ignored){}
    }

    public void setMode(PlayMode mode) {
        try {
            this.mode = mode;
        }
        catch (AppException ignored){}
    }

    /**
     * Sets only the field that containsPage scans; pageMap is untouched. The list is persisted as
     * JSON wrapped in a one-entry map.
     */
    public void setPages(ArrayList pages) {
        this.pages = pages;
        Gson gson = new Gson();
        HashMap map = new HashMap();
        map.put(StringLookup.regionMatches("", Integer.parseInt("0") != 0 ? 1 : 3), this.pages);
        getPreferences().edit().putString(
                StringLookup.regionMatches("", 43), gson.toJson(map)
        ).apply();
    }

    /**
     * Persisted under a looked-up prefix plus name, so each named list gets its own preferences
     * key.
     */
    public void putPages(ArrayList pages, String name) {
        pageMap.put(name,pages);

        Gson gson = new Gson();
        String key = new StringBuilder().append(StringLookup.regionMatches("", Integer.parseInt("0") != 0 ? 0 : 198)).append(name).toString();
        HashMap map = new HashMap();
        map.put(StringLookup.regionMatches("", -67), pages);

        getPreferences().edit().putString(key, gson.toJson(map)).apply();
    }

    /**
     * Cycles OFF, then ALL, then ONE, then OFF again, and persists the new mode by its enum name.
     */
    public void cycleRepeat() {
        if (repeat == RepeatMode.OFF) {
            repeat = RepeatMode.ALL;
        }
        else if (repeat == RepeatMode.ALL) {
            repeat = RepeatMode.ONE;
        }
        else if (repeat == RepeatMode.ONE) {
            repeat = RepeatMode.OFF;
        }

        getPreferences().edit().putString(
                StringLookup.regionMatches("", Integer.parseInt("0") != 0 ? 2 : 5),
                repeat.name()
        ).apply();
    }

    /**
     * index is recomputed after the list switch, so it points at the selected page in whichever
     * list getPages now returns.
     */
    public void toggleOrder() {
        if (order == OrderMode.NORMAL){
            if(Integer.parseInt("0") == 0){
                order = OrderMode.SHUFFLED;
                shuffle();
            }
        }else{
            if(Integer.parseInt("0") == 0){
                order = OrderMode.NORMAL;
            }
            shuffledPages=null;
        }
        index = indexOfSelected();
        getPreferences().edit()
                .putString(
                        StringLookup.regionMatches(
                                "", Integer.parseInt("0") != 0 ? 50 : 111),
                        order.name()).apply();
    }

    /**
     * Returns the last matching position, not the first. Example: with key values [a, b, a] and
     * selectedKey a, the result is 2. If nothing matches, the current index is kept. Returns 0
     * when there is no selection or no list.
     */
    public int indexOfSelected() {
        if (selectedKey != null && getPages() != null){
            int result=index;
            for (int i = 0; i < getPages().size(); i++) {
                if ((Integer.parseInt("0") != 0 ? null : (HashMap) getPages().get(i)).get(StringLookup.regionMatches(
                        "", 51
                )).equals(selectedKey)){
                    result=i;
                }
            }
            return result;
        }

        return 0;
    }


    /**
     * Returns null whenever currentKey is null, which makes most navigation and broadcast methods
     * return early.
     */
    public ArrayList getPages() {
        try {
            if (currentKey == null) {
                return null;
            }
            if (order == OrderMode.SHUFFLED && shuffledPages != null) {
                return (shuffledPages);
            }
            return (ArrayList) pageMap.get(currentKey);
        }
        catch (AppException e) {
            return null;
        }
    }

    public String getPageTitle() {
        return (getCurrentPage() != null) ? (String) getCurrentPage().get(StringLookup.regionMatches("", Integer.parseInt("0") != 0 ? 0 : 66)) : null;
    }

    /**
     * Unlike getPageTitle, returns an empty string rather than null when there is no current page.
     */
    public String getPageName()
    {
        if (getPages() == null) {
            return "";
        }
        HashMap page = getCurrentPage();
        if (page == null) {
            return "";
        }
        return page.get(StringLookup.regionMatches("", Integer.parseInt("0") != 0 ? 0 : 197)).toString();
    }

    /**
     * broadcastStop must run before currentKey is cleared, because it does nothing once getPages
     * returns null. pageMap, repeat, order and enabled are kept.
     */
    public void reset() {
        broadcastStop();

        if (Integer.parseInt("0") == 0) {
            index = NO_POSITION;
        }
        if (Integer.parseInt("0") == 0) {
            progress = 0;
        }
        if (Integer.parseInt("0") == 0) {
            mode = PlayMode.IDLE;
        }

        selectedKey = (null);
        currentKey = (null);

        // Passing null to putString removes that preferences entry.
        getPreferences().edit().putString(
                StringDecoder.split(735, ""), null
        ).apply();

        getPreferences().edit().putString(
                StringDecoder.split(149, ""), null)
                .apply();

        getPreferences().edit().putInt(
                StringLookup.regionMatches("", 465), NO_POSITION)
                .apply();
    }

    /**
     * Also sets enabled to true and replaces pageMap with an empty map, discarding every stored
     * list. onInit is empty.
     */
    public void initState() {
        if (Integer.parseInt("0") == 0) {
            index = NO_POSITION;
        }
        if (Integer.parseInt("0") == 0) {
            progress = 0;
        }

        if (Integer.parseInt("0") == 0) {
            mode = PlayMode.IDLE;
        }

        if (Integer.parseInt("0") == 0) {
            repeat = RepeatMode.OFF;
        }

        if (Integer.parseInt("0") == 0) {
            order = OrderMode.NORMAL;
        }

        selectedKey = (null);
        currentKey = null;

        enabled = true;

        pageMap = new HashMap();

        onInit();
    }

    @Override
    public void finalize() throws Throwable {
        // The superclass finalizer runs first.
        super.finalize();
        StringDecoder.split(Integer.parseInt("0") != 0 ? 1 : 45, "");
        // Diagnostic arguments that are built but never passed on.
        Object[] args = new Object[1];
        args[0] = StringLookup.regionMatches("", 5);
    }

    /**
     * Returns without broadcasting when there is no list, or when the current page is missing
     * outside the STOPPED case. Either way mode keeps its old value.
     */
    public void broadcastChange(int position) {
        RuntimeException e = new RuntimeException(StringDecoder.split(124, ""));
        e.fillInStackTrace();

        StringLookup.regionMatches("", Integer.parseInt("0") != 0 ? 0 : 70);
        // Diagnostic arguments that are built but never passed on.
        Object[] args = new Object[] { position, e };

        if (getPages() == null) {
            return;
        }

        if (mode == PlayMode.STOPPED) {
            Intent intent = new Intent(StringLookup.regionMatches("", 50));
            LocalBroadcastManager.getInstance(Integer.parseInt("0") == 0 ? AppContextHolder.getInstance().getApplicationContext() : null).sendBroadcast(Integer.parseInt("0") == 0 ? intent : null);
        }
        else {
            Intent intent = new Intent(StringLookup.regionMatches("", 1701));

            HashMap page = getCurrentPage();

            if (page == null) {
                return;
            }

            // Writes position into the page map held by the list itself, so the value stays on
            // that page after the broadcast.
            page.put(StringLookup.regionMatches("", 1755), position);
            if (Integer.parseInt("0") == 0) {
                intent.putExtra(StringDecoder.split(1711, ""), page);
            }
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getApplicationContext()).sendBroadcast(intent);
        }
        // Reached after either kind of broadcast, so a STOPPED manager becomes PLAYING here.
        mode = PlayMode.PLAYING;
    }

    /**
     * With no active list it returns before setting mode, so mode stays unchanged.
     */
    public void broadcastStop() {
        RuntimeException e = new RuntimeException(StringLookup.regionMatches("", 125));
        e.fillInStackTrace();
        StringLookup.regionMatches("", Integer.parseInt("0") != 0 ? 1 : 6);
        // Diagnostic arguments that are built but never passed on.
        Object[] args = new Object[] { e };

        if (getPages() == null) {
            return;
        }

        if (Integer.parseInt("0") == 0) {
            mode = PlayMode.STOPPED;
        }
        Intent intent = new Intent(StringDecoder.split(2805, ""));
        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Works on a copy, so the stored list in pageMap keeps its order. The selected page is swapped
     * into slot 0 and index reset to 0, so playback continues from the selected page.
     */
    public void shuffle(){
        if(getPages() == null){
            return;
        }

        if(order != OrderMode.SHUFFLED){
            return;
        }

        ArrayList orderedPages = new ArrayList();

        Gson gson;

        for (int i=0;i<getPages().size();i++){
            orderedPages.add(getPages().get(i));
        }

        Collections.shuffle(orderedPages);

        int idx=0;

        // Find the selected page so it can be moved to the front.
        for (int i=0;i<orderedPages.size();i++){
            Object pageKey = orderedPages.get(i);
            if (Integer.parseInt("0") == 0) {
                pageKey = ((HashMap) pageKey).get(StringLookup.regionMatches("", 24));
            }

            // With no match idx stays 0 and the swap below changes nothing.
            if(pageKey.equals(selectedKey)){
                idx=i;
            }
        }

        HashMap toSwap=(Integer.parseInt("0") == 0) ? (HashMap)orderedPages.get(idx):null;
        orderedPages.set(idx,orderedPages.get(0));
        orderedPages.set(0,toSwap);


        shuffledPages = orderedPages;

        index = 0;
        HashMap shuffledMap = new HashMap();
        shuffledMap.put(StringLookup.regionMatches("", 429),shuffledPages);
        gson = new Gson();
        // Saved under a looked-up prefix plus currentKey, so each list's shuffle is stored
        // separately.
        getPreferences().edit().putString(StringLookup.regionMatches("",
                575)
                + currentKey, gson.toJson(shuffledMap)).apply();

    }

}

/*
 * Chooses which media formats to report to a TrackCallback, in one of three modes fixed when the
 * selector is built. Modes 1 and 2 forward each entry of the media's primary or secondary format
 * list in order. Mode 0 asks VideoFormatSelector to pick indices from the full format list, then
 * narrows that pick. Entries with a positive height or a matching codec prefix win. Failing that,
 * entries matching a second prefix are dropped if others remain. A multi-entry result goes to
 * onTracks before every entry goes to onTrack.
 */
package net.fensaria.islandtv;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DefaultTrackSelector implements TrackSelector {

  /**
   * Only mode 0 reads context, so the primary and secondary factories pass null.
   */
  private DefaultTrackSelector(Context context, int trackType) {
    this.context = context;
    this.trackType = trackType;
  }

  public static DefaultTrackSelector createPrimary() {
    try {
      return new DefaultTrackSelector(null, 1);
    }catch (PlayerStateException2 e){
      return null;
    }
  }

  public static DefaultTrackSelector createSecondary() {
    try {
      return new DefaultTrackSelector(null, 2);
    }catch (PlayerStateException2 e){
      return null;
    }
  }

  /**
   * Splits the codecs attribute and reports whether any part starts with the prefix. An empty or
   * null attribute, or a thrown PlayerStateException2, gives false.
   */
  private static boolean matchesPrefix(FormatEntry format, String prefix) {
    try {
      String codecsAttribute = format.format.codecs;
      if (TextUtils.isEmpty(codecsAttribute)) {
        return false;
      }
      String[] codecs = codecsAttribute.split(StringLookup.regionMatches("", 165));
      for (int i = 0; i < codecs.length; i++) {
        if (codecs[i].startsWith(prefix)) {
          return true;
        }
      }
    }catch (PlayerStateException2 e){}
    return false;
  }

  /**
   * Creates a selector that filters the full format list of the media.
   *
   * @param context A Context.
   */
  public static DefaultTrackSelector create(Context context) {
    try {
      return new DefaultTrackSelector(context, 0);
    }catch (PlayerStateException2 e){
      return null;
    }
  }

  private final Context context;
  // 0: filter the full format list, 1: primary list, 2: secondary list
  private final int trackType;

  @Override
  public void select(MediaInfo mediaInfo, TrackCallback callback) throws IOException {
    // A null or empty list here means the callback is never invoked.
    if (trackType == 1 || trackType == 2) {
      List<FormatEntry> formatEntryList = (trackType == 1) ? mediaInfo.primaryFormats : mediaInfo.secondaryFormats;
      if (formatEntryList != null && !formatEntryList.isEmpty()) {
        for (int i = 0; i < formatEntryList.size(); i++) {
          FormatEntry formatEntry = formatEntryList.get(i);
          callback.onTrack(mediaInfo, formatEntry);
        }
      }

    } else {
      List<FormatEntry> selection = new ArrayList<>();
      // The returned values are positions in mediaInfo.formats, mapped back to entries below.
      int[] indices = VideoFormatSelector.selectTracks(context, mediaInfo.formats, null, false);
      for (int i = 0; i < indices.length; i++) {
        selection.add(mediaInfo.formats.get(indices[i]));
      }

      List<FormatEntry> nonPrimaryStreams = new ArrayList<>();
      List<FormatEntry> primaryStreams = new ArrayList<>();
      for (int i = 0; i < selection.size(); i++) {
        FormatEntry formatEntry = selection.get(i);
        // Any entry with a height counts as primary whatever its codecs. Because of the else-if,
        // an entry matching both prefixes is never classed as non-primary.
        if (formatEntry.format.height > 0 || matchesPrefix(formatEntry, StringLookup.regionMatches("", 2))){
          primaryStreams.add(formatEntry);
        }else if (matchesPrefix(formatEntry, StringLookup.regionMatches("", 163))) {
          nonPrimaryStreams.add(formatEntry);
        }
      }
      // Example: three selected, none primary, two non-primary gives 2 < 3, so the two are removed
      // and one remains. With all three non-primary, 3 < 3 fails and all are kept.
      if (primaryStreams.isEmpty()) {
        if (nonPrimaryStreams.size() < selection.size()) {
          selection.removeAll(nonPrimaryStreams);
        }
      } else {
        // Unmatched entries are discarded too once any primary entry exists.
        selection = primaryStreams;
      }

      // A lone entry skips onTracks. With two or more, the callback gets the array and then each
      // entry again through onTrack.
      if (selection.size() > 1){
        FormatEntry[] formatArray = new FormatEntry[selection.size()];
        selection.toArray(formatArray);
        callback.onTracks(mediaInfo, formatArray);
      }

      for (int i = 0; i < selection.size(); i++) {
        callback.onTrack(mediaInfo, selection.get(i));
      }
    }
  }

}

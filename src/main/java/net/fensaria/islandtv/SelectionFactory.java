/*
 * Walks the variants of one period group and reports to a FrameListener which representation
 * indices to use for variants of its own track type. Three factories fix that type: audio is 1,
 * video is 0 and text is 2. Only the video factory holds a Context and DRM flags. Non-video
 * variants report every representation index. Video indices come either from VideoFormatSelector
 * or from CompatUtil's full index array, and onFrameRows receives the whole array first when it
 * has more than one entry.
 */
package net.fensaria.islandtv;

import android.content.Context;

import java.io.IOException;

import lombok.val;

@SuppressWarnings("WeakerAccess")
final public class SelectionFactory implements FrameProcessor
{

    private final        int     trackType;
    private final Context context;
    private final        boolean requireDrm;
    private final        boolean useDrm;

    private SelectionFactory(final int trackType, final Context context, final boolean useDrm, final boolean requireDrm)
    {
        this.trackType = trackType;
        this.context = context;
        this.useDrm = useDrm;
        this.requireDrm = requireDrm;

    }

    public static SelectionFactory createAudio() {
        try {
            return new SelectionFactory(1, null, false, false);
        } catch (SelectionException e) {
            return null;
        }
    }

    public static SelectionFactory createVideo(Context context, boolean useDrm, boolean requireDrm) {
        try {
            return new SelectionFactory(0, context, useDrm, requireDrm);
        } catch (SelectionException e) {
            return null;
        }
    }

    public static SelectionFactory createText() {
        try {
            return new SelectionFactory(2, null, false, false);
        } catch (SelectionException e) {
            return null;
        }
    }

    @Override
    public void processFrame(Period period, int periodIndex, FrameListener listener)
            throws IOException
    {
        val trackGroup = period.getGroup(periodIndex);

        for (int i = 0; i < trackGroup.variants.size(); i++)
        {
            val variant = trackGroup.variants.get(i);
            // Variants of any other type are skipped, so one factory never reports another type's
            // representations.
            if (variant.type != trackType) continue;

            if (trackType == 0)
            {
                // With useDrm off, every index from 0 to n-1 is kept. Otherwise VideoFormatSelector
                // picks the indices, requiring DRM only when requireDrm is set and the variant has
                // DRM.
                val requirePowerRegions =
                        useDrm
                                ? VideoFormatSelector.selectTracks(context, variant.representations, null,
                                requireDrm && variant.hasDrm()) : CompatUtil.createIndexArray(variant.representations.size());

                // With four selected indices, onFrameRows gets the array once and onFrameRegion
                // then fires four times. With a single index, only onFrameRegion fires.
                int playregions = requirePowerRegions.length;
                if (playregions > 1) listener.onFrameRows(period, periodIndex, i, requirePowerRegions);

                for (int powerRegionIndex : requirePowerRegions)
                    listener.onFrameRegion(period, periodIndex, i, powerRegionIndex);

            }
            else
            {
                for (int j = 0; j < variant.representations.size(); j++)
                    listener.onFrameRegion(period, periodIndex, i, j);
            }
        }
    }
}

package net.fensaria.islandtv;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public final class VideoFormatSelector {

  public static int[] filterTracks(
      List<? extends FormatProvider> formats,
      String[] allowedIds,
      boolean skipLowQuality,
      boolean isPortrait,
      int windowWidth,
      int windowHeight)
      throws MediaCodecUtil.DecoderQueryException {
    List<Integer> indices = new ArrayList<>();
    int maxPixelsPerFrameAllowed = MediaCodecUtil.maxFrameSize();
    int selectedPixelCount = Integer.MAX_VALUE;
    for (int i = 0; i < formats.size(); ++i) {
      Format format = formats.get(i).getFormat();
      if (isSupportedFormat(
          format, allowedIds, skipLowQuality, maxPixelsPerFrameAllowed)) {
        indices.add(i);
        if (format.width > 0 && format.height > 0) {
          if (windowWidth > 0 && windowHeight > 0) {
            Point screenSize = fitAspectSize(isPortrait, windowWidth, windowHeight, format.width, format.height);
            int pixelCount = format.width * format.height;
            if (format.width >= (int) (screenSize.x * 0.98f)
                && format.height >= (int) (screenSize.y * 0.98f)
                && pixelCount < selectedPixelCount) {
              selectedPixelCount = pixelCount;
            }
          }
        }
      }
    }
    if (selectedPixelCount != Integer.MAX_VALUE) {
      for (int i = indices.size() - 1; i >= 0; --i) {
        Format format = formats.get(indices.get(i)).getFormat();
        if (format.width > 0 && format.height > 0
            && format.width * format.height > selectedPixelCount) {
          indices.remove(i);
        }
      }
    }
    return CompatUtil.toArray(indices);
  }

  private static boolean isSupportedFormat(Format format, String[] allowedIds,
      boolean skipLowQuality, int maxPixelsPerFrameAllowed) throws MediaCodecUtil.DecoderQueryException {
    return (allowedIds == null || CompatUtil.contains(allowedIds, format.id))
        && (!skipLowQuality || (format.width < 1280 && format.height < 720))
        && (format.width <= 0
            || format.height <= 0
            || (CompatUtil.SDK_INT >= 21
                ? checkWidthHeightOnL(
                    format, maxPixelsPerFrameAllowed, format.width, format.height)
                : format.width * format.height <= maxPixelsPerFrameAllowed));
  }

  private static boolean checkWidthHeightOnL(
      Format format, int maxPixelsPerFrameAllowed, int width, int height)
      throws MediaCodecUtil.DecoderQueryException {
    String sampleMimeType = format.codecs;
    sampleMimeType = MimeTypeUtil.encode(sampleMimeType);
    if (StringDecoder.decode("umach'q'~bf``g\u007f", 3).equals(
        sampleMimeType)) {
      sampleMimeType = StringUnmasker.unmask(44, "zdjj\u007f>sew");
    }
    if (format.frameRate > 0.0F) {
      return MediaCodecUtil.supportsSizeAndRate(sampleMimeType, false,
          width, height, format.frameRate);
    }
    return MediaCodecUtil.supportsSize(sampleMimeType, false, width, height);
  }

  private static void querySize(Display display, Point outSize) {
    try {
    display.getSize(outSize);
    } catch (CacheEvictException cee) {
    }
  }

  private static void queryRealSize(Display display, Point outSize) {
    try {
    display.getRealSize(outSize);
    } catch (CacheEvictException cee) {
    }
  }

  private static void queryPhysicalSize(Display display, Point outSize) {
    Display.Mode mode = display.getMode();
    outSize.x = mode.getPhysicalWidth();
    outSize.y = mode.getPhysicalHeight();
  }

  private static void queryLegacySize(Display display, Point outSize) {
    try {
    outSize.x = display.getWidth();
    outSize.y = display.getHeight();
    } catch (CacheEvictException cee) {
    }
  }

  private static Point getScreenSize(Context context) {
    if (CompatUtil.SDK_INT < 23
        && CompatUtil.MANUFACTURER != null
        && CompatUtil.MANUFACTURER.startsWith(StringUnmasker.unmask(-29, "\u0001\u0016\u0004\u0010\u000e\t"))
        && context.getPackageManager()
            .hasSystemFeature(StringUnmasker.unmask(5, "fij&zeeu#j{f?zrfqavj|4k}s{s.pdk`"))) {
      // 条件に合う端末では固定の画面サイズを返す。
      return new Point(3840, 2160);
    }
    WindowManager windowManager =
        context.getSystemService(WindowManager.class);
    Display display = windowManager.getDefaultDisplay();
    return readDisplaySize(display);
  }

  private static Point fitAspectSize(
      boolean isPortrait, int maxWidth, int maxHeight, int width, int height) {
    boolean isWideVideo = width > height;
    boolean isWideWindow = maxWidth > maxHeight;
    if (isPortrait && isWideVideo != isWideWindow) {
      // Swap the window dimensions when the video and the window differ in orientation.
      int temp = maxWidth;
      maxWidth = maxHeight;
      maxHeight = temp;
    }
    if (width * maxHeight >= height * maxWidth) {
      // 動画を左右に合わせれば上下は収まる。
      return new Point(maxWidth, CompatUtil.divide(maxWidth * height, width));
    } else {
      // 動画を上下に合わせれば左右は収まる。
      return new Point(CompatUtil.divide(maxHeight * width, height), maxHeight);
    }
  }

  public static int[] selectTracks(Context context,
      List<? extends FormatProvider> formats, String[] allowedIds, boolean skipLowQuality)
      throws MediaCodecUtil.DecoderQueryException {
    try {
      Point screenSize = getScreenSize(context);
      return filterTracks(
          formats,
          allowedIds,
          skipLowQuality,
          true, // ひとまず縦向き。
          screenSize.x,
          screenSize.y);
    } catch (CacheEvictException cee) {
      return null;
    }
  }

  private static Point readDisplaySize(Display display) {
    Point displaySize = null;
    try {
    Point point = new Point();
    if (CompatUtil.SDK_INT >= 23) {
      queryPhysicalSize(display, point);
    } else if (CompatUtil.SDK_INT >= 17) {
      queryRealSize(display, point);
    } else if (CompatUtil.SDK_INT >= 16) {
      querySize(display, point);
    } else {
      queryLegacySize(display, point);
    }
    displaySize = point;
    } catch (CacheEvictException cee) {
    }
    return displaySize;
  }

}

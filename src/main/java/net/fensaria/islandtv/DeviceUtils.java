package net.fensaria.islandtv;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.media.MediaRouter;

import java.io.IOException;
import java.util.List;

/**
 * 端末の状態を判定
 */
public class DeviceUtils {

    /**
     * プレゼンテーション表示を持つルート、または名前が条件に合うルートがあるかを判定
     */
    public static boolean hasPresentationRoute(Context context) {
        MediaRouter router = MediaRouter.getInstance(context);
        List<MediaRouter.RouteInfo> list = router.getRoutes();
        boolean result = false;
        for (int i = 0; i < list.size(); i++) {
            MediaRouter.RouteInfo info = list.get(i);
            if (info.getPresentationDisplay() != null) {
                result = true;
                break;
            }
            if (info.getName() != null) {
                String name = (info.getName()).toLowerCase();
                String match = StringTable.split(64, "(%/*");
                if (name.indexOf(match) >= 0) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * コマンドが実行できるか、または一覧のパッケージがインストールされているかを判定
     */
    public static boolean checkCommandOrPackages(Context context, boolean commandOnly) {
        try {
            Runtime.getRuntime().exec(StringDecoder.regionMatches("vs", 5)).destroy();
            return true;
        } catch (IOException e) {
            if (commandOnly) {
                return false;
            }

            String[] packageNames = new String[5];
            packageNames[0] = StringDecoder.regionMatches("gjk)ffycykaz>p|wfz\u007fs6jo", 4);
            packageNames[1] = StringDecoder.regionMatches("</u?5?6ngkqa+urxlxxy", 121);
            packageNames[2] = StringDecoder.regionMatches("fq+eoi`dme\u007fk!cdbvffc9hku", 3);
            packageNames[3] = StringTable.split(4, "gjk)cf\u007fxddekeefr:fcg}kohyo");
            packageNames[4] = StringDecoder.regionMatches("&)*f\"#%+\";<5#|0;8", 101);

            for (int i = 0; i < packageNames.length; i++) {
                if (isPackageInstalled(context, packageNames[i])) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Settings.Secure の設定値が有効かどうかを判定
     */
    public static boolean isSecureSettingEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return (Settings.Secure.getInt(context.getContentResolver(),
                    StringTable.split(-43, "425\u0007<4:>1;;"), 0) != 0);
        } else {
            return (Settings.Secure.getInt(context.getContentResolver(),
                    StringTable.split(-77, "rpwIrvxxwyy"), 0) != 0);
        }
    }

    private static boolean isPackageInstalled(Context context, String target) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(target, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

/*
 * Reports free space on mounted external storage in units of 1024 bytes, or 0 when the storage is
 * not mounted. On API 18 and later it uses the long-valued StatFs calls.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {
    public static long getAvailableSize() {
        long size;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // 获取SD卡的目录
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                size = availableBytesV18(sf);
            } else {
                size = availableBytesLegacy(sf);
            }
        } else {
            size = 0L;
        }
        return size;
    }

    @TargetApi(18)
    private static long availableBytesV18(StatFs sf) {
        long blockSize = sf.getBlockSizeLong();
        long blocks = sf.getAvailableBlocksLong();
        // Example: 1,000,000 free blocks of 4,096 bytes give 4,000,000.
        return blocks * blockSize / 1024;
    }

    @SuppressWarnings("deprecation")
    private static long availableBytesLegacy(StatFs sf) {
        long blockCount = sf.getBlockCount();
        long blocks = sf.getAvailableBlocks();
        long blockSize = sf.getBlockSize();
        // The int getters are widened to long before multiplying, so the product does not
        // overflow.
        return blocks * blockSize / 1024;
    }
}

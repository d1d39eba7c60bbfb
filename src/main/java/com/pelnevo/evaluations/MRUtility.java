/*
 * Static helpers that size grids from the screen width and build the folder path for ad images.
 * Both grid helpers split the width left over after the columns into equal gaps, using that gap as
 * padding (and in setUpCustomGridView also as horizontal spacing).
 */
package com.pelnevo.evaluations;

import android.content.Context;
import android.content.res.Resources;
import android.widget.GridView;

import com.chanven.lib.cptr.loadmore.GridViewExpand;
import com.pelnevo.evaluations.ui.CustomGridView;
import com.pelnevo.evaluations.utils.Utility;

import java.io.File;

public class MRUtility {
    public static void setUpCustomGridView(CustomGridView cgv) {
        // Zeroes make the overload below use its defaults of a dp_110 item width and 3 columns.
        setUpCustomGridView(cgv, 0, 0);
    }

    public static void setUpCustomGridView(CustomGridView cgv, int itemWidth,
                                     int columns) {
        if (cgv == null)
            return;

        Resources res = cgv.getContext().getResources();
        if (itemWidth == 0)
            itemWidth = res.getDimensionPixelOffset(R.dimen.dp_110);
        if (columns == 0)
            columns = 3;
        int screenWidth = res.getDisplayMetrics().widthPixels;
        // Gap width is the leftover width divided among columns + 1 gaps, plus 1. Example: screen
        // 1080 px, item 330 px, 3 columns gives (1080 - 990) / 4 + 1 = 22 + 1 = 23. If the columns
        // are wider than the screen the result can be negative, e.g. 900 px gives -22 + 1 = -21.
        int pad = (screenWidth - itemWidth * columns) / (columns + 1) + 1;

        cgv.setStretchMode(GridView.STRETCH_SPACING);
        cgv.setPadding(pad, 0, pad, pad);
        cgv.setHorizontalSpacing(pad);
        // Lets content draw into the padding area instead of being clipped at it.
        cgv.setClipToPadding(false);
    }

    public static void setCustomGridView(GridViewExpand cgv, int itemWidth) {
        if (cgv == null)
            return;

        Resources res = cgv.getContext().getResources();
        int pad;
        int columns = 1;
        // A positive itemWidth only selects the three-column mode; its value is replaced by the
        // dp_120 dimension.
        if (itemWidth > 0) {
            columns = 3;
            itemWidth = res.getDimensionPixelOffset(R.dimen.dp_120);
            int screenWidth = res.getDisplayMetrics().widthPixels;
            pad = (screenWidth - itemWidth * columns) / (columns + 1) + 1;
            cgv.setPadding(pad, 0, pad, pad);
        } else {
            // Otherwise the grid becomes one full-screen-width column with no padding.
            itemWidth = res.getDisplayMetrics().widthPixels;
            cgv.setPadding(0, 0, 0, 0);
        }

        cgv.setStretchMode(GridView.STRETCH_SPACING);
        cgv.setNumColumns(columns);
        cgv.setColumnWidth(itemWidth);
    }


    public static String getAdImageFolder(Context context, String imageName) {
        // A null context or a name that Utility.isEmpty reports empty yields "" and nothing is
        // created.
        if (context == null || Utility.isEmpty(imageName))
            return "";
        String dataDir = context.getApplicationContext().getFilesDir().getAbsolutePath();
        // The image name is not part of the path; the result is filesDir/ad/imageFolder/ with a
        // trailing separator, for example "/data/.../files/ad/imageFolder/".
        String folder = dataDir + File.separator + "ad" + File.separator +"imageFolder" + File.separator;
        File dir = new File(folder);
        if (!dir.exists()) {
            // The result of mkdirs is ignored, so the path is returned even if the folder could
            // not be created.
            dir.mkdirs();
        }
        return folder;
    }

}

/*
 * Keeps a two-row tile page configuration (a LauncherConfig of Tabs whose Cells carry a CellRect
 * location and an ItemContent), checks it and reshapes it, and turns it into view layouts and app
 * launches. A config is read from a serialized store and checked by isValidMetro; when it is
 * missing or invalid it is replaced by the bundled metro.json asset. computeLayout turns one
 * page's rects into RelativeLayout params. mergeMetro carries the local_app cells of an old
 * config's bind page into a new config, then runs alignPageLine, placeBindApp and
 * assignBackgrounds in that order, each changing CellRect positions in place. Rows are told apart
 * by posY, and computeLayout and isValidMetro expect posX to count from 1 in each row.
 */
package com.alvilin.launcher.metro2;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.alvilin.base.util.CollectionUtil;
import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.SerializeUtils;
import com.alvilin.base.util.StringUtil;
import com.alvilin.base.util.SystemUtil;
import com.alvilin.launcher.config.AppBindConfig;
import com.alvilin.launcher.config.Cell;
import com.alvilin.launcher.config.CellRect;
import com.alvilin.launcher.config.ItemContent;
import com.alvilin.launcher.config.LauncherConfig;
import com.alvilin.launcher.config.Tab;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public class MetroUtils {
    private static final String TAG = "MetroUtils";

    /**
     * Backing store for the saved config; loadMetro, saveMetro and clearMetro all go through the
     * single key below.
     */
    private static final SerializeUtils metroPrefs = new SerializeUtils("metro_pref");

    private static final String KEY_METRO_OBJECT = "key_metro_object";
    /**
     * Orders each row's queue in isValidMetro; the check then requires posX to run 1, 2, 3 in that
     * order.
     */
    private static final Comparator<CellRect> positionComparator = new PositionComparator();

    /**
     * Four background images that assignBackgrounds cycles along a row; indices wrap modulo this
     * length, so two neighbouring positions in a row never get the same image.
     */
    private static final String[] localBgUrls = {
            "file:///android_asset/image/metro/local_app_bg_1.png",
            "file:///android_asset/image/metro/local_app_bg_2.png",
            "file:///android_asset/image/metro/local_app_bg_3.png",
            "file:///android_asset/image/metro/local_app_bg_4.png"};

    /**
     * Only drops the stored copy, so the next loadMetro falls back to the asset default.
     */
    public static void clearMetro() {
        metroPrefs.remove(KEY_METRO_OBJECT);
    }

    /**
     * get metro from preference first
     * if not, get it from metro asset(metro.json)
     */
    public static LauncherConfig loadMetro(Context context) {
        LauncherConfig metro = null;
        // A stored config is used only if isValidMetro accepts it. Otherwise the stored copy is
        // deleted so it isn't read again, and the asset default is returned; that default is
        // neither validated nor saved, and may be null.
        metro = metroPrefs.read(KEY_METRO_OBJECT, LauncherConfig.class);
        if (metro == null || !isValidMetro(metro)) {
            metroPrefs.remove(KEY_METRO_OBJECT);
            return loadDefaultMetro(context);
        }

        return metro;
    }

    public static void saveMetro(LauncherConfig metro) {
        // A null config is ignored and leaves any stored one in place; clearMetro is what removes
        // it.
        if (metro != null) {
            metroPrefs.write(KEY_METRO_OBJECT, metro);
        }
        LogUtil.d(TAG, "saveMetro: ");
    }

    /**
     * compute cell's location in RelativeLayout.
     */
    public static Map<CellRect, RelativeLayout.LayoutParams> computeLayout(
            List<CellRect> cellRects, int imageSize, int margin) {
        // Returns null for a null or empty list, and also whenever a later step throws, so callers
        // must treat null as having no layout.
        if (CollectionUtil.isEmpty(cellRects)) {
            return null;
        }
        Map<CellRect, RelativeLayout.LayoutParams> layoutParamsMap = new HashMap<>();
        // Each row is keyed by posX, so a later rect with the same row and posX replaces the
        // earlier one. Rects whose posY is neither 1 nor 2 get no params.
        SparseArray<CellRect> firstLineArray = new SparseArray<>();
        SparseArray<CellRect> secondLineArray = new SparseArray<>();
        Iterator<CellRect> it = cellRects.iterator();
        while (it.hasNext()) {
            CellRect cellRect = it.next();
            // A null entry throws here, and the whole call then returns null.
            try {
                if (cellRect.getPosY() == 1) {
                    firstLineArray.put(cellRect.getPosX(), cellRect);
                } else if (cellRect.getPosY() == 2) {
                    secondLineArray.put(cellRect.getPosX(), cellRect);
                }
            } catch (Exception e) {
                Log.d(TAG, "Illegal item or layout : " + cellRect);
                e.printStackTrace();
                return null;
            }
        }
        try {
            // Both rows are walked from posX 1 upward. A gap in a row's posX sequence ends that
            // row's walk, because get returns null for a missing key.
            CellRect firstCellRect = firstLineArray.get(1);
            CellRect secondCellRect = secondLineArray.get(1);
            // The widths count the tile units of the current, not yet aligned group in each row,
            // AddupNum counts that group's cells, and Index is the next posX to read. MarginLeft
            // is the running pixel x at which the row's next cell starts.
            float firstLineWidth = 0;
            float secondLineWidth = 0;
            int firstLineIndex = 1;
            int secondLineIndex = 1;
            int firstLineAddupNum = 0;
            int secondLineAddupNum = 0;
            int firstMarginLeft = 0;
            int secondMarginLeft = 0;
            while (firstCellRect != null || secondCellRect != null) {
                // At the start of a group, a missing row-1 cell lets row 2 take its cell alone. A
                // tall row-1 cell (height 2) fills both rows at once: it adds its width to both
                // totals and uses up one row-2 index without counting a row-2 cell, so row-2
                // numbering skips the slot under it.
                if (firstLineWidth == 0 && secondLineWidth == 0) {
                    if (firstCellRect == null) {
                        secondLineWidth += secondCellRect.getWidth();
                        ++secondLineIndex;
                        ++secondLineAddupNum;
                        secondCellRect = secondLineArray.get(secondLineIndex);
                    } else if (firstCellRect.getHeight() == 2) {

                        firstLineWidth += firstCellRect.getWidth();
                        ++firstLineIndex;
                        ++firstLineAddupNum;
                        CellRect nextCellRect = firstLineArray.get(firstLineIndex);

                        secondLineWidth += firstCellRect.getWidth();
                        ++secondLineIndex;
                        secondCellRect = secondLineArray.get(secondLineIndex);
                        firstCellRect = nextCellRect;
                    } else if (firstCellRect.getHeight() == 1) {
                        firstLineWidth += firstCellRect.getWidth();
                        ++firstLineIndex;
                        ++firstLineAddupNum;
                        firstCellRect = firstLineArray.get(firstLineIndex);
                    }
                } else {
                    // Inside a group the narrower row takes its next cell. If that row has run
                    // out, the walk stops and the rest is laid out after the loop without
                    // alignment.
                    if (firstLineWidth < secondLineWidth) {
                        if (firstCellRect == null) {
                            break;
                        }
                        firstLineWidth += firstCellRect.getWidth();
                        ++firstLineIndex;
                        ++firstLineAddupNum;
                        firstCellRect = firstLineArray.get(firstLineIndex);
                    } else if (firstLineWidth > secondLineWidth) {
                        if (secondCellRect == null) {
                            break;
                        }
                        secondLineWidth += secondCellRect.getWidth();
                        ++secondLineIndex;
                        ++secondLineAddupNum;
                        secondCellRect = secondLineArray.get(secondLineIndex);
                    }
                }
                // 在此完成对齐
                if (firstLineWidth == secondLineWidth) {
                    // Each row has a margin between neighbouring cells, so the row with fewer
                    // cells comes up short by one margin per missing gap, and that shortfall is
                    // spread over its cells. Example: imageSize 100, margin 10, row 1 with two
                    // width-1 cells and row 2 with one width-2 cell; the row-2 delta is 10*(2-1)/1
                    // = 10, giving it width 210, which matches row 1's 100 + 10 + 100. Integer
                    // division drops remainders: 4 cells against 3 gives 3 each.
                    int firstLineDeltaWidth = 0;
                    int secondLineDeltaWidth = 0;
                    // The secondLineAddupNum > 0 test covers a group made of a lone tall cell,
                    // whose width counts in both rows while row 2 has no cell of its own.
                    if (firstLineAddupNum > secondLineAddupNum && secondLineAddupNum > 0) {
                        secondLineDeltaWidth = margin * (firstLineAddupNum - secondLineAddupNum) / secondLineAddupNum;
                    } else if (firstLineAddupNum < secondLineAddupNum) {
                        firstLineDeltaWidth = margin * (secondLineAddupNum - firstLineAddupNum) / firstLineAddupNum;
                    }
                    // The row-1 cells of the group are the last firstLineAddupNum positions read.
                    // A margin gap comes before every cell except one that starts at x = 0.
                    for (int i = firstLineIndex - firstLineAddupNum; i < firstLineIndex; ++i) {
                        CellRect rect = firstLineArray.get(i);
                        if (firstMarginLeft > 0) {
                            firstMarginLeft += margin;
                        }
                        int layoutWidth = (int) (imageSize * rect.getWidth() + firstLineDeltaWidth);
                        int layoutHeight;
                        if (rect.getHeight() == 1) {
                            layoutHeight = imageSize;
                        } else if (rect.getHeight() == 2) {
                            layoutHeight = imageSize * 2 + margin;
                            if (secondMarginLeft > 0) {
                                secondMarginLeft += margin;
                            }
                            secondMarginLeft += layoutWidth;
                        } else {
                            // Any height other than 1 or 2 gives a view of zero height.
                            layoutHeight = 0;
                        }
                        RelativeLayout.LayoutParams lp =
                                new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);

                        lp.leftMargin = firstMarginLeft;
                        lp.topMargin = 0;
                        layoutParamsMap.put(rect, lp);
                        firstMarginLeft += layoutWidth;
                    }
                    // Row-2 cells start from secondMarginLeft, which already includes the widths
                    // of any tall row-1 cells placed in this group.
                    for (int i = secondLineIndex - secondLineAddupNum; i < secondLineIndex; ++i) {
                        CellRect rect = secondLineArray.get(i);
                        if (secondMarginLeft > 0) {
                            secondMarginLeft += margin;
                        }
                        int layoutWidth = (int) (imageSize * rect.getWidth() + secondLineDeltaWidth);
                        RelativeLayout.LayoutParams lp =
                                new RelativeLayout.LayoutParams(layoutWidth, imageSize);

                        lp.leftMargin = secondMarginLeft;
                        // Row 2 sits one tile plus one margin below the top.
                        lp.topMargin = imageSize + margin;
                        layoutParamsMap.put(rect, lp);
                        secondMarginLeft += layoutWidth;
                    }
                    // Setting both widths back to zero makes the next pass a new group start.
                    firstLineAddupNum = 0;
                    secondLineAddupNum = 0;
                    firstLineWidth = 0;
                    secondLineWidth = 0;
                }
            }
            // Cells left when the walk stops because one row ran out are placed at plain width,
            // with no delta and height imageSize. The loop runs up to the row's size, which equals
            // its last posX only when positions run 1..n without gaps.
            if (firstLineWidth > 0) {
                int firstMarginLeft2 = firstMarginLeft;
                for (int i = firstLineIndex - firstLineAddupNum; i <= firstLineArray.size(); ++i) {
                    CellRect rect = firstLineArray.get(i);
                    if (firstMarginLeft2 > 0) {
                        firstMarginLeft2 += margin;
                    }
                    int layoutWidth = (int) (imageSize * rect.getWidth());
                    RelativeLayout.LayoutParams lp =
                            new RelativeLayout.LayoutParams(layoutWidth, imageSize);

                    lp.leftMargin = firstMarginLeft2;
                    layoutParamsMap.put(rect, lp);
                    firstMarginLeft2 += layoutWidth;
                }
            }
            // The same treatment for leftover row-2 cells, placed one tile plus one margin down.
            if (secondLineWidth > 0) {
                int secondMarginLeft2 = secondMarginLeft;
                for (int i = secondLineIndex - secondLineAddupNum; i <= secondLineArray.size(); ++i) {
                    CellRect rect = secondLineArray.get(i);
                    if (secondMarginLeft2 > 0) {
                        secondMarginLeft2 += margin;
                    }
                    int layoutWidth = (int) (imageSize * rect.getWidth());
                    RelativeLayout.LayoutParams lp =
                            new RelativeLayout.LayoutParams(layoutWidth, imageSize);

                    lp.leftMargin = secondMarginLeft2;
                    lp.topMargin = imageSize + margin;
                    layoutParamsMap.put(rect, lp);
                    secondMarginLeft2 += layoutWidth;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return layoutParamsMap;
    }

    /**
     * Returns true only when every tab passes; the first failing tab is logged and ends the check.
     */
    public static boolean isValidMetro(LauncherConfig metro) {
        if (metro == null) {
            return false;
        }
        List<Tab> tabs = metro.getTabs();
        if (CollectionUtil.isEmpty(tabs)) {
            return false;
        }
        for (Tab tab : tabs) {
            boolean isValid = true;
            if (tab == null) {
                isValid = false;
            } else {
                // A tab needs a non-empty label and cells, and each cell needs a location and
                // content with a non-empty action and background.
                List<Cell> cells = tab.getCells();
                if (StringUtil.isEmpty(tab.getLabel()) || CollectionUtil.isEmpty(cells)) {
                    isValid = false;
                } else {
                    for (Cell cell : cells) {
                        if (cell == null) {
                            isValid = false;
                            break;
                        }
                        ItemContent itemContent = cell.getContent();
                        if (cell.getLocation() == null || itemContent == null ||
                                StringUtil.isEmpty(itemContent.getAction()) ||
                                StringUtil.isEmpty(itemContent.getBackground())) {
                            isValid = false;
                            break;
                        }
                    }

                    /*
                     * check cellRects consistency
                     */
                    if (isValid) {
                        // Rects come from getCellLocations, separately from the cells checked
                        // above; every rect must be non-null and lie on row 1 or row 2.
                        List<CellRect> rects = tab.getCellLocations();
                        try {
                            if (CollectionUtil.isEmpty(rects)) {
                                isValid = false;
                            } else {
                                // 11 is only the initial capacity; the order comes from
                                // positionComparator.
                                PriorityQueue<CellRect> firstLineQueue =
                                        new PriorityQueue<CellRect>(11, positionComparator);
                                PriorityQueue<CellRect> secondLineQueue =
                                        new PriorityQueue<CellRect>(11, positionComparator);
                                for (CellRect cellRect : rects) {
                                    if (cellRect == null) {
                                        isValid = false;
                                        break;
                                    }
                                    if (cellRect.getPosY() == 1) {
                                        firstLineQueue.offer(cellRect);
                                    } else if (cellRect.getPosY() == 2) {
                                        secondLineQueue.offer(cellRect);
                                    } else {
                                        isValid = false;
                                        break;
                                    }
                                }
                                if (isValid) {
                                    LogUtil.d(TAG, "firstRow:" + firstLineQueue);
                                    LogUtil.d(TAG, "secondRow:" + secondLineQueue);
                                    // fi and secs are the posX each row expects next. Each pass
                                    // takes one group: the height-1 row-1 cells are summed into w
                                    // until a tall cell or the end of row 1, and row 2 must then
                                    // add up to exactly w using height-1 cells.
                                    int fi = 1, secs = 1;
                                    while (!firstLineQueue.isEmpty() || !secondLineQueue.isEmpty()) {
                                        double w = 0;
                                        while (!firstLineQueue.isEmpty()) {
                                            CellRect cellRect = firstLineQueue.poll();
                                            if (cellRect.getHeight() != 2 && cellRect.getHeight() != 1) {
                                                isValid = false;
                                                break;
                                            }

                                            // Row-1 positions must be consecutive from 1 in queue
                                            // order, and a tall cell uses up a position too.
                                            if (cellRect.getPosX() != fi++) {
                                                isValid = false;
                                                break;
                                            }

                                            // A tall cell closes the group without adding to w.
                                            // When it opens the group, w stays 0 and row 2 isn't
                                            // read in this pass.
                                            if (cellRect.getHeight() == 2) {
                                                break;
                                            }
                                            w += cellRect.getWidth();
                                        }
                                        double secondW = 0;
                                        // Row-2 cells are taken until their width equals w.
                                        // Overshooting w is invalid, but running out before
                                        // reaching w is accepted and leaves an uneven tail.
                                        while (!secondLineQueue.isEmpty() && w != 0) {
                                            CellRect cellRect = secondLineQueue.poll();
                                            if (cellRect.getHeight() != 1) {
                                                isValid = false;
                                                break;
                                            }

                                            if (cellRect.getPosX() != secs++) {
                                                isValid = false;
                                                break;
                                            }
                                            secondW += cellRect.getWidth();
                                            if (w == secondW) {
                                                break;
                                            }
                                            if (secondW > w) {
                                                isValid = false;
                                                break;
                                            }
                                        }
                                        if (!isValid) {
                                            break;
                                        }
                                        // the next group starts one second-line position further
                                        secs++;
                                        // Row 2 may not outlast row 1. Example: row 1 has a tall
                                        // cell at 1 and a width-1 cell at 2, and row 2 has a
                                        // width-1 cell at 2. Pass one takes the tall cell with w 0
                                        // and moves secs to 2; pass two matches row-1 posX 2 (w 1)
                                        // with row-2 posX 2 (width 1), so the tab is valid.
                                        if (firstLineQueue.isEmpty() && !secondLineQueue.isEmpty()) {
                                            isValid = false;
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while checking the rects marks the tab invalid instead
                            // of propagating.
                            e.printStackTrace();
                            isValid = false;
                        }
                    }
                }
            }

            if (!isValid) {
                LogUtil.d(TAG, "isInvalidPage: " + tab.getLabel());
                return false;
            } else {
                LogUtil.d(TAG, "isValidPage: " + tab.getLabel());
            }
        }

        return true;
    }

    public static List<CellRect> extractLayouts(List<Cell> cells) {
        // Keeps the cells' order and skips null cells, but a cell with a null location still adds
        // null. The result is a new list, empty for null or empty input.
        List<CellRect> metro = new ArrayList<CellRect>();
        if (CollectionUtil.isNotEmpty(cells)) {
            CellRect cellRect;
            for (Cell cell : cells) {
                if (cell != null) {
                    cellRect = cell.getLocation();
                    metro.add(cellRect);
                }
            }
        }

        return metro;
    }

    /**
     * 把cells中的bind app放到合理的位置
     */
    public static void placeBindApp(List<Cell> cells, AppBindConfig config) {
        // One pass gathers the cell count and the highest local_app posX of each row; any posY
        // other than 1 counts as row 2. Every cell must have a location.
        int firstLineNum = 0;
        int secondLineNum = 0;

        boolean isBindPageLine = true;
        Cell bindCell = null;

        int firstLineBindMaxPos = -1;
        int secondLineBindMaxPos = -1;

        for (Cell cell : cells) {
            CellRect location = cell.getLocation();
            // Only the first app_bind cell in list order is moved.
            if (bindCell == null && isAppBind(cell)) {
                bindCell = cell;
            }

            if (location.getPosY() == 1) {
                ++firstLineNum;
                if (isLocalApp(cell) && firstLineBindMaxPos < location.getPosX()) {
                    firstLineBindMaxPos = location.getPosX();
                }
            } else {
                ++secondLineNum;
                if (isLocalApp(cell) && secondLineBindMaxPos < location.getPosX()) {
                    secondLineBindMaxPos = location.getPosX();
                }
            }
        }

        if (bindCell == null) {
            return;
        }

        CellRect bindCellRect = bindCell.getLocation();
        int position = bindCellRect.getPosX();
        isBindPageLine = bindCellRect.getPosY() == 1;
        int newPosition = 0;
        // The config keeps an offset in positionX. A missing location is created with offset -1
        // and stored on the config, which makes the default target equal to the row's cell count.
        AppBindConfig.CellLocation clu = config.getBindCellLocation();
        if (clu == null) {
            clu = new AppBindConfig.CellLocation();
            bindCellRect.getPosY();
            clu.setPositionX(-1);
            config.setBindCellLocation(clu);
        }

        // When its row has local apps, the bind cell goes to count + offset + 1 if that lies past
        // the last local app; otherwise the offset is reset to -1 and it goes to count. Example: 6
        // row-1 cells, last local app at 4, offset -1 gives target 6. Without local apps it goes
        // back to the origin position recorded by mergeMetro if that is positive, or else stays
        // where it is.
        if (isBindPageLine) {
            if (firstLineBindMaxPos >= 0) {
                if (clu.getPositionX() + firstLineNum + 1 > firstLineBindMaxPos) {
                    newPosition = firstLineNum + clu.getPositionX() + 1;
                } else {
                    clu.setPositionX(-1);
                    newPosition = firstLineNum;
                }
            } else {
                if (config.getBindCellOriginLocation() > 0) {
                    newPosition = config.getBindCellOriginLocation();
                } else {
                    newPosition = position;
                }
            }
        } else {
            // Row 2 tests maxPos > 0 where row 1 tests >= 0, and it resets the offset only when
            // the target falls strictly before the last local app, so a target equal to it is
            // kept.
            if (secondLineBindMaxPos > 0) {
                if (clu.getPositionX() + secondLineNum + 1 < secondLineBindMaxPos) {
                    clu.setPositionX(-1);
                    newPosition = secondLineNum;
                } else {
                    newPosition = clu.getPositionX() + secondLineNum + 1;
                }
            } else {
                if (config.getBindCellOriginLocation() > 0) {
                    newPosition = config.getBindCellOriginLocation();
                } else {
                    newPosition = position;
                }
            }
        }

        // no need adjust
        if (newPosition == position) {
            return;
        }

        // Cells between the old and new positions on the same row shift one step toward the old
        // position, which keeps positions unique. Moving from 2 to 5 shifts 3, 4, 5 down to 2, 3,
        // 4; moving from 5 to 2 shifts 2, 3, 4 up to 3, 4, 5.
        bindCellRect.setPosX(newPosition);

        for (Cell cell : cells) {
            CellRect location = cell.getLocation();
            if (!bindCell.equals(cell)) {
                if (isBindPageLine) {
                    if (location.getPosY() != 1) {
                        continue;
                    }
                } else {
                    if (location.getPosY() != 2) {
                        continue;
                    }
                }
                if (position > newPosition) {
                    if (location.getPosX() >= newPosition &&
                            location.getPosX() < position) {
                        location.setPosX(location.getPosX() + 1);
                    }
                } else {
                    if (location.getPosX() > position &&
                            location.getPosX() <= newPosition) {
                        location.setPosX(location.getPosX() - 1);
                    }
                }
            }
        }
    }

    /**
     * Does nothing for null content or an empty action. An action containing a slash is read as
     * package/class and starts that component; any other action is set as the Intent action.
     */
    public static void launchAppInfo(Context context, ItemContent itemContent, Map<String, String> params, Serializable event) {
        if (itemContent == null) return;
        String action = itemContent.getAction();
        if (!StringUtil.isEmpty(action)) {
            Intent intent = new Intent();
            // Splits at the first slash only, so everything after it, including any further
            // slashes, becomes the class name.
            if (action.contains("/")) {
                int index = action.indexOf("/");
                final String pkgName = action.substring(0, index);
                final String clsName = action.substring(action.indexOf("/") + 1);

                final String actualPkgName;
                // One source package is swapped for another before the component is built.
                if (pkgName.equals("com.alvilin.livevideo")) {
                    actualPkgName = "com.alvilin.easyvideo";
                } else {
                    actualPkgName = pkgName;
                }

                // Any class name containing one of the four short detail-activity names counts,
                // with or without a package prefix. All of them open one program-info activity and
                // pass a category extra.
                boolean isDetailClass = (clsName.contains("com.alvilin.livevideo.SoapDramaInfoActivity")
                        || clsName.contains("com.alvilin.livevideo.MovieInfoActivity")
                        || clsName.contains("com.alvilin.livevideo.CartoonInfoActivity")
                        || clsName.contains("com.alvilin.livevideo.VarietyInfoActivity")
                        || clsName.contains("SoapDramaInfoActivity")
                        || clsName.contains("MovieInfoActivity")
                        || clsName.contains("CartoonInfoActivity")
                        || clsName.contains("VarietyInfoActivity"));

                if (isDetailClass) {
                    String actualClsName = "com.alvilin.easyvideo.ProgramInfoActivity";
                    intent.setClassName(actualPkgName, actualClsName);
                    int categroyType;
                    // The category id comes from the class name, with or without the package
                    // prefix; MovieInfoActivity gets 2.
                    if (clsName.contains("SoapDramaInfoActivity")) {
                        categroyType = 1;
                    } else if (clsName.contains("VarietyInfoActivity")) {
                        categroyType = 3;
                    } else if (clsName.contains("CartoonInfoActivity")) {
                        categroyType = 4;
                    } else {
                        categroyType = 2;
                    }
                    intent.putExtra("intent.extra.CATEGORY_ID", categroyType);
                } else {
                    intent.setClassName(actualPkgName, clsName);
                }
            } else {
                // Three known actions are swapped for their counterparts; any other action passes
                // through unchanged.
                String actualAction = action;
                if ("alvilin.intent.action.LIVE_VIDEO_PROGRAM_MY_FAVOR".equals(action)) {
                    actualAction = "alvilin.easy.intent.action.LIVE_VIDEO_PROGRAM_MY_FAVOR";
                } else if ("alvilin.intent.action.LIVE_TV".equals(action)) {
                    actualAction = "alvilin.easy.intent.action.LIVE_TV";
                } else if ("alvilin.intent.action.WEIXIN_SHARE".equals(action)) {
                    actualAction = "alvilin.easy.intent.action.WEIXIN_SHARE";
                }
                intent.setAction(actualAction);
            }
            // Only entries with a non-empty key and a non-empty value become string extras.
            if (CollectionUtil.isNotEmpty(params)) {
                Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    String k = entry.getKey();
                    String v = entry.getValue();
                    if (StringUtil.isNotEmpty(k) && StringUtil.isNotEmpty(v)) {
                        intent.putExtra(k, v);
                    }
                }
            }
            intent.putExtra("intent.extra.STARTFROMMAINACTIVITY", true);
            String label = itemContent.getLabel();
            if (StringUtil.isNotEmpty(label)) {
                intent.putExtra("label", label);
            }
            Map<String, String> expand = itemContent.getExpand();
            if (expand != null) {
                // Copied into a HashMap because putExtra needs a Serializable, which the Map
                // interface isn't.
                HashMap<String, String> map = new HashMap<String, String>();
                map.putAll(expand);
                intent.putExtra("expand", map);
            }
            if (event != null) {
                intent.putExtra("parent_events", event);
            }
            // The launch itself, and how a failure to resolve it is handled, are left to
            // SystemUtil.
            SystemUtil.startActivity(context, intent);
        }
    }

    private static boolean isLocalApp(Cell cell) {
        // Compares the content type with "local_app". A non-null cell must have non-null content
        // here.
        return cell != null && "local_app".equals(cell.getContent().getType());
    }

    /**
     * Unlike isLocalApp, this returns false for null content instead of reading through it.
     */
    public static boolean isAppBind(Cell cell) {
        if (cell == null) return false;
        ItemContent content = cell.getContent();
        return content != null && "app_bind".equals(content.getType());
    }

    public static LauncherConfig loadDefaultMetro(Context context) {
        LauncherConfig metro;
        // If the asset can't be opened, text stays null and is still handed to parse. Anything
        // parse throws is caught, and null is returned.
        try {
            String text = null;
            try {
                text = StringUtil.getStringFromInputStream(
                        context.getAssets().open("metro.json", AssetManager.ACCESS_STREAMING));
            } catch (Exception e) {
                LogUtil.i(TAG, "can't read asset file: " + "metro.json");
                e.printStackTrace();
            }
            metro = LauncherConfig.parse(text);
        } catch (Exception e) {
            e.printStackTrace();
            metro = null;
        }

        return metro;
    }

    /**
     * Two nulls are equal. Otherwise the first argument's equals decides, so a non-null a against
     * a null b goes through a.equals(null).
     */
    public static <T> boolean objectEquals(T a, T b) {
        if (a == null) {
            return b == null;
        } else {
            return a.equals(b);
        }
    }

    /**
     * 给一个page的local_app分配背景图片，每一行内相邻的（app）背景是不一样的
     */
    public static void assignBackgrounds(List<Cell> cells) {
        // Collects the local_app cells and the smallest posX among them on each row (posY 1 versus
        // anything else); -1 means the row has none.
        int firstLineMinPos = -1;
        int secondLineMinPos = -1;
        List<Cell> localAppCells = new ArrayList<Cell>();
        for (Cell cell : cells) {
            final CellRect location = cell.getLocation();
            if (isLocalApp(cell)) {
                localAppCells.add(cell);
                if (location.getPosY() == 1) {
                    if (firstLineMinPos < 0 || firstLineMinPos > location.getPosX()) {
                        firstLineMinPos = location.getPosX();
                    }
                } else {
                    if (secondLineMinPos < 0 || secondLineMinPos > location.getPosX()) {
                        secondLineMinPos = location.getPosX();
                    }
                }
            }
        }

        // A page with no local apps is left unchanged.
        if (firstLineMinPos < 0 && secondLineMinPos < 0) return;

        // i and j are the starting image indices for row 1 and row 2. They shift only when both
        // row minima are positive, based on m = the row-2 minimum minus the row-1 minimum.
        int i = 0;
        int j = 0;

        if (secondLineMinPos > 0 && firstLineMinPos > 0) {
            int m = secondLineMinPos - firstLineMinPos;
            // Example with 4 images: minima 2 and 3 give m = 1 and i = 2, so row 2 starts at image
            // 2 and row 1 at image 0. Minima 2 and 5 give m = 3 and i = 4, which stays on row 1
            // and wraps to image 0, so both rows start at 0.
            if (m >= 0) {
                i = (m % localBgUrls.length) + 1;
                if (i < localBgUrls.length) {
                    j = i;
                    i = 0;
                }
            }
            // 负数也计算位移量
            else {
                // For a negative m only row 1 shifts: minima 5 and 4 give m = -1 and i = 2, and a
                // result of 4 wraps to 0.
                i = (-m % localBgUrls.length) + 1;
                if (i >= localBgUrls.length) i = 0;
            }
        }

        // Each cell's image is its distance from its row's minimum plus the row shift, modulo 4,
        // so consecutive positions in a row get different images.
        for (Cell cell : localAppCells) {
            CellRect location = cell.getLocation();
            if (location.getPosY() == 1) {
                int offset = location.getPosX() - firstLineMinPos;
                cell.getContent().setBackground(localBgUrls[(offset + i) % localBgUrls.length]);
            } else {
                int offset = location.getPosX() - secondLineMinPos;
                cell.getContent().setBackground(localBgUrls[(offset + j) % localBgUrls.length]);
            }
        }
    }

    /**
     * 第一行、第二行对齐
     */
    public static void alignPageLine(List<Cell> cells, AppBindConfig config) {
        // Sums the tile widths of each row and finds the local_app with the largest posX on each
        // row; any posY other than 1 counts as row 2.
        int firstLineWidth = 0;
        int secondLineWidth = 0;
        // 第一行和第二行中坐标最大的local app
        Cell firstLineMaxXBindCell = null;
        Cell secondLineMaxXBindCell = null;
        for (Cell cell : cells) {
            CellRect cellRect = cell.getLocation();
            if (cellRect.getPosY() == 1) {
                if (isLocalApp(cell)
                        && (firstLineMaxXBindCell == null || firstLineMaxXBindCell.getLocation()
                        .getPosX() < cellRect.getPosX())) {
                    firstLineMaxXBindCell = cell;
                }
                firstLineWidth += cellRect.getWidth();
            } else {
                if (isLocalApp(cell)
                        && (secondLineMaxXBindCell == null || secondLineMaxXBindCell.getLocation()
                        .getPosX() < cellRect.getPosX())) {
                    secondLineMaxXBindCell = cell;
                }
                secondLineWidth += cellRect.getWidth();
            }
        }

        Log.d(TAG, "alignPageLine: first line total width:" + firstLineWidth + " second line total width: " + secondLineWidth);
        // 要给第一行插入local app
        boolean isFirstLineFillApp = firstLineWidth < secondLineWidth;
        // 要给第二行插入local app
        boolean isSecondLineFillApp = firstLineWidth > secondLineWidth + 1;
        // Row 1 takes an app when it is narrower than row 2, and row 2 takes one only when row 1
        // is more than one unit wider, so row 1 may exceed row 2 by one. The two conditions
        // exclude each other, so each call makes at most one move. The call then repeats itself
        // and returns once the rows are within that tolerance or the row that must give up an app
        // has none.
        if (isFirstLineFillApp && secondLineMaxXBindCell != null
                || isSecondLineFillApp && firstLineMaxXBindCell != null) {
            // 需要给第一行插入local app
            if (isFirstLineFillApp && secondLineMaxXBindCell != null) {
                // Row 2's last local app moves to row 1, just after row 1's last local app, or at
                // the configured first-line insert position when row 1 has none.
                int oldSecondLinePos = secondLineMaxXBindCell.getLocation().getPosX();
                int insertPosition;
                if (firstLineMaxXBindCell != null) {
                    insertPosition = firstLineMaxXBindCell.getLocation().getPosX() + 1;
                } else {
                    insertPosition = config.getFirstLineInsertPosition();
                }

                Cell bindCell = secondLineMaxXBindCell;
                // 要给第一行插入
                bindCell.getLocation().setPosY(1); // 放到第一行
                bindCell.getLocation().setPosX(insertPosition);

                // adjust other cells
                for (Cell cell : cells) {
                    CellRect cellRect = cell.getLocation();
                    if (cellRect.getPosY() == 1) {
                        if (cellRect.getPosX() >= insertPosition && !bindCell.equals(cell)) {
                            cellRect.setPosX(cellRect.getPosX() + 1);
                        }
                    } else {
                        if (cellRect.getPosX() > oldSecondLinePos) {
                            cellRect.setPosX(cellRect.getPosX() - 1);
                        }
                    }
                }
            }

            // 需要给第二行插入local app
            if (isSecondLineFillApp && firstLineMaxXBindCell != null) {
                // The mirror case: row 1's last local app moves to row 2, after row 2's last local
                // app or at the configured second-line insert position.
                int oldFirstLinePos = firstLineMaxXBindCell.getLocation().getPosX();

                int insertPosition;
                if (secondLineMaxXBindCell != null) {
                    insertPosition = secondLineMaxXBindCell.getLocation().getPosX() + 1;
                } else {
                    insertPosition = config.getSecondLineInsertPosition();
                }

                Cell bindCell = firstLineMaxXBindCell;

                bindCell.getLocation().setPosY(2);
                bindCell.getLocation().setPosX(insertPosition);

                // adjust other cells
                for (Cell cell : cells) {
                    CellRect cellRect = cell.getLocation();
                    if (cellRect.getPosY() == 1) {
                        if (cellRect.getPosX() > oldFirstLinePos) {
                            cellRect.setPosX(cellRect.getPosX() - 1);
                        }
                    } else {
                        if (cellRect.getPosX() >= insertPosition && !bindCell.equals(cell)) {
                            cellRect.setPosX(cellRect.getPosX() + 1);
                        }
                    }
                }
            }

            // go on
            alignPageLine(cells, config);
        }
    }

    /**
     * 合并一个metro到另一个metro上
     *
     * @param newMetro  新的metro（用的metro）
     * @param oldMetro  老的metro（原有的metro）
     */
    public static synchronized void mergeMetro(LauncherConfig newMetro, LauncherConfig oldMetro) {
        // Synchronized on the class, so two merges never interleave. Any Throwable is printed and
        // swallowed, and changes already made stay in place.
        try {
            Log.d(TAG, "merge metro : newMetro: " + newMetro + " oldMetro: " + oldMetro);

            if (newMetro == null || oldMetro == null)
                return;

            AppBindConfig oldBindConfig = oldMetro.getAppBindConfig();
            if (oldBindConfig == null) {
                Log.d(TAG, "mergeMetro: old app bind is null, something error!!");
                return;
            }

            Tab oldBindTab = findPage(oldMetro.getTabs(), oldBindConfig.getPageId());
            // The cells returned here are repositioned with setPosX and then added to the new
            // page's cell list.
            List<Cell> localAppList = getLocalApps(oldBindTab);
            if (CollectionUtil.isEmpty(localAppList)) {
                Log.d(TAG, "no bind app no need merge metro data.");
                return;
            }

            // getBindConfig creates and stores a default when the new config has none. A target
            // page that can't be found falls back to the first tab, and that tab's id is written
            // to the config.
            AppBindConfig newBindConfig = getBindConfig(newMetro);
            Tab targetPage = findPage(newMetro.getTabs(), newBindConfig.getPageId());
            if (targetPage == null) {
                targetPage = newMetro.getTabs().get(0);
                newBindConfig.setPageId(targetPage.getId());
            }

            List<Cell> cells = targetPage.getCells();

            // 计算第一行和第二行的位置信息
            Cell bindCell = null;
            int firstLineCellCount = 0;
            int secondLineCellCount = 0;
            // Records the first app_bind cell's posX as the origin location, which placeBindApp
            // uses when its row has no local apps. It also counts each row's cells before the
            // local apps are added.
            for (Cell cell : cells) {
                CellRect cellRect = cell.getLocation();

                if(bindCell == null && isAppBind(cell)) {
                    newBindConfig.setBindCellOriginLocation(cellRect.getPosX());
                    bindCell = cell;
                }

                if (cellRect.getPosY() == 1) {
                    ++firstLineCellCount;
                } else {
                    ++secondLineCellCount;
                }
            }

            // An insert position outside 0..row count is replaced, by 2 for row 1 and 3 for row 2,
            // and stored on the config, where alignPageLine later reads it.
            int firstLineInsertPos = newBindConfig.getFirstLineInsertPosition();
            if (firstLineInsertPos < 0 || firstLineInsertPos > firstLineCellCount) {
                firstLineInsertPos = 2;
                newBindConfig.setFirstLineInsertPosition(2);
            }
            int secondLineInsertPos = newBindConfig.getSecondLineInsertPosition();
            if (secondLineInsertPos < 0 || secondLineInsertPos > secondLineCellCount) {
                secondLineInsertPos = 3;
                newBindConfig.setSecondLineInsertPosition(3);
            }

            int firstLineAddupNum = 0, secondLineAddupNum = 0;
            {
                // 重新计算local app的位置
                int modified_fs = 0;
                int modified_ss = 0;
                // Local apps keep their row and get consecutive positions from the insert slot, in
                // list order. Example: insert position 2 with two row-1 apps gives them 2 and 3,
                // and existing row-1 cells at 2 or beyond move up by 2, so the old cell at 2
                // becomes 4.
                Iterator<Cell> it = localAppList.iterator();
                while (it.hasNext()) {
                    Cell cell = it.next();
                    CellRect rect = cell.getLocation();
                    if (rect.getPosY() == 1) {
                        rect.setPosX(firstLineInsertPos + modified_fs);
                        ++modified_fs;
                        ++firstLineAddupNum;
                    } else {
                        rect.setPosX(secondLineInsertPos + modified_ss);
                        ++modified_ss;
                        ++secondLineAddupNum;
                    }
                }
                // 平移原有数据
                for (Cell cell : cells) {
                    CellRect rect = cell.getLocation();
                    if (rect.getPosY() == 1) {
                        if (rect.getPosX() >= firstLineInsertPos) {
                            rect.setPosX(rect.getPosX() + firstLineAddupNum);
                        }
                    } else {
                        if (rect.getPosX() >= secondLineInsertPos) {
                            rect.setPosX(rect.getPosX() + secondLineAddupNum);
                        }
                    }
                }

                // The steps below must run in this order: the rows are balanced first, then the
                // bind cell is placed against the final row counts, and then backgrounds follow
                // the final positions.
                cells.addAll(localAppList);
            }

            // 整理和对齐
            alignPageLine(targetPage.getCells(), newBindConfig);

            // 将bindcell放到合适的位置
            placeBindApp(targetPage.getCells(), newBindConfig);

            // 设置背景图
            assignBackgrounds(targetPage.getCells());
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }

    public static AppBindConfig getBindConfig(LauncherConfig metro) {
        // Needs at least one tab, since a missing config defaults to the first tab's page with
        // insert positions 2 and 3. The created config is stored on the metro, so later calls get
        // the same one.
        AppBindConfig bindConfig = null;
        bindConfig = metro.getAppBindConfig();
        if (bindConfig == null) {
            bindConfig = new AppBindConfig();
            // 默认插入到第一页
            bindConfig.setPageId(metro.getTabs().get(0).getId());
            bindConfig.setFirstLineInsertPosition(2);
            bindConfig.setSecondLineInsertPosition(3);
            metro.setAppBindConfig(bindConfig);
            Log.d(TAG, "server app_bind_config is null, create default config : " + bindConfig);
        }

        return bindConfig;
    }

    public static List<Cell> getLocalApps(Tab page) {
        // Returns an empty list for a null page; otherwise holds the page's local_app cells in
        // list order.
        List<Cell> localAppList = new ArrayList<Cell>();
        if (page == null) return localAppList;
        Iterator<Cell> it = page.getCells().iterator();
        while (it.hasNext()) {
            Cell cell = it.next();
            if (MetroUtils.isLocalApp(cell)) {
                localAppList.add(cell);
            }
        }

        return localAppList;
    }

    public static Tab findPage(List<Tab> pages, String id) {
        // Returns the first tab whose id equals id, or null for an empty list, an empty id or no
        // match.
        if (CollectionUtil.isEmpty(pages) || StringUtil.isEmpty(id)) {
            return null;
        }

        for(Tab tab : pages) {
            if(StringUtil.isEquals(id, tab.getId())) {
                return tab;
            }
        }
        return null;
    }

    /**
     * 指定包名函数
     */
	public static boolean matchesPackage(Cell cell, String packageName) {
		// Compares the part of the cell's action before its first slash with the part of
		// packageName before its first slash; either may be a bare package. Returns false for a
		// null cell, an empty name, null content or an empty action.
		if (cell == null || StringUtil.isEmpty(packageName)){
			return false;
		}
		
		final ItemContent content = cell.getContent();
		if (content == null){
			return false;
		}
		
		String action = content.getAction();
		if (StringUtil.isNotEmpty(action)) {
			String[] thisstring = action.split("/");
			String[] app2string = packageName.split("/");
			if (StringUtil.isEquals(thisstring[0], app2string[0])) {
				return true;
			}
		}
		return false;
	}

    /**
     * 判断是否在同一包内
     */
	public static boolean haveSamePackage(Cell thiscell,Cell app2cell) {
		// Makes the same first-slash comparison between two cells' actions, and returns false when
		// either cell, its content or its action is missing.
		if (thiscell == null || app2cell == null){
			return false;
		}

		final ItemContent thisContent = thiscell.getContent();
		final ItemContent app2Content = app2cell.getContent();
		if (thisContent == null ||  app2Content == null){
			return false;
		}

		String thisAction = thisContent.getAction();
		String app2Action = app2Content.getAction();
		if (StringUtil.isNotEmpty(thisAction) && StringUtil.isNotEmpty(app2Action)) {
			String[] thisstring = thisAction.split("/");
			String[] app2string = app2Action.split("/");
			if (StringUtil.isEquals(thisstring[0], app2string[0])) {
				return true;
			}
		}
		return false;
	}
}

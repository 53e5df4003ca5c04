/*
 * One page of the launcher with its list of cells. Its index is assigned by LauncherConfig.parse
 * from the tab's list position, and its focus value is used there to choose the starting page.
 * equals and hashCode use only id.
 */
package com.alvilin.launcher.config;

import com.google.gson.annotations.SerializedName;
import com.alvilin.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class Tab {

    @SerializedName("id")
    private String id;

    @SerializedName("label")
    private String label;

    @SerializedName("cells")
    private List<Cell> cells;

    @SerializedName("focus")
    private int focus;

    @SerializedName("recommend_type")
    private String recommendType;

    @SerializedName("background")
    private String background;

    @SerializedName("index")
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getId(){
        return id;
    }

    /**
     * Returns null, not an empty list, when there are no cells. Otherwise it joins each non-null
     * cell's background URLs, which may include null entries.
     */
    public List<String> getCellUrls() {
        if (CollectionUtil.isEmpty(cells)) {
            return null;
        }

        List<String> urls = new ArrayList<>();
        for (Cell cell : cells) {
            if (cell != null) {
                urls.addAll(cell.getBackgroundUrls());
            }
        }

        return urls;
    }

    public int getIndex() {
        return index;
    }

    public List<Cell> getCells() {
        return cells;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Tab tab = (Tab) o;

        // Tabs with the same id are equal even if their cells or label differ, and two null ids
        // are equal.
        return id != null ? id.equals(tab.id) : tab.id == null;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Null cells are skipped, so the result can be shorter than cells and not aligned by index. A
     * cell whose location is missing adds a null entry. Returns null when there are no cells.
     */
    public List<CellRect> getCellLocations() {
        if (!CollectionUtil.isEmpty(cells)) {
            List<CellRect> locs = new ArrayList<CellRect>();
            for (Cell cell : cells) {
                if (cell != null) {
                    locs.add(cell.getLocation());
                }
            }
            return locs;
        }

        return null;
    }

    public String getRecommendType() {
        return recommendType;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public int getFocus() {
        return focus;
    }

    public String getBackground() {
        return background;
    }

}

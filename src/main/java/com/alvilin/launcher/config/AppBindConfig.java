/*
 * Gson-mapped settings found under the "app_bind_config" key of LauncherConfig. They hold a page
 * id, two insert positions, a bind cell location that carries only an x value, and an origin
 * location stored as a plain int.
 */
package com.alvilin.launcher.config;

import com.google.gson.annotations.SerializedName;

public class AppBindConfig {
    /**
     * Gson maps the snake_case JSON keys onto these fields. A key that is missing leaves an int at
     * 0 and an object at null, so 0 can mean either absent or a real first position.
     */
    @SerializedName("page_id")
    private String pageId;
    @SerializedName("first_line_insert_position")
    private int firstLineInsertPosition;
    @SerializedName("second_line_insert_position")
    private int secondLineInsertPosition;
    @SerializedName("bind_cell_location")
    private CellLocation bindCellLocation;
    @SerializedName("bind_cell_origin_location")
    private int bindCellOriginLocation;

    public void setPageId(String pageId){
        this.pageId = pageId;
    }

    public void setFirstLineInsertPosition(int firstLineInsertPosition) {
        this.firstLineInsertPosition = firstLineInsertPosition;
    }

    public int getFirstLineInsertPosition() {
        return firstLineInsertPosition;
    }

    public String getPageId() {
        return pageId;
    }

    public int getSecondLineInsertPosition() {
        return secondLineInsertPosition;
    }

    public CellLocation getBindCellLocation() {
        return bindCellLocation;
    }

    public int getBindCellOriginLocation() {
        return bindCellOriginLocation;
    }

    public void setSecondLineInsertPosition(int secondLineInsertPosition) {
        this.secondLineInsertPosition = secondLineInsertPosition;}

    public void setBindCellLocation(CellLocation bindCellLocation) {
        this.bindCellLocation = bindCellLocation;}

    public void setBindCellOriginLocation(int bindCellOriginLocation) {
        this.bindCellOriginLocation = bindCellOriginLocation;
    }

    /**
     * Only the JSON "x" key is mapped. Any other key inside the bind_cell_location object is
     * dropped by Gson.
     */
    public static class CellLocation {
        @SerializedName("x")
        private int positionX;

        public int getPositionX() {
            return positionX;
        }

        public void setPositionX(int positionX) {
            this.positionX = positionX;
        }
    }
}

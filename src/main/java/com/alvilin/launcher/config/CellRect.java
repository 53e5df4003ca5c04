/*
 * Position and size of a cell mapped from the JSON keys x, y, w and h. Width is a float and the
 * other three are ints, so only the width can be fractional.
 */
package com.alvilin.launcher.config;

import com.google.gson.annotations.SerializedName;

public class CellRect {
    @SerializedName("x")
    private int posX;
    @SerializedName("y")
    private int posY;
    @SerializedName("w")
    private float width;
    @SerializedName("h")
    private int height;

    public void setWidth(float width){
        this.width = width;
    }

    public void setPosX(int posX){
        this.posX = posX;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CellRect cellRect = (CellRect) o;

        if (posX != cellRect.posX) return false;
        if (posY != cellRect.posY) return false;
        // Float.compare counts NaN as equal to itself and keeps 0.0 and -0.0 apart. This matches
        // hashCode's use of Float.floatToIntBits.
        if (Float.compare(cellRect.width, width) != 0) return false;
        return height == cellRect.height;
    }

    @Override
    public int hashCode() {
        int result = posX;
        result = 31 * result + posY;
        // -0.0f also hashes to 0, because != treats it as equal to +0.0f. Equals still tells the
        // two apart, which the equals/hashCode contract allows.
        result = 31 * result + (width != +0.0f ? Float.floatToIntBits(width) : 0);
        result = 31 * result + height;
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // Produces "(x,y)-(w,h)"; for example (0,1)-(2.0,3), with the float width printed with a
        // decimal point.
        sb.append("(").append(posX).append(",").append(posY).append(")-(").append(width).append(",")
            .append(height).append(")");
        return sb.toString();
    }

    public int getHeight() {
        return height;
    }

    public float getWidth(){
        return width;
    }

    public void setPosY(int posY){
        this.posY = posY;
    }

    public void setHeight(int height){
        this.height = height;
    }
}

/*
 * Holds a 3D point of three doubles; clone and copy both return a field-by-field copy from
 * Object.clone, falling back to the three-argument constructor if cloning throws.
 */
package com.talvavia.snake.online.main.entity;

public class Point3D implements Cloneable{

    public double posX;
    public double posY;
    public double posZ;

    public Point3D() {}

    public Point3D(double x, double y, double z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public Point3D copy() {
        Point3D copy;
        try {
            copy = (Point3D) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            copy = new Point3D(this.posX, this.posY, this.posZ);
        }
        return copy;
    }
}

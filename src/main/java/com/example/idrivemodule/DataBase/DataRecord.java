/*
 * Mutable holder for one row's values, with every field public and open to change after
 * construction.
 */
package com.example.idrivemodule.DataBase;

/**
 * One LocationShortcut row; id is the primary key, name, lat and lon may be null.
 */
public final class DataRecord {
    public int id;
    public String name;
    public Double lat;
    public Double lon;

    public DataRecord(int id, String name, Double lat, Double lon) {
        this.id = id;
        this.name = name;
        this.lat = lat;
        this.lon = lon;
    }
}

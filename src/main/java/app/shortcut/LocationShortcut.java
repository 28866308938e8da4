/*
 * Copies a DataRecord's id, name and coordinates into public mutable fields at construction. The
 * record itself is not kept.
 */
package app.shortcut;

import com.example.idrivemodule.DataBase.DataRecord;

/**
 * A saved navigation point held in memory (IDriveApplication.entriesById, keyed by slot).
 */
public class LocationShortcut {
    public int id;
    public String name;
    public Double latitude;
    public Double longitude;

    public LocationShortcut(DataRecord record) {
        this.id = record.id;
        this.name = record.name;
        this.latitude = record.lat;
        this.longitude = record.lon;
    }
}

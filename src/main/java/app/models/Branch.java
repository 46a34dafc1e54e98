/*
 * Has no constructor, so whoever deserializes it fills every field after creation. The three
 * ClusterItem methods turn those fields into a marker position, title and snippet.
 */
package app.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.io.Serializable;

/**
 * A branch or ATM read from the bundled JSON; passed to MapViewActivity as the "location" extra
 * and shown there as one clustered marker.
 */
public class Branch implements Serializable, ClusterItem {
    public String name;
    public String directions;
    public String weekdays;
    public String weekends;
    public double latitude;
    public double longitude;

    /**
     * Builds a new LatLng on every call; coordinates that were never set give 0,0.
     */
    @Override
    public LatLng getPosition() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSnippet() {
        return directions;
    }
}

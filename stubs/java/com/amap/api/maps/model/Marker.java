// Stand-in for AMap's marker (com.amap.api.maps.model.Marker): kept by AMap, nothing is drawn.
package com.amap.api.maps.model;

/**
 * Takes position and title from options; both stay fixed.
 */
public class Marker {
    private final LatLng position;
    private final String title;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}

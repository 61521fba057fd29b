// Stand-in for AMap's camera move (com.amap.api.maps.CameraUpdate): a new position or a zoom level, made by
// CameraUpdateFactory and applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;
    final float zoomTo;

    CameraUpdate(CameraPosition position, float zoomTo) {
        this.position = position;
        this.zoomTo = zoomTo;
    }
}

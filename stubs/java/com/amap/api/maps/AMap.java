// Stand-in for AMap's map controller (com.amap.api.maps.AMap), obtained from MapView.getMap(). It draws nothing
// but keeps markers (getMapScreenMarkers), the camera (getCameraPosition) and the listeners:
//  - moveCamera applies the update and reports onCameraChange then onCameraChangeFinish (posted to the main
//    thread), as a finished move does on the real map;
//  - with my location enabled and a listener set, one fix is reported (posted to the main thread) from the
//    same settings AMapLocationClient reads (system properties amap.latitude / amap.longitude, defaults
//    31.230416 / 121.473701); with style LOCATION_TYPE_LOCATE the camera first moves there;
//  - getMapScreenShot answers (posted) with a plain bitmap the size of the MapView (480x360 if not laid out).
// The camera starts on the configured place at zoom 10; zoom stays within 3..20 as on the real map.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(configuredPlace(), 10f, 0f, 0f);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled, located, trafficEnabled;
    private OnMyLocationChangeListener myLocationListener;
    private OnCameraChangeListener cameraListener;

    AMap(MapView view) {
        this.view = view;
    }

    public void clear() {
        markers.clear();
    }

    public void clear(boolean keepMyLocationOverlay) {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.position != null) {
            camera = update.position;
        } else {
            float zoom = Math.max(3f, Math.min(20f, update.zoomTo));
            camera = new CameraPosition(camera.target, zoom, camera.tilt, camera.bearing);
        }
        final CameraPosition moved = camera;
        main.post(() -> {
            if (cameraListener != null) {
                cameraListener.onCameraChange(moved);
                cameraListener.onCameraChangeFinish(moved);
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (!enabled) {
            located = false;
        }
        locateOnce();
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
        locateOnce();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        main.post(() -> {
            int w = view.getWidth() > 0 ? view.getWidth() : 480;
            int h = view.getHeight() > 0 ? view.getHeight() : 360;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(0xE8, 0xF0, 0xE0));
            listener.onMapScreenShot(bitmap);
            listener.onMapScreenShot(bitmap, 1);
        });
    }

    private void locateOnce() {
        if (!myLocationEnabled || myLocationListener == null || located) {
            return;
        }
        located = true;
        main.post(() -> {
            if (!myLocationEnabled || myLocationListener == null) {
                return;
            }
            LatLng place = configuredPlace();
            Location location = new Location("gps");
            location.setLatitude(place.latitude);
            location.setLongitude(place.longitude);
            location.setTime(System.currentTimeMillis());
            if (myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_LOCATE) {
                moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(place, camera.zoom, 0f, 0f)));
            }
            myLocationListener.onMyLocationChange(location);
        });
    }

    private static LatLng configuredPlace() {
        return new LatLng(Double.parseDouble(System.getProperty("amap.latitude", "31.230416")),
                Double.parseDouble(System.getProperty("amap.longitude", "121.473701")));
    }
}

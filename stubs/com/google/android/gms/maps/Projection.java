package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for Google Play services' Projection: Web Mercator around the camera target, with a
 * world 256 dp wide at zoom 0 that doubles with each zoom level, north up.
 */
public class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double worldSize;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        worldSize = 256 * density * Math.pow(2, camera.zoom);
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * worldSize;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    /**
     * Assumes north up and no tilt, since this CameraPosition carries neither; the real Projection
     * also takes the camera's bearing and tilt into account.
     */
    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location.longitude) - worldX(camera.target.longitude);
        // the shorter way round the world
        dx -= worldSize * Math.rint(dx / worldSize);
        double dy = worldY(location.latitude) - worldY(camera.target.latitude);
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = worldX(camera.target.longitude) + point.x - width / 2.0;
        double y = worldY(camera.target.latitude) + point.y - height / 2.0;
        double longitude = x / worldSize * 360 - 180;
        longitude -= 360 * Math.floor((longitude + 180) / 360);
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y / worldSize) * 2 * Math.PI))
                - Math.PI / 2);
        return new LatLng(latitude, longitude);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)),
                fromScreenLocation(new Point(width, 0))));
    }
}

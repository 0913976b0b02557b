package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

/**
 * Stand-in for Google Play services' MapView. No map tiles can be had here: the view is a plain
 * background on which it draws the map's polygons, polylines and markers in the map's projection
 * around the camera target. A tap calls the map-click listener, pressing a draggable marker and
 * moving drags it, and moving elsewhere pans the camera.
 */
public class MapView extends View {
    private GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean moved;
    private Marker dragged;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap(this);
    }

    /** The stand-in has no renderer to start or stop: these calls do nothing. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map = null;
    }

    public void onLowMemory() {
    }

    /**
     * Saves nothing, unlike the library's MapView, which keeps its state in the bundle.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public GoogleMap getMap() {
        return map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(map != null && map.mapType == GoogleMap.MAP_TYPE_HYBRID
                ? 0xff3b4a36 : 0xffe8e4d8);
        if (map == null) {
            return;
        }
        Projection projection = map.getProjection();
        map.polygons.removeIf(p -> !p.isVisible());
        map.polylines.removeIf(p -> !p.isVisible());
        map.markers.removeIf(m -> !m.isVisible());
        for (Polygon polygon : map.polygons) {
            Path path = toPath(projection, polygon.getPoints());
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            if (polygon.getStrokeWidth() > 0) {
                stroke(canvas, path, polygon.getStrokeColor(), polygon.getStrokeWidth());
            }
        }
        for (Polyline polyline : map.polylines) {
            stroke(canvas, toPath(projection, polyline.getPoints()), polyline.getColor(),
                    polyline.getWidth());
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.markers) {
            Point at = projection.toScreenLocation(marker.getPosition());
            MarkerOptions options = marker.getOptions();
            if (options.getIcon() != null) {
                Bitmap icon = options.getIcon().getBitmap();
                canvas.drawBitmap(icon, at.x - options.getAnchorU() * icon.getWidth(),
                        at.y - options.getAnchorV() * icon.getHeight(), paint);
            } else {
                paint.setColor(0xffe53935);
                // A marker with no icon is drawn as a plain red dot here, where the library draws
                // its default pin.
                canvas.drawCircle(at.x, at.y, 12 * getResources().getDisplayMetrics().density,
                        paint);
            }
        }
    }

    private static Path toPath(Projection projection, List<LatLng> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        return path;
    }

    private void stroke(Canvas canvas, Path path, int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawPath(path, paint);
    }

    /** The draggable marker whose image, or the point itself, is under (x, y); null if none. */
    private Marker markerAt(Projection projection, float x, float y) {
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (!marker.isDraggable() || !marker.isVisible()) {
                continue;
            }
            Point at = projection.toScreenLocation(marker.getPosition());
            MarkerOptions options = marker.getOptions();
            float w = options.getIcon() != null ? options.getIcon().getBitmap().getWidth() : 0;
            float h = options.getIcon() != null ? options.getIcon().getBitmap().getHeight() : 0;
            float left = at.x - options.getAnchorU() * w - touchSlop;
            float top = at.y - options.getAnchorV() * h - touchSlop;
            if (x >= left && x <= left + w + 2 * touchSlop && y >= top
                    && y <= top + h + 2 * touchSlop) {
                return marker;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) {
            return false;
        }
        Projection projection = map.getProjection();
        Point point = new Point(Math.round(event.getX()), Math.round(event.getY()));
        // Only one pointer is followed, so there is no pinch zoom, rotation or tilt, all of which
        // the library's map supports.
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            moved = false;
            // A draggable marker is picked up at the press itself; the library starts a drag only
            // after a long press on the marker.
            dragged = markerAt(projection, downX, downY);
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!moved && Math.hypot(event.getX() - downX, event.getY() - downY) < touchSlop) {
                return true;
            }
            if (dragged != null) {
                dragged.setPosition(projection.fromScreenLocation(point));
                if (map.onMarkerDragListener != null) {
                    if (!moved) {
                        // The drag-start callback fires on the first move past the slop, not at
                        // the long press as in the library.
                        map.onMarkerDragListener.onMarkerDragStart(dragged);
                    }
                    map.onMarkerDragListener.onMarkerDrag(dragged);
                }
                invalidate();
            } else {
                // the point under the finger stays under it
                Point centre = new Point(getWidth() / 2 - point.x + Math.round(downX),
                        getHeight() / 2 - point.y + Math.round(downY));
                // The camera moves once per move event and stops when the finger does; the
                // library's map keeps gliding after a fling.
                map.moveCamera(CameraUpdateFactory.newLatLng(projection.fromScreenLocation(centre)));
                downX = event.getX();
                downY = event.getY();
            }
            moved = true;
            return true;
        case MotionEvent.ACTION_UP:
            if (moved && dragged != null && map.onMarkerDragListener != null) {
                map.onMarkerDragListener.onMarkerDragEnd(dragged);
            } else if (!moved && map.onMapClickListener != null) {
                map.onMapClickListener.onMapClick(projection.fromScreenLocation(point));
            }
            dragged = null;
            return true;
        case MotionEvent.ACTION_CANCEL:
            dragged = null;
            return true;
        }
        return super.onTouchEvent(event);
    }
}

/*
 * Draws a compass dial for one location onto a Google Map as a bitmap marker. When the view is
 * zoomed in far enough, it also adds geodesic polylines and polygon wedges for sun and moon
 * bearings around the dial. update builds a key from the location, time and display flags; when
 * the key differs from the stored one, it clears the map, computes the events, places the marker
 * and calls refresh. refresh reruns a range test on the visible region and then either rebuilds
 * the marker or adds and removes the map overlays, using lastZoom to know whether overlays are
 * present. The dial paints its own bearing lines only while the map overlays are absent, and
 * clearOverlays, clear and release tear state down in widening scope.
 */
package app.melvilin.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.SweepGradient;
import android.text.TextPaint;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.SphericalUtil;

import app.solvitix.view.DiagramRenderer;
import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.DimenResources;

/**
 * One instance owns the marker, overlays and icon bitmap it adds to a single map; a non-null
 * overlay field means that overlay was added and not yet removed by this class.
 */
public class SunArcOverlay {
    /**
     * Colour strings are in #AARRGGBB form; the rise, set and golden colours are shared by the map
     * polylines and the dial's bearing lines, so both views match.
     */
    private static final int RED_LINE_COLOR = Color.parseColor("#c0ff2200");
    private static final int ORANGE_LINE_COLOR = Color.parseColor("#c0ff9900");
    private static final int FILL_COLOR= Color.parseColor("#66ffcc00");
    private static final int BLUE_LINE_COLOR= Color.parseColor("#FFBBBBff");
    private static final int PURPLE_LINE_COLOR = Color.parseColor("#FF3333CC");
    private static final int SHADOW_COLOR = Color.parseColor("#66000000");

    /**
     * Camera zoom recorded when arcs were last drawn; 0 means no arcs are on the map, and refresh
     * compares the current zoom against it to detect zooming out.
     */
    private float lastZoom = 0;
    /**
     * Icon bitmap owned by this class, created in renderIcon and recycled in recycleBitmap.
     */
    private Bitmap _bitmap = null;
    private GoogleMap _map = null;
    private Marker _iconGm = null;

    private Polyline _sunriseLine = null;
    private Polyline _morningGoldenLine = null;
    private Polyline _sunsetLine = null;
    private Polyline _eveningGoldenLine = null;

    private Polygon _morningWedge = null;
    private Polygon _eveningWedge = null;
    private Polygon _sunWedge = null;

    private Polyline _sunLine = null;
    private Polyline _moonriseLine = null;
    private Polyline _moonsetLine = null;
    private Polyline _moonLine = null;

    /**
     * Events for the location of the last accepted update; read by drawArcs and the dial painters,
     * null until the first rebuild in update and again after release.
     */
    private SunEvents _position = null;
    private Resources  _resources = null;

    /**
     * Side length in pixels of the square icon; renderIcon may lower it permanently, so later
     * icons keep the reduced size.
     */
    private int canvasSize = 0;
    private int minCanvasSize = 0;

    /**
     * Key of the state last drawn; its sun, moon and colorized flags decide which layers drawArcs,
     * drawDial and drawGradientRing paint, and update compares each new key against it.
     */
    private CacheKey flags = null;

    /**
     * Only stores its arguments; nothing is drawn until update is called with a location.
     */
    public SunArcOverlay(GoogleMap map, int size, int minSize, Resources resources) {
        _map = map;
        canvasSize = size;
        minCanvasSize = minSize;
        _resources = resources;
    }

    /**
     * Returns true only when the key differs from the stored one and a map is attached; everything
     * this class and the map showed is then cleared and rebuilt. A null location or an unchanged
     * key leaves the map as it is.
     */
    public boolean update(LocationModel location, boolean showSun, boolean showMoon, boolean colorized) {
        boolean changed = false;
        if (location != null) {
            CacheKey val = createFlags(location, showSun, showMoon, colorized);
            if (val != null) {
                // equals is called on the new non-null key, so the initial null flags simply
                // counts as a change.
                if (!val.equals(flags)) {
                    if (_map != null) {
                        clear();
                        // flags is stored before drawMarker because drawDial reads it without a
                        // null check.
                        flags = val;
                        // _position must also be set before the range test, since isInRange
                        // measures the distance from it.
                        _position = new SunEvents(location);
                        VisibleRegion vr = _map.getProjection().getVisibleRegion();
                        double distanceMeters = measureDistance(vr);
                        boolean inside = isInRange(distanceMeters, vr);
                        // The marker gets its own bearing lines only when the map arcs will not be
                        // drawn, that is, when the location is out of range.
                        drawMarker(_position, !inside);
                        // Right after clear, lastZoom is 0 and isCameraChanged is true, so refresh
                        // takes its else branch: overlays are cleared and arcs are drawn if in
                        // range.
                        refresh(true);
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Expects update to have set _map, _position and flags, since _map is read without a null
     * check. Pass true after the camera moved so overlays are redrawn for the new view; with
     * false, it redraws only when the in-range state flips or the view zooms out.
     */
    public void refresh(boolean isCameraChanged) {

        // The visible diagonal is the scale for both the range test and the arc length.
        VisibleRegion vr = _map.getProjection().getVisibleRegion();
        double distanceMeters = measureDistance(vr);
        boolean inside = isInRange(distanceMeters, vr);

        // lastZoom is nonzero only while arcs are on the map, because drawArcs sets it and
        // clearOverlays zeroes it. This branch runs when that state no longer matches the new
        // range test and the camera has not moved. It rebuilds the marker so its axes fit the new
        // state.
        if ((lastZoom != 0) == !inside && !isCameraChanged)
        {
            clear();
                drawMarker(_position, !inside);
            if (inside) {
                drawArcs(_position, distanceMeters);
            }
        }
        else
        {
            // A current zoom below the recorded one means the user zoomed out, so arcs sized for
            // the smaller view are now too short; with lastZoom at 0 this is false for any
            // non-negative zoom.
            boolean nowLarger = _map.getCameraPosition().zoom < lastZoom;
            // When out of range, overlays are removed even if none exist, since clearOverlays only
            // acts on non-null fields.
            if (isCameraChanged || nowLarger || !inside) {
                clearOverlays();
            }
            // In range with neither flag set leaves the existing arcs untouched.
            if (inside && (isCameraChanged || nowLarger)) {
                drawArcs(_position, distanceMeters);
            }
        }
    }

    /**
     * In range means three things: the visible diagonal is positive, three times it is under 70000
     * m, and the location lies within three diagonals of the view centre. For example, a 20000 m
     * diagonal passes the size test (60000 < 70000) while 25000 m fails (75000); with no position,
     * only the size test applies.
     */
    private boolean isInRange(double distanceMeters, VisibleRegion vr) {
        boolean inSunRange = false;
        if (_position == null) {
            inSunRange = true;
        } else {
            LatLng point = new LatLng(_position.latitude, _position.longitude);
            inSunRange = SphericalUtil.computeDistanceBetween(point, vr.latLngBounds.getCenter()) < distanceMeters * 3;
        }
        return distanceMeters > 0 && 70000 > distanceMeters * 3 && inSunRange;
    }

    /**
     * Returns the great-circle distance in metres between the north-east and south-west corners of
     * the visible bounds, or 0 without a region, which makes isInRange fail.
     */
    private double measureDistance(VisibleRegion vr) {
        return vr != null ? SphericalUtil.computeDistanceBetween(vr.latLngBounds.northeast,vr.latLngBounds.southwest) : 0;
    }

    /**
     * Places the rendered dial centred on the location; on a null icon the marker reference is
     * cleared, so clear has nothing to remove.
     */
    private void drawMarker(SunEvents position, boolean useAxis) {
            BitmapDescriptor icon = renderIcon(position,useAxis);
            if (icon != null) {
                _iconGm = _map.addMarker(new MarkerOptions()
                        .position(new LatLng(position.latitude, position.longitude))
                        .icon(icon).anchor(.5f, .5f));
                _iconGm.setDraggable(true);
            } else {
                _iconGm = null;
            }
    }

    /**
     * Adds the map overlays for the position, each reaching four times the visible diagonal, and
     * records the zoom so refresh knows arcs exist. Wedges depend on event kinds, rise, set and
     * golden lines on the -9999 sentinel, and current-body lines on altitude; each overlay is kept
     * in a field for clearOverlays.
     */
    private void drawArcs(SunEvents position, double distanceMeters) {
        lastZoom = _map.getCameraPosition().zoom;
        // Example: a 15000 m diagonal gives 60000 m lines, well past the visible corners.
        double blueCircle = distanceMeters * 4;
        // These four kind tests match those in drawSunArc, so map wedges and dial wedges agree;
        // isSunArcsA and isSunArcsB cannot both hold because they need different rise/set start
        // kinds.
        boolean isSunArcs = position.riseSetEvents.getStart().getKind() == 1 && position.melviLinEvents.getStart().getKind() == 1;
        boolean isSunArcsPost = position.riseSetEvents.getEnd().getKind() == 1 && position.melviLinEvents.getEnd().getKind() == 1;
        boolean isSunArcsA = position.riseSetEvents.getStart().getKind() == 1 && position.riseSetEvents.getEnd().getKind() == 1 && position.melviLinEvents.getStart().getKind() == 2 && position.melviLinEvents.getEnd().getKind() == 2;
        boolean isSunArcsB = position.riseSetEvents.getStart().getKind() == 3 && position.riseSetEvents.getEnd().getKind() == 3 && position.melviLinEvents.getStart().getKind() == 1 && position.melviLinEvents.getEnd().getKind() == 1;
        LatLng ll = new LatLng(position.latitude, position.longitude);
        // Sun wedges and bearings are drawn only when flags.isSunShown() holds, and moon bearings
        // only when flags.isMoonShown() holds. drawDial applies the same gates to the icon.
        if (flags != null && flags.isSunShown()) {
            if (isSunArcs) {
                _morningWedge = _map.addPolygon(buildArcPolygon(ll, position.sunriseAzimuth, position.morningGoldenAzimuth, blueCircle));
            }
            if (isSunArcsPost) {
                _eveningWedge = _map.addPolygon(buildArcPolygon(ll, position.sunsetAzimuth, position.eveningGoldenAzimuth, blueCircle));
            }
            if (isSunArcsB) {
                double sunMin = position.morningGoldenAzimuth;
                double sunMax = position.eveningGoldenAzimuth;
                // In the northern hemisphere the wedge is turned through north by shifting the
                // evening azimuth down by 360: with morning 30 and evening 330 it spans -30 to 30
                // instead of 30 to 330.
                if (position.latitude > 0) {
                    sunMin = position.eveningGoldenAzimuth - 360;
                    sunMax = position.morningGoldenAzimuth;
                }
                _sunWedge = _map.addPolygon(buildArcPolygon(ll, sunMin, sunMax, blueCircle));
            } else if (isSunArcsA) {
                double sunMin = position.sunriseAzimuth;
                double sunMax = position.sunsetAzimuth;
                // The southern case does the same for sunrise and sunset: sunrise 150 and sunset
                // 210 at negative latitude give a wedge from -150 to 150 through north.
                if (position.latitude < 0) {
                    sunMin = position.sunsetAzimuth - 360;
                    sunMax = position.sunriseAzimuth;
                }
                _sunWedge = _map.addPolygon(buildArcPolygon(ll, sunMin, sunMax, blueCircle));
            }
            // -9999 marks an azimuth that does not occur on this day
            if (position.morningGoldenAzimuth != -9999.0) {
                PolylineOptions morningGoldenOptions = new PolylineOptions().add(ll)
                        .add(SphericalUtil.computeOffset(ll, blueCircle, position.morningGoldenAzimuth))
                        .width(AnalyticsApplication.dpToPx(1))
                        .color(ORANGE_LINE_COLOR)
                        .geodesic(true);

                _morningGoldenLine = _map.addPolyline(morningGoldenOptions);
            }
            if (position.eveningGoldenAzimuth != -9999.0) {
                PolylineOptions eveningGoldenOptions = new PolylineOptions().add(ll)
                        .add(SphericalUtil.computeOffset(ll, blueCircle, position.eveningGoldenAzimuth))
                        .width(AnalyticsApplication.dpToPx(1))
                        .color(ORANGE_LINE_COLOR)
                        .geodesic(true);
                _eveningGoldenLine = _map.addPolyline(eveningGoldenOptions);
            }
            if (position.sunriseAzimuth != -9999.0) {
                PolylineOptions sunriseOptions = new PolylineOptions().add(ll)
                        .add(SphericalUtil.computeOffset(ll, blueCircle, position.sunriseAzimuth))
                        .width(AnalyticsApplication.dpToPx(2))
                        .color(RED_LINE_COLOR)
                        .geodesic(true);
                _sunriseLine = _map.addPolyline(sunriseOptions);
            }
            if (position.sunsetAzimuth != -9999.0) {
                PolylineOptions sunsetOptions = new PolylineOptions().add(ll)
                        .add(SphericalUtil.computeOffset(ll, blueCircle, position.sunsetAzimuth))
                        .width(AnalyticsApplication.dpToPx(2))
                        .color(RED_LINE_COLOR)
                        .geodesic(true);
                _sunsetLine = _map.addPolyline(sunsetOptions);
            }

            // The sun bearing line is drawn while altitude is above -0.83, a lower threshold than
            // the 0 used for the moon line and for the dial's above-horizon sun marker.
            if (position.sunPosition.getAltitude() > -0.83f) {
                PolylineOptions sunOptions = new PolylineOptions().add(ll)
                        .add(SphericalUtil.computeOffset(ll, blueCircle, position.sunPosition.getAzimuth()))
                        .width(AnalyticsApplication.dpToPx(3))
                        .color(Color.YELLOW)
                        .geodesic(true);
                _sunLine = _map.addPolyline(sunOptions);
            }
        }
        // Moon lines do not depend on the sun flag: blue for rise, purple for set, and white for
        // the current bearing while the moon's altitude is positive.
        if (flags != null && flags.isMoonShown()) {
            if (position.moonriseAzimuth != -9999.0) {
                PolylineOptions moonriseOptions = new PolylineOptions().add(ll)
                        .add(SphericalUtil.computeOffset(ll, blueCircle, position.moonriseAzimuth))
                        .width(AnalyticsApplication.dpToPx(2))
                        .color(BLUE_LINE_COLOR)
                        .geodesic(true);
                _moonriseLine = _map.addPolyline(moonriseOptions);
            }
            if (position.moonsetAzimuth != -9999.0) {
                PolylineOptions moonsetOptions = new PolylineOptions().add(ll)
                        .add(SphericalUtil.computeOffset(ll, blueCircle, position.moonsetAzimuth))
                        .width(AnalyticsApplication.dpToPx(2))
                        .color(PURPLE_LINE_COLOR)
                        .geodesic(true);
                _moonsetLine = _map.addPolyline(moonsetOptions);
            }
            if (position.moon.getHorizontal().getAltitude() > 0) {
                PolylineOptions moonOptions = new PolylineOptions().add(ll)
                        .add(SphericalUtil.computeOffset(ll, blueCircle, position.moon.getHorizontal().getAzimuth()))
                        .width(AnalyticsApplication.dpToPx(2))
                        .color(Color.WHITE)
                        .geodesic(true);
                _moonLine = _map.addPolyline(moonOptions);
            }
        }
    }

    /**
     * Builds a closed fan from the centre out to radius blueCircle, from heading min to heading
     * max, adding a vertex every 10 degrees so the edge follows the circle. Example: min -30 and
     * max 30 give vertices at -30, -20, -10, 0, 10, 20 and 30 after the centre; a span of 10 or
     * less gives just the triangle centre, min, max.
     */
    private PolygonOptions buildArcPolygon(LatLng ll, double min, double max, double blueCircle) {
        PolygonOptions polygon = new PolygonOptions()
                .add(ll)
                .add(SphericalUtil.computeOffset(ll, blueCircle, min));

        if (Math.abs(min - max) > 10)   {
            float step = 10;

            // A negative step walks from min down to max when max is smaller, so the vertices stay
            // in order along the arc.
            if (max < min) {
                step = -step;
            }

            double i = min + step;
            // Both bounds are strict, so neither endpoint is added twice; max is appended after
            // the loop.
            while (step > 0 ? (i > min && i < max) : (i < min && i > max)) {
                polygon.add(SphericalUtil.computeOffset(ll, blueCircle, i));
                i += step;
            }

        }

        polygon.add(SphericalUtil.computeOffset(ll, blueCircle, max));
        // Fill and stroke share the translucent fill colour with zero stroke width, so the wedge
        // shows no separate border.
        polygon.fillColor(FILL_COLOR);
        polygon.strokeColor(FILL_COLOR);
        polygon.strokeWidth(0.0f);
        polygon.geodesic(true);
        return polygon;
    }

    /**
     * Paints the dial into the bitmap and wraps it as a marker icon. Allocation and descriptor
     * failures are logged with the canvas size and rethrown, so callers still receive the original
     * Error or RuntimeException.
     */
    private BitmapDescriptor  renderIcon(SunEvents position, boolean useAxis) {

      // When larger than the minimum, the size is capped at the minimum plus two up-object sizes:
      // minimum 120 and up-object 30 cap a 400 px size at 180. The cap is written back into
      // canvasSize.
      if (canvasSize > minCanvasSize) {
          int maxSize = minCanvasSize + (int) (_resources.getDimension(DimenResources.map_up_object_size) * 2);
          if (canvasSize > maxSize) {
              canvasSize = maxSize;
          }
      }
      // Every drawMarker call in this class follows clear, which recycles the bitmap, so each icon
      // is painted onto a newly created one.
      if (_bitmap == null) {
        try {
            _bitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
        }
        catch (Error err) {
            AnalyticsApplication.logError("Error MSF009999999OWF " + canvasSize);
            throw err;
        }
        catch (RuntimeException err) {
            AnalyticsApplication.logError("Error MSF009999999OWF " + canvasSize);
            throw err;
        }
      }
      Canvas canvas = new Canvas(_bitmap);

      drawDial(canvas, position, useAxis);
      BitmapDescriptor icon;

      try {
          icon =  BitmapDescriptorFactory.fromBitmap(_bitmap);
      }
        catch (Error err) {
            AnalyticsApplication.logError("Error BDF: " +canvasSize + "; " + err.getMessage());
            throw err;
        }
        catch (RuntimeException err) {
            AnalyticsApplication.logError("Error BDF: " +canvasSize + "; " + err.getMessage());
            throw err;
        }

      return icon;
  }

  /**
   * Paints the dial in layers: sun and moon bearing lines first, then the ring with its scale and
   * labels over them, then the sun and moon symbols on top, and the centre cross last. flags is
   * read without a null check, so it must be set first, as update does.
   */
  private void drawDial(Canvas canvas,
                        SunEvents position,
                        boolean useAxis)
  {
      float upObjSize = _resources.getDimension(DimenResources.map_up_object_size);
      float downObjSize = _resources.getDimension(DimenResources.map_down_object_size);
      float scaleDelimeterLineWidth =  _resources.getDimension(DimenResources.map_separator_size);
      float circleRadius = _resources.getDimension(DimenResources.map_circle_width);
      float circleBorder = _resources.getDimension(DimenResources.map_line_size);
      float linesWidth =  _resources.getDimension(DimenResources.map_delimeter_line_size);

      // Integer division rounds down, so an odd size such as 201 gives a centre of 100.
      int centerX = canvasSize/2;
      int centerY = canvasSize/2;
	  // The ring radius leaves room outside it for two separators, an up-object symbol, the border
	  // and half the ring width. Example: size 200, separator 2, up-object 30, border 2 and ring
	  // width 8 give 100 - 2 - 30 - 2 - 2 - 4 = 60.
	  float linesRadius = centerX - scaleDelimeterLineWidth-upObjSize - scaleDelimeterLineWidth - circleBorder - circleRadius/2;


    if (flags.isSunShown()) {
			drawSunArc(canvas, linesRadius, centerX, centerY, upObjSize, downObjSize, scaleDelimeterLineWidth, circleBorder, circleRadius, useAxis);
		}

    if (flags.isMoonShown()) {
			drawMoonArcs(canvas, linesRadius, centerX, centerY, upObjSize, downObjSize, scaleDelimeterLineWidth, circleBorder, circleRadius, useAxis);
		}

     drawRing(canvas, centerX, centerY, linesRadius, circleRadius, circleBorder, linesWidth, scaleDelimeterLineWidth);

    if (flags.isSunShown()) {
			drawSunMarker(canvas, linesRadius, centerX, centerY, upObjSize, downObjSize, scaleDelimeterLineWidth, circleBorder, circleRadius, useAxis);
		}

    if (flags.isMoonShown()) {
			drawMoonMarker(canvas, linesRadius, centerX, centerY, upObjSize, downObjSize, scaleDelimeterLineWidth, circleBorder, circleRadius, useAxis);
		}

	  		// Cross arms are a sixth of the ring radius, 10 px in the example above.
	  		float crossW = linesRadius / 6.0f;
			drawCross(canvas, centerX, centerY, crossW, circleBorder);
  }

    /**
     * Draws a dark cross three borders wide, then a white cross one border wide over it; the white
     * arms are shortened by one border at each end so the dark cross outlines them all round.
     */
    private void drawCross(Canvas canvas, float centerX, float centerY, float crossW, float circleBorder) {
        Paint paintCA = new Paint();
        paintCA.setColor(SHADOW_COLOR);
        paintCA.setStrokeWidth(3 * circleBorder);
        paintCA.setAntiAlias(true);
        paintCA.setStyle(Paint.Style.STROKE);
        canvas.drawLine(centerX - crossW, centerY, centerX + crossW, centerY, paintCA);
        canvas.drawLine(centerX, centerY - crossW, centerX, centerY + crossW, paintCA);
        Paint paintC = new Paint();
        paintC.setColor(Color.WHITE);
        paintC.setStrokeWidth(circleBorder);
        paintC.setAntiAlias(true);
        paintC.setStyle(Paint.Style.STROKE);
        canvas.drawLine(centerX - crossW + circleBorder,centerY,centerX + crossW - circleBorder,centerY, paintC);
        canvas.drawLine(centerX, centerY - crossW + circleBorder,centerX,centerY + crossW - circleBorder, paintC);
    }

    /**
     * Paints the sun wedges and bearing lines across the whole bitmap, only when axes are
     * requested, which is when the map carries no arcs. The kind tests and hemisphere swaps repeat
     * those in drawArcs.
     */
    private void drawSunArc(Canvas canvas, float linesRadius, float centerX, float centerY, float upObjSize, float downObjSize, float scaleDelimeterLineWidth, float circleBorder, float circleRadius, boolean showAxis) {
        Paint paintD = new Paint();
        paintD.setAntiAlias(true);
        paintD.setStrokeWidth(AnalyticsApplication.dpToPx(3));
        paintD.setStyle(Paint.Style.STROKE);
        paintD.setColor(Color.YELLOW);
        // The oval is the whole bitmap inset by 1 px, so slices and bearing lines run from the
        // centre to near the edge, crossing the ring.
        RectF rectf = new RectF(1,1,centerX + centerX - 1,centerY + centerY - 1);
        boolean isSunArcs = _position.riseSetEvents.getStart().getKind() == 1 && _position.melviLinEvents.getStart().getKind() == 1;
        boolean isSunArcsPost = _position.riseSetEvents.getEnd().getKind() == 1 && _position.melviLinEvents.getEnd().getKind() == 1;
        boolean isSunArcsA = _position.riseSetEvents.getStart().getKind() == 1 && _position.riseSetEvents.getEnd().getKind() == 1 && _position.melviLinEvents.getStart().getKind() == 2 && _position.melviLinEvents.getEnd().getKind() == 2;
        boolean isSunArcsB = _position.riseSetEvents.getStart().getKind() == 3 && _position.riseSetEvents.getEnd().getKind() == 3 && _position.melviLinEvents.getStart().getKind() == 1 && _position.melviLinEvents.getEnd().getKind() == 1;
        if (flags != null && flags.isSunShown() && showAxis) {
            Paint paintDP = new Paint();
            paintDP.setAntiAlias(true);
            paintDP.setColor(FILL_COLOR);
            paintDP.setStyle(Paint.Style.FILL_AND_STROKE);

            if (isSunArcs) {
                // Canvas angles run clockwise from the positive x axis, so azimuth minus 90 turns
                // a compass bearing into a canvas angle: azimuth 0 becomes -90, straight up, and
                // 90 becomes 0, to the right.
                canvas.drawArc(rectf, (float) _position.sunriseAzimuth - 90, (float) (_position.morningGoldenAzimuth - _position.sunriseAzimuth), true, paintDP);
            }
            if (isSunArcsPost) {
                canvas.drawArc(rectf, (float) _position.sunsetAzimuth - 90, (float) (_position.eveningGoldenAzimuth - _position.sunsetAzimuth), true, paintDP);
            }
            if (isSunArcsB) {
                double sunMin = _position.morningGoldenAzimuth;
                double sunMax = _position.eveningGoldenAzimuth;
                if (_position.latitude > 0) {
                    sunMin = _position.eveningGoldenAzimuth - 360;
                    sunMax = _position.morningGoldenAzimuth;
                }
                // The sweep is max minus min: the -30 to 30 wedge starts at -120 and sweeps 60.
                canvas.drawArc(rectf, (float) (sunMin) - 90, (float) (sunMax - sunMin), true, paintDP);
            } else if (isSunArcsA) {
                double sunMin = _position.sunriseAzimuth;
                double sunMax = _position.sunsetAzimuth;
                if (_position.latitude < 0) {
                    sunMin = _position.sunsetAzimuth - 360;
                    sunMax = _position.sunriseAzimuth;
                }
                canvas.drawArc(rectf, (float) (sunMin) - 90, (float) (sunMax - sunMin), true, paintDP);
            }

            Paint paintDL = new Paint();
            paintDL.setAntiAlias(true);
            paintDL.setStyle(Paint.Style.STROKE);

            paintDL.setStrokeWidth(AnalyticsApplication.dpToPx(1));

            paintDL.setColor(ORANGE_LINE_COLOR);
            // Each bearing is a zero-sweep drawArc from the centre at the converted angle, the
            // same call the ring uses for its ticks.
            if (_position.morningGoldenAzimuth != -9999.0) {
                canvas.drawArc(rectf, (float) (_position.morningGoldenAzimuth) - 90, 0, true, paintDL);
            }
            if (_position.eveningGoldenAzimuth != -9999.0) {
                canvas.drawArc(rectf, (float) (_position.eveningGoldenAzimuth) - 90, 0, true, paintDL);
            }

            paintDL.setStrokeWidth(AnalyticsApplication.dpToPx(2));
            paintDL.setColor(RED_LINE_COLOR);
            if (_position.sunriseAzimuth != -9999.0) {
                canvas.drawArc(rectf, (float) _position.sunriseAzimuth - 90, 0, true, paintDL);
            }
            if (_position.sunsetAzimuth != -9999.0) {
                canvas.drawArc(rectf, (float) _position.sunsetAzimuth - 90, 0, true, paintDL);
            }

            if (_position.sunPosition.getAltitude() > -0.83f) {
                canvas.drawArc(rectf, (float) _position.sunPosition.getAzimuth() - 90, 0, true, paintD);
            }
        }
    }

    /**
     * Places the sun symbol just outside the ring, with the up-object size, when its altitude is
     * positive; otherwise it sits on the ring line with the down-object size. The outer radius
     * puts the symbol's far edge one separator inside the bitmap: in the example, 60 + 2 + 15 + 2
     * + 4 = 83, and half of 30 more reaches 98 of a 100 px half-width.
     */
    private void drawSunMarker(Canvas canvas, float linesRadius, float centerX, float centerY, float upObjSize, float downObjSize, float scaleDelimeterLineWidth, float circleBorder, float circleRadius, boolean showAxis) {
        Paint paintSC = new Paint();
        paintSC.setAntiAlias(true);
        Paint paintS = new Paint();
        paintS.setAntiAlias(true);
        // The symbol moves outside at altitude above 0, while the bearing line already shows from
        // -0.83, so near rise and set a line can show while the symbol is still on the ring.
        if (_position.sunPosition.getAltitude() > 0) {
            paintSC.setColor(Color.BLACK);
            paintS.setColor(Color.YELLOW);
            float[] midSquare = toPointWide(
                    (float) (_position.sunPosition.getAzimuth() - 90),
                    linesRadius + scaleDelimeterLineWidth + upObjSize / 2 + circleBorder + circleRadius / 2,
                    centerX, centerY, upObjSize, upObjSize);
            // Shifts the computed centre up and left by half the size plus 1 px before passing it
            // to drawMoonPhase.
            final float sqOffs = upObjSize / 2 + 1f;
            DiagramRenderer.drawMoonPhase(canvas, paintSC, paintS, midSquare[0] - sqOffs, midSquare[1] - sqOffs, upObjSize, 0, 0, 2, Color.BLACK);
        } else {
            paintSC.setColor(Color.BLACK);
            paintS.setColor(Color.YELLOW);
            float[] midSquare = toPointWide((float) (_position.sunPosition.getAzimuth() - 90), linesRadius, centerX, centerY, downObjSize, downObjSize);
            float sqOffs = downObjSize / 2 + 1f;
            DiagramRenderer.drawMoonPhase(canvas, paintSC, paintS, midSquare[0] - sqOffs, midSquare[1] - sqOffs, downObjSize, 0, 0, 2, Color.BLACK);
        }
    }

    /**
     * Same placement as drawSunMarker, but for the moon, passing its phase angle and the latitude
     * to drawMoonPhase instead of the zeros used for the sun.
     */
    private void drawMoonMarker(Canvas canvas, float linesRadius, float centerX, float centerY, float upObjSize, float downObjSize, float scaleDelimeterLineWidth, float circleBorder, float circleRadius, boolean showAxis) {
        Paint paintMC = new Paint();
        paintMC.setAntiAlias(true);
        Paint paintM = new Paint();
        paintM.setAntiAlias(true);
        if (_position.moon.getHorizontal().getAltitude() > 0) {
            paintMC.setColor(DiagramRenderer.COLOR_DEEP_BLUE);
            paintM.setColor(DiagramRenderer.COLOR_WHITE);
            float[] midSquare = toPointWide((float) (_position.moon.getHorizontal().getAzimuth() - 90),
                    linesRadius + scaleDelimeterLineWidth + upObjSize / 2 + circleBorder + circleRadius / 2,
                    centerX, centerY, upObjSize, upObjSize);
            final float sqOffs = upObjSize / 2 + 1f;
            DiagramRenderer.drawMoonPhase(canvas, paintMC, paintM, midSquare[0] - sqOffs, midSquare[1] - sqOffs, upObjSize, _position.moon.getPhaseAngle(), (float) _position.latitude, 2, Color.BLACK);
        } else {
            paintMC.setColor(DiagramRenderer.COLOR_DEEP_BLUE);
            paintM.setColor(DiagramRenderer.COLOR_WHITE);
            float[] midSquare = toPointWide((float) (_position.moon.getHorizontal().getAzimuth() - 90), linesRadius, centerX, centerY, downObjSize, downObjSize);
            float sqOffs = downObjSize / 2 + 1f;
            DiagramRenderer.drawMoonPhase(canvas, paintMC, paintM, midSquare[0] - sqOffs, midSquare[1] - sqOffs, downObjSize, _position.moon.getPhaseAngle(), (float) _position.latitude, 2, Color.BLACK);
        }
    }

    /**
     * Paints the moon's bearing lines on the dial when axes are requested: white for the current
     * bearing while above the horizon, and blue for moonrise or purple for moonset when the
     * matching moonEvents kind equals 1. The map's rise and set lines in drawArcs are gated on the
     * -9999 sentinel instead.
     */
    private void drawMoonArcs(Canvas canvas, float linesRadius, float centerX, float centerY, float upObjSize, float downObjSize, float scaleDelimeterLineWidth, float circleBorder, float circleRadius, boolean showAxis) {
        Paint paintA = new Paint();
        paintA.setAntiAlias(true);
        paintA.setStrokeWidth(AnalyticsApplication.dpToPx(2));
        paintA.setStyle(Paint.Style.STROKE);
        paintA.setColor(Color.WHITE);
        RectF rectf = new RectF(1,1,centerX + centerX - 1,centerY + centerY - 1);
        if (_position.moon.getHorizontal().getAltitude() > 0 && showAxis) {
            canvas.drawArc(rectf,  (float)_position.moon.getHorizontal().getAzimuth() - 90, 0, true, paintA);
        }

        if (_position.moonEvents.getStart().getKind() == 1 && showAxis) {
            paintA.setColor(BLUE_LINE_COLOR);
            paintA.setStrokeWidth(AnalyticsApplication.dpToPx(2));
            canvas.drawArc(rectf,  (float)_position.moonriseAzimuth - 90, 0, true, paintA);
        }
        if (_position.moonEvents.getEnd().getKind() == 1 && showAxis) {
            paintA.setColor(PURPLE_LINE_COLOR);
            paintA.setStrokeWidth(AnalyticsApplication.dpToPx(2));
            canvas.drawArc(rectf,  (float)_position.moonsetAzimuth - 90, 0, true, paintA);
        }
    }

    /**
     * Draws the ring and a compass scale inside it. Each tick set is drawn twice: first dark and
     * wider over a slightly larger annulus, then white and narrower over the exact annulus, so the
     * dark copy outlines the white. All ticks use the linesRadius oval and are cut to length only
     * by the clip region.
     */
    private void drawRing(Canvas canvas, int centerX, int centerY, float linesRadius, float circleRadius, float circleBorder,  float linesWidth, float scaleDelimeterLineWidth) {
        // Whole-bitmap rectangle that bounds each region built from a path.
        Region region = new Region(0, 0, centerX*2, centerY*2);
        float scaleWidth =  _resources.getDimension(DimenResources.map_scale_width);
        // The scale's outer edge sits half a down-object plus a separator inside the ring line, so
        // a below-horizon symbol on the ring stops short of it; innerR1 is the inner edge,
        // scaleWidth further in.
        float innerR2 = linesRadius-_resources.getDimension(DimenResources.map_down_object_size)/2-_resources.getDimension(DimenResources.map_separator_size);
        float innerR1 = innerR2 - scaleWidth;

        Paint paintBL = new Paint();
        paintBL.setColor(SHADOW_COLOR);
        // The dark band is the ring width plus a border on each side, so it shows as an edge
        // around the white or gradient band drawn next at the same radius.
        paintBL.setStrokeWidth(circleBorder + circleRadius + circleBorder);
        paintBL.setAntiAlias(true);
        paintBL.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX,centerY,linesRadius,paintBL);

        drawGradientRing(canvas, linesRadius, centerX, centerY, circleRadius, circleBorder);

        RectF rectf = new RectF(centerX - linesRadius,centerY - linesRadius,centerX + linesRadius,centerY + linesRadius);

        Paint paintD = new Paint();
        paintD.setColor(Color.parseColor("#ffffffff"));
        paintD.setAntiAlias(true);
        paintD.setStyle(Paint.Style.STROKE);

        paintD.setColor(SHADOW_COLOR);
        paintD.setStrokeWidth(circleBorder+circleBorder+circleBorder);

        // Major ticks every 10 degrees, 36 in all.
        final int SECTOR_STEP = 10;

        // Save our current Canvas state
        int save_id = canvas.save();
        // save and restoreToCount in finally undo each clip, so later layers are not cut by it.
        try {
            Path path = new Path();
            // Dark major ticks are clipped to the scale widened by one border on each side; the
            // white pass below uses the exact scale edges.
            path.addCircle(centerX,centerY,innerR2 + circleBorder,Path.Direction.CW);
            Path innerPath = new Path();
            innerPath.addCircle(centerX,centerY,(innerR1 - circleBorder),Path.Direction.CW);

            Region regionA = new Region();
            regionA.setPath(path,region);

            Region regionB = new Region();
            regionB.setPath(innerPath,region);

            // Now delete as much from region A (outer circle) as region B
            // (inner circle) take away
            regionA.op(regionB, Region.Op.DIFFERENCE);

            // Set the clip to be our region
            canvas.clipRegion(regionA);

            for (int i = 0; i < 360; i += SECTOR_STEP) {
                canvas.drawArc(rectf, i, 0, true, paintD);
            }

        } finally {
            // Restore our save state
            canvas.restoreToCount(save_id);
        }

        paintD.setColor(Color.parseColor("#ffffffff"));
        paintD.setStrokeWidth(circleBorder);

        // Save our current Canvas state
        save_id = canvas.save();
        try {
            Path path = new Path();
            path.addCircle(centerX,centerY,innerR2,Path.Direction.CW);
            Path innerPath = new Path();
            innerPath.addCircle(centerX,centerY,(innerR1),Path.Direction.CW);
            Region regionA = new Region();
            regionA.setPath(path,region);
            Region regionB = new Region();
            regionB.setPath(innerPath,region);

            regionA.op(regionB, Region.Op.DIFFERENCE);
            canvas.clipRegion(regionA);
            for (int i = 0; i < 360; i += SECTOR_STEP) {
                canvas.drawArc(rectf,  i, 0, true, paintD);
            }

        } finally {
            canvas.restoreToCount(save_id);
        }

        // Minor ticks start a sixth of the scale width out from its inner edge, so they are
        // shorter than the major ticks that span the whole scale.
        float minorTickRadius =  innerR2 - scaleWidth + scaleWidth/6;
        int MINOR_TICK_STEP = 1;

        // Falls back to a tick every 5 degrees when the circumference at the minor tick radius
        // allows fewer than 2.5 line widths per degree. Example: linesWidth 2 needs 1800 px, so a
        // radius of 50, about 314 px round, uses the 5-degree step.
        if ((float) (2 * Math.PI * minorTickRadius) < 2.5f * linesWidth * 360) {
            MINOR_TICK_STEP = 5;
        }

        paintD.setColor(SHADOW_COLOR);
        paintD.setStrokeWidth(linesWidth + linesWidth + linesWidth);
        save_id = canvas.save();
        try {
            Path path = new Path();
            path.addCircle(centerX,centerY,(innerR2 + linesWidth),Path.Direction.CW);
            Path innerPath = new Path();
            innerPath.addCircle(centerX,centerY,minorTickRadius-linesWidth,Path.Direction.CW);

            Region regionA = new Region();
            regionA.setPath(path,region);

            Region regionB = new Region();
            regionB.setPath(innerPath,region);

            // Now delete as much from region A (outer circle) as region B
            // (inner circle) take away
            regionA.op(regionB, Region.Op.DIFFERENCE);

            // Set the clip to be our region
            canvas.clipRegion(regionA);

            // Multiples of 10 are skipped because the major ticks already occupy them.
            for (int i = 0; i < 360; i += MINOR_TICK_STEP) {
                if (i % SECTOR_STEP != 0)
                    canvas.drawArc(rectf,  i, 0, true, paintD);
            }

        } finally {
            // Restore our save state
            canvas.restoreToCount(save_id);
        }

        paintD.setColor(Color.parseColor("#ffffffff"));
        paintD.setStrokeWidth(linesWidth);

        // Save our current Canvas state
        save_id = canvas.save();
        try {
            Path path = new Path();
            path.addCircle(centerX,centerY,(innerR2),Path.Direction.CW);
            Path innerPath = new Path();
            innerPath.addCircle(centerX,centerY,minorTickRadius,Path.Direction.CW);
            Region regionA = new Region();
            regionA.setPath(path,region);
            Region regionB = new Region();
            regionB.setPath(innerPath,region);

            regionA.op(regionB, Region.Op.DIFFERENCE);
            canvas.clipRegion(regionA);
            for (int i = 0; i < 360; i += MINOR_TICK_STEP) {
                if (i % SECTOR_STEP != 0)
                    canvas.drawArc(rectf,  i, 0, true, paintD);
            }

        } finally {
            canvas.restoreToCount(save_id);
        }

        float textH = _resources.getDimension(DimenResources.map_compas_font_size);

	    // Labels sit inside the scale, one separator plus one text height in from its inner edge.
	    float textPos = innerR2 - scaleWidth - scaleDelimeterLineWidth - textH;
      Paint text = new TextPaint();
      text.setAntiAlias(true);
		text.setTextSize(textH);

      // Counts how many four-character labels fit around the label circle. Example: textPos 40
      // gives about 251 px; with "3333" measuring 28 px that is floor(8.98) = 8, so 4 labels are
      // drawn, at 0, 90, 180 and 270.
      int forCompas = (int) Math.floor((float) (2 * Math.PI * textPos) /	text.measureText("3333"));
        int COMPAS_STEP = 0;
      // Below 4, no labels are drawn; otherwise the count is cut down to 4, 12 or 36, so the step
      // of 90, 30 or 10 degrees divides 360 evenly.
      if (forCompas < 4) {
          COMPAS_STEP = 0;
      } else if (forCompas < 12) {
          COMPAS_STEP = 4;
      } else if (forCompas < 36) {
          COMPAS_STEP = 12;
      } else {
          COMPAS_STEP = 36;
      }

      if (COMPAS_STEP > 0) {
      int XSTEP = 360 / COMPAS_STEP;
      for (int i = 0; i < 360; i += XSTEP) {
          float[] compasPost = toPoint(i-90, textPos, centerX, centerY);
          save_id = canvas.save();
          try {
              // Rotating the canvas by the bearing about the label's point turns the top of each
              // label away from the centre, and half the text width is subtracted so the label is
              // centred on that point.
              canvas.rotate(i, compasPost[0], compasPost[1]);
              String m = String.valueOf(i);
              AppUtils.drawOutlinedText(canvas, m, compasPost[0]-text.measureText(m)/2, compasPost[1], Color.WHITE,SHADOW_COLOR, textH);
          } finally {
              canvas.restoreToCount(save_id);
          }
      }
    }
  }

    /**
     * Paints the ring band at linesRadius: a plain white stroke of ring width, or, with colorized,
     * a sweep gradient over white.
     */
    private void drawGradientRing(Canvas canvas, float linesRadius, int centerX, int centerY, float circleRadius, float circleBorder) {
        // With colorized a full-width white band is drawn first. The gradient is then stroked
        // narrower by circleBorder and centred circleBorder further in, so white shows at its
        // edges.
        if (flags != null && flags.colorized) {
            Paint paintD = new Paint();
            int[] colors = new int[] { ColorRamp.BLUE, ColorRamp.RED, ColorRamp.YELLOW,
                    ColorRamp.GREEN, ColorRamp.BLUE };
            float[] positions = new float[] { 0f, 0.25f, 0.50f, 0.75f, 1f };
            SweepGradient gradient = new SweepGradient(centerX, centerY, colors,
                    positions);
            Matrix matrix = new Matrix();
            gradient.getLocalMatrix(matrix);
            float degrees = -90f;
            // SweepGradient starts at 3 o'clock; rotating its matrix by -90 about the centre moves
            // the first stop to the top, so blue sits at north, red east, yellow south and green
            // west before blue returns.
            matrix.setRotate(degrees, centerX, centerY);
            gradient.setLocalMatrix(matrix);
            paintD.setShader(gradient);
            paintD.setStyle(Paint.Style.STROKE);
            paintD.setAntiAlias(true);
            paintD.setDither(true);

            Paint paintDW = new Paint();
            paintDW.setColor(Color.parseColor("#ffffffff"));
            paintDW.setStrokeWidth(circleRadius);
            paintDW.setAntiAlias(true);
            paintDW.setStyle(Paint.Style.STROKE);

            canvas.drawCircle(centerX, centerY, linesRadius, paintDW);

            paintD.setStrokeWidth(circleRadius - circleBorder);
            canvas.drawCircle(centerX, centerY, linesRadius - circleBorder, paintD);
        } else {
            Paint paintDW = new Paint();
            paintDW.setColor(Color.parseColor("#ffffffff"));
            paintDW.setStrokeWidth(circleRadius);
            paintDW.setAntiAlias(true);
            paintDW.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX, centerY, linesRadius, paintDW);
        }
    }

    private float[] toPointWide(float gr, float radius, float centerX, float centerY, float objW, float objH) {
        return toPoint(gr, radius, centerX, centerY);
    }

    /**
     * Converts a canvas angle in degrees and a radius to a point. Subtracting 180 and then
     * subtracting both offsets cancel out, and cos(90 - g) equals sin g, so the result is (centerX
     * + r·cos(angle), centerY + r·sin(angle)). Example: azimuth 0 passes -90, giving (centerX,
     * centerY - r), the top; azimuth 90 passes 0, giving (centerX + r, centerY).
     */
    private float[] toPoint(float gr, float radius, float centerX, float centerY) {
        float[] ptMid = new float[2];

        gr-=180;
        float x = (float) (radius * Math.cos(Math.toRadians(gr)));
        float y = (float) (radius * Math.cos(Math.toRadians(90-gr)));

        ptMid[0] = centerX-x;
        ptMid[1] = centerY-y;

        return ptMid;
    }

    /**
     * Removes every polyline and polygon this class added and nulls its field, leaving the marker
     * and bitmap; a repeated call finds nothing left to remove.
     */
    public void clearOverlays() {
        // Zeroing lastZoom records that no arcs are on the map, which refresh depends on.
        lastZoom = 0f;
        if (_sunsetLine != null) {
            _sunsetLine.remove();
            _sunsetLine = null;
        }
        if (_eveningGoldenLine != null) {
            _eveningGoldenLine.remove();
            _eveningGoldenLine = null;
        }
        if (_morningWedge != null) {
            _morningWedge.remove();
            _morningWedge = null;
        }
        if (_eveningWedge != null) {
            _eveningWedge.remove();
            _eveningWedge = null;
        }
        if (_sunWedge != null) {
            _sunWedge.remove();
            _sunWedge = null;
        }
        if (_moonriseLine != null) {
            _moonriseLine.remove();
            _moonriseLine = null;
        }
        if (_moonsetLine != null) {
            _moonsetLine.remove();
            _moonsetLine = null;
        }
        if (_sunLine != null) {
            _sunLine.remove();
            _sunLine = null;
        }
        if (_moonLine != null) {
            _moonLine.remove();
            _moonLine = null;
        }
        if (_sunriseLine != null) {
            _sunriseLine.remove();
            _sunriseLine = null;
        }
        if (_morningGoldenLine != null) {
            _morningGoldenLine.remove();
            _morningGoldenLine = null;
        }
    }

    /**
     * Full reset of overlays, marker, the map's other contents and the icon bitmap. flags and
     * _position stay, so a following update with the same key still returns false.
     */
    public void clear() {
        clearOverlays();
        if (_iconGm != null) {
            _iconGm.remove();
            _iconGm = null;
        }
        // GoogleMap.clear also removes markers and shapes added to this map by other code.
        if (_map != null) {
            _map.clear();
        }
        recycleBitmap();
    }

    /**
     * Frees the bitmap's pixels and drops the reference, so renderIcon allocates a new one next
     * time.
     */
    private void recycleBitmap() {
        if (_bitmap != null) {
            _bitmap.recycle();
            _bitmap = null;
        }
    }

    /**
     * Clears the map, then drops the map, position and resources. Afterwards update returns false
     * for any input, since it needs a map, and refresh must not be called because it reads _map
     * without a check.
     */
    public void release() {
        clear();
        _map = null;
        _position = null;
        _resources = null;
    }

    /**
     * The key holds latitude, longitude, time, offset and the three flags, and a null location
     * gives a null key.
     */
    private CacheKey createFlags(LocationModel location, boolean showSun, boolean showMoon, boolean colorized) {
        CacheKey val = null;
        if (location != null) {
            // The time is read once and passed to getOffsetMinutes, so the offset in the key
            // matches that same instant.
            long mills = location.getDateTimeMillis();
            val = new CacheKey(location.getLatitude(), location.getLongitude(),
                    mills, location.getOffsetMinutes(mills), showSun,
                    showMoon, colorized);
        }
        return val;
    }
}

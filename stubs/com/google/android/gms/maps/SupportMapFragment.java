// Stand-in for play-services-maps (com.google.android.gms:play-services-maps): its map is drawn by Google Play
// services, which is not on these machines, so the map picker runs through this plain stand-in instead.
// No tiles: a plain grid that moves with the camera, the markers, and a cross at the camera's centre. Dragging
// moves the camera.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Locale;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    /** Hands the map to callback on the main thread. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // Any thread may call this here, while the real method throws IllegalStateException when
        // called off the main thread.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapSurface surface = new MapSurface(inflater.getContext(), map);
        map.surface = surface;
        return surface;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map.surface = null;
    }

    private static final class MapSurface extends View {
        /** One pixel of drag moves the camera by this many degrees (about 11 m of latitude). */
        private static final double DEGREES_PER_PIXEL = 0.0001;
        private static final int GRID_PIXELS = 100;

        private final GoogleMap map;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float lastX;
        private float lastY;

        MapSurface(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            paint.setTextSize(32f);
            paint.setStrokeWidth(2f);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only a one-finger drag moves the camera; the pinch, double-tap and fling gestures of
            // the real map do nothing here.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    LatLng target = map.getCameraPosition().target;
                    // dragging right/down shows what lies west/north
                    double latitude = target.latitude + (event.getY() - lastY) * DEGREES_PER_PIXEL;
                    double longitude = target.longitude - (event.getX() - lastX) * DEGREES_PER_PIXEL;
                    latitude = Math.max(-90, Math.min(90, latitude));
                    longitude = ((longitude + 540) % 360) - 180;
                    lastX = event.getX();
                    lastY = event.getY();
                    map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
                    return true;
                default:
                    return true;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            LatLng target = map.getCameraPosition().target;
            float centreX = getWidth() / 2f;
            float centreY = getHeight() / 2f;
            canvas.drawColor(Color.rgb(232, 232, 224));

            // grid lines fixed to the ground, so they slide as the camera moves
            paint.setColor(Color.rgb(200, 200, 190));
            float offsetX = (float) ((-target.longitude / DEGREES_PER_PIXEL) % GRID_PIXELS);
            float offsetY = (float) ((target.latitude / DEGREES_PER_PIXEL) % GRID_PIXELS);
            for (float x = centreX % GRID_PIXELS + offsetX - GRID_PIXELS; x < getWidth(); x += GRID_PIXELS) {
                canvas.drawLine(x, 0, x, getHeight(), paint);
            }
            for (float y = centreY % GRID_PIXELS + offsetY - GRID_PIXELS; y < getHeight(); y += GRID_PIXELS) {
                canvas.drawLine(0, y, getWidth(), y, paint);
            }

            for (Marker marker : map.markers) {
                // Markers are placed at a flat, fixed DEGREES_PER_PIXEL on both axes with no zoom,
                // whereas the real map projects by Web Mercator at a zoom the user can change.
                float x = centreX + (float) ((marker.getPosition().longitude - target.longitude) / DEGREES_PER_PIXEL);
                float y = centreY - (float) ((marker.getPosition().latitude - target.latitude) / DEGREES_PER_PIXEL);
                paint.setColor(Color.rgb(211, 47, 47));
                canvas.drawCircle(x, y, 14f, paint);
                if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                    paint.setColor(Color.BLACK);
                    canvas.drawText(marker.getTitle(), x - paint.measureText(marker.getTitle()) / 2, y - 24f, paint);
                }
            }

            paint.setColor(Color.BLACK);
            canvas.drawLine(centreX - 20f, centreY, centreX + 20f, centreY, paint);
            canvas.drawLine(centreX, centreY - 20f, centreX, centreY + 20f, paint);
            // The centre's coordinates are printed on the map, which the real map never draws.
            canvas.drawText(String.format(Locale.US, "%.5f, %.5f", target.latitude, target.longitude), 16f, 40f, paint);
        }
    }
}

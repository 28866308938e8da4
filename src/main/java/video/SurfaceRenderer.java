/*
 * Wraps a GL texture id in a SurfaceTexture and a Surface for video to be drawn into, and later
 * hands teardown to a handler as a posted DispatchTask rather than doing it on the calling thread.
 * createSurface is meant to run before release.
 */
package video;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import java.util.concurrent.CopyOnWriteArrayList;

import app.adapter.DispatchTask;

/**
 * A Surface over a GL texture that video is rendered into; its listeners hear when it goes away.
 */
public final class SurfaceRenderer {
    public interface SurfaceListener {
        void onSurfaceReleased();
    }

    /**
     * Copy-on-write, so the list can be changed on one thread while another iterates it.
     */
    public final CopyOnWriteArrayList<SurfaceListener> listeners = new CopyOnWriteArrayList<>();
    public SurfaceTexture surfaceTexture;
    public Surface surface;

    public Surface createSurface(int textureId) {
        surfaceTexture = new SurfaceTexture(textureId);
        surface = new Surface(surfaceTexture);
        return surface;
    }

    /**
     * Releases the surface on the handler's thread (DispatchTask kind 11).
     */
    public void release(Handler handler) {
        handler.post(new DispatchTask(this, 11));
    }
}

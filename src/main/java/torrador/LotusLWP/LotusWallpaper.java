/*
 * The service hands out one engine that paints onto the wallpaper surface and re-posts itself
 * every 40 ms while visible. onSurfaceChanged keeps the holder and rebuilds eight sprites sized to
 * the surface. onTouchEvent passes the touch point to each sprite. draw fills the canvas, draws
 * every sprite and schedules the next frame.
 */
package torrador.LotusLWP;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/** The live wallpaper: its engine draws the lotus sprites and hands them touches. */
public class LotusWallpaper extends WallpaperService
{
	@Override
	public Engine onCreateEngine()
	{
		return new LotusEngine();
	}

	class LotusEngine extends Engine
	{
		private final Handler handler = new Handler();
		private final Runnable drawer = this::draw;
		/**
		 * This starts as an empty array so that draws or touches before the first surface change
		 * loop over nothing.
		 */
		private FallingSprite[] sprites = new FallingSprite[0];
		private SurfaceHolder holder;
		private boolean visible;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder)
		{
			super.onCreate(surfaceHolder);
			// Without this call, onTouchEvent never fires.
			setTouchEventsEnabled(true);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			this.holder = holder;
			Drawable lotus = getDrawable(R.drawable.lotus);
			Drawable[] frames = { getDrawable(R.drawable.bloom1), getDrawable(R.drawable.bloom2) };
			sprites = new FallingSprite[8];
			// Even indexes get true for the first flag and indexes 0–3 get true for the second, so
			// the eight sprites cover each of the four flag pairs twice.
			for (int i = 0; i < sprites.length; ++i)
				sprites[i] = new FallingSprite(new Point(width, height), lotus, frames, i % 2 == 0, i < 4);
			draw();
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{
			this.visible = visible;
			draw();
		}

		@Override
		public void onTouchEvent(MotionEvent event)
		{
			Point p = new Point((int)event.getX(), (int)event.getY());
			for (FallingSprite sprite : sprites)
				sprite.onTouch(p, 20);
		}

		private void draw()
		{
			Canvas canvas = (holder == null) ? null : holder.lockCanvas();
			if (canvas != null)
			{
				canvas.drawColor(0xFF102040);
				for (FallingSprite sprite : sprites)
					sprite.draw(canvas);
				holder.unlockCanvasAndPost(canvas);
			}
			// Removing the pending drawer before posting keeps a single frame loop, even though
			// draw is also called from the surface and visibility callbacks. Once hidden, the loop
			// stops.
			handler.removeCallbacks(drawer);
			if (visible)
				handler.postDelayed(drawer, 40);
		}
	}
}

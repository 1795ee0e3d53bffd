/*
 * These Robolectric tests use native graphics so that pixels drawn into the shared 320×480 bitmap
 * can be read back. The first test drives an engine through its create, surface and visibility
 * callbacks with a holder that draws into that bitmap. It runs three seconds of frames, touches a
 * pixel of one colour, and after one 40 ms frame expects a pixel of another colour. The second
 * test steps lone sprites by hand and counts how often they return to their starting y.
 */
package torrador.LotusLWP;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LotusWallpaperTest
{
	private final Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);

	private int find(int colour)
	{
		// The scan is row-major, so index i maps to x = i % 320 and y = i / 320. For example, 650
		// maps to (10, 2). It returns the first match, or -1 if none.
		for (int i = 0; i < 320 * 480; ++i)
			if (bitmap.getPixel(i % 320, i / 320) == colour)
				return i;
		return -1;
	}

	@Test
	public void touchBloomsTheLotusUnderTheFinger()
	{
		var holder = new ShadowSurfaceView.FakeSurfaceHolder()
		{
			@Override
			public Canvas lockCanvas()
			{
				return new Canvas(bitmap);
			}
		};
		var engine = Robolectric.setupService(LotusWallpaper.class).onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, 0, 320, 480);
		engine.onVisibilityChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		int lotus = find(0xFFFF80C0);
		assertTrue(lotus >= 0);
		// The found index is turned back into x and y the same way.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, lotus % 320, lotus / 320, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		assertTrue(find(0xFFFFE000) >= 0);
	}

	@Test
	public void spritesWrapBackToTheEdgeTheyCameFrom()
	{
		Canvas canvas = new Canvas(bitmap);
		ShapeDrawable shape = new ShapeDrawable();
		shape.setIntrinsicWidth(40);
		shape.setIntrinsicHeight(30);
		for (boolean fromBottom : new boolean[] { false, true })
		{
			// This runs once for each fromBottom value, with no frames and the shape's 40×30 size.
			FallingSprite sprite = new FallingSprite(new Point(100, 200), shape, null, fromBottom, true);
			int start = sprite.position.y;
			int wraps = 0;
			for (int i = 0; i < 1000; ++i)
			{
				sprite.draw(canvas);
				if (sprite.position.y == start)
					++wraps;
			}
			// The sprite must come back to its starting y more than once in 1000 draws.
			assertTrue(wraps > 1);
		}
	}
}

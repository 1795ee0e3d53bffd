/*
 * Moves a sprite down the screen, or up when it starts below the bottom edge, and wraps it back to
 * the starting edge at a random x once it has fully left. A touch within reach starts a one-pass
 * frame animation, one frame per draw call; the sprite does not move while it plays, then restarts
 * off-screen.
 */
package torrador.LotusLWP;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.Random;

public class FallingSprite
{
	protected static Random random = new Random();

	protected Point position;
	protected Point screenSize;
	protected Point speed;
	
	private Drawable[] frames;
	protected Point size;
	private Drawable drawable;
	private double radius;
	private boolean animating;
	private int frameIndex;
	private Point touchPoint;
	private boolean fromBottom;

	FallingSprite(Point screenSize, Drawable drawable, Drawable [] frames, boolean fromBottom, boolean large)
	{
		this.screenSize = screenSize;
		this.drawable = drawable;
		this.fromBottom = fromBottom;

		
		this.frames = frames;

		animating =  false;
		size= new Point();
		position = new Point();
		// Math.abs is needed because the remainder of a negative nextInt() is negative; the result
		// lies in 0..screenSize.x-1.
		position.x = Math.abs(random.nextInt() % screenSize.x);

		speed = new Point();
		// The remainder keeps its sign, so the horizontal drift is -1, 0 or 1.
		speed.x = random.nextInt() % 2;

		if (large)
		{
			size.x = drawable.getIntrinsicWidth();
			size.y = drawable.getIntrinsicHeight();
			speed.y = Math.abs(random.nextInt() % 8) + 1;
		}
		else
		{
			size.x = (int)(drawable.getIntrinsicWidth()*0.75);
			size.y = (int)(drawable.getIntrinsicHeight()*0.75);
			speed.y = Math.abs(random.nextInt() % 2) + 1;
		}

		// Half the smaller side, using integer division: a 75x50 sprite gives 25.
		radius = ((size.x > size.y) ? size.y : size.x) / 2;
		
		// Starts one full height beyond the top or bottom edge, so it enters unseen.
		position.y = fromBottom ? screenSize.y + size.y : size.y*-1;

		// sprites starting at the bottom move upwards
		speed.y *= fromBottom ? -1 : 1;
	}

	public void draw(Canvas canvas)
	{
		if (animating)
		{
			frames[frameIndex].setBounds(position.x - size.x/2, position.y - size.y/2, position.x + size.x/2, position.y + size.y/2);
			frames[frameIndex].draw(canvas);
			++frameIndex;
			if (frameIndex >= frames.length)
			{
				animating = false;
				reset(screenSize);
			}
		}
		else
		{
			move();
			drawable.setBounds(position.x - size.x/2, position.y - size.y/2, position.x + size.x/2, position.y + size.y/2);
			drawable.draw(canvas);
		}
	}

	public void onTouch(Point p, int radius)
	{
		if (frames == null)
			return;
		
		touchPoint = p;
		double distanceSquared = ((position.x - touchPoint.x) *(position.x - touchPoint.x) + (position.y - touchPoint.y) *(position.y - touchPoint.y));
		// Squared distances are compared to skip the square root; it hits when the touch circle
		// and the sprite circle overlap.
		if ((radius + this.radius)*(radius + this.radius) > distanceSquared)
		{
			animating = true;
			frameIndex = 0;
		}
	}
	public void setImages(Drawable drawable, Drawable[] anims)
	{
		this.drawable = drawable;
		frames = anims;
	}
	protected void move()
	{
		position.x += speed.x;
		position.y += speed.y;

		if (fromBottom && position.y < size.y *-1)
		{
			position.y = screenSize.y + size.y;
		}
		else if (position.y > screenSize.y + size.y)
		{
			position.y = size.y*-1;
		}
		else
		{
			return;
		}
		// Only reached after a wrap, which picks a new column.
		position.x = Math.abs(random.nextInt() % screenSize.x);
	}
	protected void reset(Point screenSize)
	{
		this.screenSize = screenSize;
		position.y = fromBottom ? screenSize.y + size.y : size.y*-1;
		position.x = Math.abs(random.nextInt() % screenSize.x);
	}
}

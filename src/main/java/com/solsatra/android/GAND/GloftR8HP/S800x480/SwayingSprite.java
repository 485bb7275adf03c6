/*
 * A Mover drawn from one of three sprite sheets, which can bob up and down on a sine wave.
 * setFrame chooses the sheet, the animation and the position from a five-element array. tick
 * recomputes swayOffset from the frame time while swaying is on. draw applies translate, scale and
 * rotate, tints for alpha, draws frame 0 of the animation and restores the transform. setPosition
 * adds a vertical shift to y and getY removes it.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public class SwayingSprite extends Mover implements LookupTables, Resettable
{
	int[] buffer;
	
	private int spareCount;
	
	private boolean isSwaying;
	
	int swayOffset;
	
	SwayingSprite()
	{
		this.buffer = new int[4];
		this.spareCount = 0;
		this.scaleX = 100;
		this.scaleY = 100;
		this.rotation = 0;
		this.alpha = 255;
		this.x = 0;
		this.y = 0;
		this.swayOffset = 0;
		this.isSwaying = false;
	}
	
	@Override
	public final void tick()
	{
		if (this.isSwaying)
		{
			// Adding x puts sprites at different x positions out of step with each other.
			int extend = (Platform.getFrameTime() << 1) + this.x;
			
			this.swayOffset = (MathUtil.sin(extend % MathUtil.angleCount) * 10 / MathUtil.fixedOne);
		}
	}

	@Override
	public final int getY()
	{
		// Subtraction binds tighter than the shift, so 600 against 480 gives (120)>>1 = 60:
		// setPosition(0,100) stores y as 160, and getY gives back 100.
		return this.y - (GameState.screenHeight - ScreenMetrics.screenHeight >> 1);
	}
	
	@Override
	public void draw()
	{
		
		boolean buttonOn = GameState.buttonOn;
		// Fully transparent sprites are not drawn, and neither are sprites at x -640 or further
		// left.
		if (this.alpha == 0 || this.x <= -640)
			return;
		Viewport.setState(true, false);
		if (this.sheetIndex == 13 && this.typeId >= 3 && this.typeId <= 8)
		{
			
			// Sheet 13, types 3 to 8, are moved by xOffset only while drawing; the subtraction
			// below undoes it so x is unchanged afterwards.
			this.x += ScreenMetrics.xOffset;
		}
		Viewport.translate(this.x, this.y + this.swayOffset);
		Viewport.scale(this.scaleX / Platform.fontScaleBase, this.scaleY / Platform.fontScaleBase);
		Viewport.rotate(this.rotation);
		// Below 255, the colour sets the alpha used for the frame; it is reset afterwards so later
		// drawing is opaque.
		if (255 != this.alpha)
		{
			Viewport.setBlendMode(0);
			Viewport.setColor(255, 255, 255, this.alpha);
		}
		this.drawFrame();
		if (255 != this.alpha)
		{
			Viewport.setColor(255, 255, 255, 255);
		}
		Viewport.restoreTransform(3);
		if (this.sheetIndex == 13 && this.typeId >= 3 && this.typeId <= 8)
		{
			this.x -= ScreenMetrics.xOffset;
		}
	}
	
	@Override
	public void setPosition(int xPos, int yPos)
	{
		this.x = xPos;
		this.y = (GameState.screenHeight - ScreenMetrics.screenHeight >> 1) + yPos;
	}
	
	public void setFrame(int[] frameInfo)
	{
		// Reads frameInfo as [0] initParam, [1] x, [2] raw y with no shift, [3] a sheet selector
		// 0, 1 or 2 for sheets 12, 18 or 13, and [4] the animation id. Any other selector keeps
		// the previous sheet.
		this.hasEvent = true;
		this.state = 118;
		this.initParam = frameInfo[0];
		this.x = frameInfo[1];
		this.y = frameInfo[2];
		switch (frameInfo[3])
		{
		
		case 0:
			this.sheetIndex = 12;
			break;
		
		case 1:
			this.sheetIndex = 18;
			break;
		
		case 2:
			this.sheetIndex = 13;
			break;
		}
		this.typeId = frameInfo[4];
		boolean buttonOn = GameState.buttonOn;
		Sprite sprite = DrawUtil.sprites[this.sheetIndex];
		int x = sprite.getAnimFrame(this.typeId, 0);
		// Stores the rectangle of the animation's first frame in the four-int buffer.
		sprite.getFrameRect(this.buffer, x, 0, 0);
	}
	
	public void drawFrame()
	{
		Sprite d = DrawUtil.sprites[this.sheetIndex];
		d.drawFrame(d.getAnimFrame(this.typeId, 0), 0.0f, 0.0f);
	}
	
	public final void setSwaying(boolean swaying)
	{
		this.isSwaying = swaying;
		if (!this.isSwaying)
		{
			// Clearing the offset leaves the sprite at its resting y when swaying stops.
			this.swayOffset = 0;
		}
	}

	/** Scale in percent (100 is full size), rotation in degrees and alpha 0 to 255 of the drawing. */
	int scaleX;
	
	int scaleY;
	
	int rotation;
	
	int alpha;
}

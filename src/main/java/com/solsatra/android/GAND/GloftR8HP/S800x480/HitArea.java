/*
 * Keeps rectangle and four-point polygon hit regions in three groups of Vectors, tests points
 * against them and draws their outlines. The slotUsed table marks ids that are taken. allocSlot
 * claims an id and appends a rectangle to a group, getSlot reads one back by group and index, and
 * releaseAll empties every group and clears the id table. The highlight methods set state 3 or 0,
 * and draw maps the state to an outline colour. Both static arrays must exist before any call:
 * slots with three Vectors, and slotUsed with at least 550 entries, since releaseAll clears
 * indexes 0 to 549.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.util.Vector;

public final class HitArea implements LookupTables
{
	public static Vector slots[];
	public static byte slotUsed[];
	/**
	 * Takes values 0 to 3, and draw picks the outline colour from it; any other value draws with
	 * colour 0.
	 */
	int state;
	
	private int left;
	
	private int top;
	
	private int width;
	
	private int height;
	
	/**
	 * 0 means a rectangle built from left, top, width and height, and 1 means a quadrilateral
	 * whose corners are the four entries of polyX and polyY.
	 */
	private int shape;
	
	int keyCode;
	
	int spare;
	
	int id;
	
	private int polyX[];
	
	private int polyY[];
	
	public HitArea(int shape, int slotid, int xl, int yt, int xr, int yb, int keyCode, int state, int px[], int py[])
	{
		this.left = xl;
		this.top = yt;
		this.width = xr;
		this.height = yb;
		this.shape = shape;
		this.keyCode = keyCode;
		this.spare = 0;
		this.id = slotid;
		this.polyX = px;
		this.polyY = py;
	}
	
	public static HitArea getSlot(int slotGroup, int slotId)
	{
		// Gives null when the group is 3 or more, or when the index is past the end of that group.
		return (slotGroup < 3 && slotId < slots[slotGroup].size()) ? (HitArea) slots[slotGroup].elementAt(slotId) : null;
	}
	
	public static int allocSlot(int slotGroup, int slotId, int write_to_file, int x, int y, int width, int height, int keyCode, int x2[], int y2[])
	{
		// An id that is already marked returns -1, and no area is added.
		if (slotUsed[slotId] > 0)
		{
			return -1;
		}
		slotUsed[slotId] = 1;
		if (slotGroup >= 3)
		{
			return -1;
		}
		// Allocated areas are always rectangles in state 0 with no polygon, and the result is
		// their index in the group: the third area added to an empty group returns 2.
		HitArea f = new HitArea(0, slotId, x, y, width, height, keyCode, 0, null, null);
		slots[slotGroup].addElement(f);
		return slots[slotGroup].size() - 1;
	}
	
	public static void drawAll()
	{
		if (slots != null)
		{
			for (int g = 0; g < 3; g++)
			{
				for (int l = slots[g].size() - 1; l >= 0; l--)
				{
					getSlot(g, l).draw();
				}
			}
		}
	}
	
	public static void releaseAll()
	{
		if (slots != null)
		{
			int g = 2;
			while (g >= 0)
			{
				// Removes each area from the front of its group and unmarks its id, then the loop
				// below resets every entry of the table.
				while (slots[g].size() > 0)
				{
					int l = slots[g].size();
					if (l > 0)
					{
						if (l > 0)
						{
							slotUsed[getSlot(g, 0).id] = 0;
							slots[g].removeElementAt(0);
						}
					}
				}
				g--;
			}
			for (int x = 0; x < 550; x++)
			{
				slotUsed[x] = 0;
			}
		}
	}
	
	public static int allocDefaultSlot()
	{
		// Makes a full-screen rectangle inset by one pixel and gives it the id 549, the last index
		// that releaseAll clears. With screenWidth 800, x is 1 and width is 798.
		return allocSlot(0, 549, 0, 1, 1, GameState.screenWidth - 2, GameState.screenHeight - 2, 53, null, null);
	}
	
	public static void highlightAll()
	{
		for (int g = 0; g < 3; g++)
		{
			for (int l = slots[g].size() - 1; l >= 0; l--)
			{
				getSlot(g, l).state = 3;
			}
		}
	}
	
	public static void unhighlightAll()
	{
		for (int g = 0; g < 3; g++)
		{
			for (int l = slots[g].size() - 1; l >= 0; l--)
			{
				getSlot(g, l).state = 0;
			}
		}
	}
	
	public static void setHighlight(int slot, boolean highlight)
	{
		// The labelled break leaves both loops at the first area whose id matches; if no area
		// matches, nothing changes.
		loop:		for (int g = 0; g < 3; g++)
		{
			for (int l = slots[g].size() - 1; l >= 0; l--)
			{
				HitArea h = getSlot(g, l);
				if (h.id == slot)
				{
					h.state = !highlight ? 0 : 3;
					break loop;
				}
			}
		}
	}
	
	public final boolean contains(int x, int y)
	{
		if (this.shape == 0)
		{
			// Both edges count as inside, so left 0 with width 10 accepts x from 0 to 10, which is
			// eleven columns.
			if (x >= this.left && x <= this.left + this.width && y >= this.top && y <= this.top + this.height)
				return true;
		}
		else if (this.shape == 1)
		{
			// even-odd ray casting over the four polygon edges
			boolean t = false;
			int i = 0;
			// j trails i, so the edges are tested as the pairs (3,0), (0,1), (1,2) and (2,3).
			for (int j = 3; i < 4; j = i++)
			{
				// The edge only counts if it crosses the horizontal line at y, which also means
				// the two polyY values differ and the divisor below is not zero.
				if ((this.polyY[i] > y) != (this.polyY[j] > y))
				{
					// This is the x where the edge meets that line, in integer arithmetic that
					// truncates toward zero.
					int rhs = (this.polyX[j] - this.polyX[i]) * (y - this.polyY[i]) / (this.polyY[j] - this.polyY[i]) + this.polyX[i];
					if (x < rhs)
					{
						t = !t;
					}
				}
			}
			return t;
		}
		return false;
	}
	
	public final void setBounds(int x, int y, int width, int height, int px[], int py[])
	{
		this.left = x;
		this.top = y;
		this.width = width;
		this.height = height;
		this.polyX = px;
		this.polyY = py;
	}
	
	public final void draw()
	{
		int color = 0;
		switch (this.state)
		{
		case 0:
			color = 65280;
			break;
		
		case 1:
			color = 16711680;
			break;
		
		case 2:
			color = 255;
			break;
		
		case 3:
			color = 8355711;
			break;
		}
		Viewport.setColor(color);
		if (1 == this.shape)
		{
			Viewport.drawLine(this.polyX[0], this.polyY[0], this.polyX[1], this.polyY[1]);
			Viewport.drawLine(this.polyX[1], this.polyY[1], this.polyX[2], this.polyY[2]);
			Viewport.drawLine(this.polyX[2], this.polyY[2], this.polyX[3], this.polyY[3]);
			Viewport.drawLine(this.polyX[3], this.polyY[3], this.polyX[0], this.polyY[0]);
			if (GameState.fonts != null && GameState.fonts[0] != null)
			{
				// The id is written one pixel inside the first corner, and only once a font is
				// loaded.
				DrawUtil.drawTextCore(new StringBuffer().append(this.id).toString(), this.polyX[0] + 1, this.polyY[0] + 1, 0, 5, 20);
			}
		}
		else
		{
			Viewport.drawRect(this.left, this.top, this.width, this.height);
			if (GameState.fonts != null && GameState.fonts[0] != null)
			{
				DrawUtil.drawTextCore(new StringBuffer().append(this.id).toString(), this.left + 1, this.top + 1, 0, 5, 20);
			}
		}
	}
	
}

package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * The match's draw scale and its debug overlay: the marks that Mover draws over the units and the
 * ball while GameState.debugDraw is on, in plain lines and numbers in the debug font
 * (GameState.textBoxes[0]).
 */
public final class Overlay
{
    /** The scale, in percent, that the pitch's sprites and shadows are drawn at. */
    public static int drawScale = 100;

    /** Anchors of the debug numbers: top left, and centred above a point. */
    private static final int TOP_LEFT = 0x14;
    private static final int ABOVE = 0x21;

    private Overlay()
    {
    }

    /** Writes the focus's view-space position and velocity at the top left of the display. */
    public static void drawDebug()
    {
        Mover focus = Mover.focus;
        GameState.textBoxes[0].drawString(new StringBuffer().append(focus.screenX).append(' ').append(focus.screenY)
                .append(' ').append(focus.screenZ).append("  ").append(focus.velX).append(' ').append(focus.velY)
                .append(' ').append(focus.velZ).toString(), 4F, 4F, TOP_LEFT);
    }

    /** Frames a unit's place in its side's colour and writes its slot and action above it. */
    public static void drawUnitDebug(Unit unit)
    {
        float[] p = Camera.getViewCamera().project(unit.screenX, unit.screenY, unit.screenZ);
        int x = (int) p[0];
        int y = (int) p[1];
        Viewport.setColor(unit.team.side == 0 ? 0xFF4080FF : 0xFFFF5040);
        Viewport.drawRect(x - 8, y - 24, 16, 24);
        GameState.textBoxes[0].drawString(new StringBuffer().append(unit.slot).append(' ').append(unit.actionId)
                .toString(), x, y - 24, ABOVE);
    }

    /** Marks the ball with a cross and a line down to the point on the ground beneath it. */
    public static void drawBallDebug(Mover ball)
    {
        Camera camera = Camera.getViewCamera();
        float[] p = camera.project(ball.screenX, ball.screenY, ball.screenZ);
        float[] ground = camera.project(ball.screenX, ball.screenY, 0F);
        int x = (int) p[0];
        int y = (int) p[1];
        Viewport.setColor(0xFFFFFF00);
        Viewport.drawLine(x - 4, y, x + 4, y);
        Viewport.drawLine(x, y - 4, x, y + 4);
        Viewport.drawLine(x, y, (int) ground[0], (int) ground[1]);
    }

    /** Lays a light veil over what lies inside the clip, so that the clipped area shows. */
    public static void show()
    {
        Viewport.setColor(0x40FFFFFF);
        Viewport.fillRect(Viewport.getClipX(), Viewport.getClipY(), Viewport.getClipWidth(), Viewport.getClipHeight());
    }
}

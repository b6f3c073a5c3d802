/*
 * Draws the simulation on an AWT canvas and forwards mouse input to Shoals. In onscreen mode
 * update passes the screen graphics straight to Drawing.paintFrame. In offscreen mode update only
 * copies bufferImage to the screen. Every update reads the canvas size and rebuilds the buffer and
 * world grid when the size has changed.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.ImageObserver;

public class Display extends Canvas implements MouseListener, MouseMotionListener {

	public static Image bufferImage;
	public static Graphics bufferGraphics;
	public static ImageObserver observer;
	public static int modifiers;

	public static int offsetX = 4;
	public static int offsetY = 4;
	public static int bufferWidth;
	public static int bufferHeight;

	public static Dimension size;
	public static int width;
	public static int height;
	public static int viewWidth = 444;
	public static int viewHeight = 444;
	public static int lastWidth = -1;
	public static int lastHeight = -1;
	public static int lastMouseX;
	public static int lastMouseY;

	public Display(Shoals parent) {

		this.addMouseMotionListener(this);
		this.addMouseListener(this);
	}

	public final void rebuildBuffer() {
		if (viewWidth < 1)
			viewWidth = 511;
		if (viewHeight < 1)
			viewHeight = 511;

		bufferWidth = viewWidth;
		bufferHeight = viewHeight;
		bufferImage = createImage(bufferWidth, bufferHeight);

		createGraphics();

		Shoals.world.rebuildGrid();

		Drawing.needsRedraw = true;
	}

	public final static void createGraphics() {
		if (bufferImage != null) {
			bufferGraphics = bufferImage.getGraphics();
		}
	}

	public final void update(Graphics g) {
		observer = this;

		if (!Drawing.offscreenMode) {
			// Onscreen, the screen graphics takes the place of the buffer, so anything drawn
			// through bufferGraphics goes straight to the screen.
			bufferGraphics = g;
			Drawing.paintFrame(g);

			if (Shoals.postPaintMode != 0)
				Shoals.postPaint();
		}

		size = getSize();
		width = size.width;
		height = size.height;
		viewWidth = width;
		viewHeight = height;

		// lastWidth and lastHeight start at -1, so the first update always rebuilds the buffer.
		if (viewWidth != lastWidth || viewHeight != lastHeight) {
			lastWidth = viewWidth;
			lastHeight = viewHeight;

			rebuildBuffer();
		}

		offsetX = 0;
		offsetY = 0;

		// copy the offscreen buffer to the screen
		if (Drawing.offscreenMode && ((Drawing.tick & Shoals.frameMask) == 0 || Shoals.paused)) {
			// Reached offscreen only when paused or when tick & frameMask is 0, e.g. with
			// frameMask 3 only when tick is a multiple of 4; createImage returns null while the
			// canvas is not displayable.
			if (bufferImage != null)
				g.drawImage(bufferImage, offsetX, offsetY, this);
		}

	}

	public final void paint(Graphics g) {

		if (!Drawing.offscreenMode) {
			Drawing.needsRedraw = true;
			// A countdown of 1 makes paintFrame draw the background on this frame and the next.
			Drawing.redrawCountdown = 1;
		}
		update(g);
	}

	public final void mouseReleased(MouseEvent e) {

		Shoals.mouseDown = false;
		// Event codes are 1 click, 2 drag, 3 enter, 4 release and 5 press; coordinates are
		// multiplied by 256, so x 10 is sent as 2560.
		Shoals.handleMouse(4, e.getX() << 8, e.getY() << 8);
	}
	public final void mousePressed(MouseEvent e) {

		modifiers = e.getModifiers();
		Shoals.mouseDown = true;
		Shoals.handleMouse(5, e.getX() << 8, e.getY() << 8);
	}
	public final void mouseDragged(MouseEvent e) {

		modifiers = e.getModifiers();

		lastMouseX = e.getX() << 8;
		lastMouseY = e.getY() << 8;
		Shoals.handleMouse(2, e.getX() << 8, e.getY() << 8);
	}
	public final void mouseClicked(MouseEvent e) {

		modifiers = e.getModifiers();

		Shoals.handleMouse(1, e.getX() << 8, e.getY() << 8);
	}
	public final void mouseEntered(MouseEvent e) {
		Shoals.handleMouse(3, e.getX() << 8, e.getY() << 8);
	}
	public final void mouseExited(MouseEvent e) {
	}
	public final void mouseMoved(MouseEvent e) {
		Shoals.mouseDown = false;

		lastMouseX = e.getX() << 8;
		lastMouseY = e.getY() << 8;
	}

}

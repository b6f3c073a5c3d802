import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

/**
 * The program's panel: the display in the centre, the settings every other class reads, and the
 * animation thread. The world is static scratch, so the thread's tick and the AWT handlers hold the
 * lock Shoals.class while they run.
 */
public class Shoals extends Panel implements Runnable {

	public static Config world;
	public static Config parseTarget;

	public static int drawMode = 0;
	public static int extraSteps = 0;
	public static int level = 0;
	public static int postPaintMode = 1;
	public static int frameMask = 0;

	public static boolean paused = false;
	public static boolean linksActive = true;
	public static boolean collisionsOn = true;
	public static boolean passiveMode = false;
	public static boolean bruteForce = false;
	public static boolean gridDisabled = false;
	public static boolean bounded = true;
	public static boolean showParticles = true;
	public static boolean particlesEnabled = true;
	public static boolean streaks = true;
	public static boolean simpleSprites = false;
	public static boolean lineBreaks = true;
	public static boolean mouseDown = false;

	// the file that Save, Load and Merge use, relative to the working directory
	public static String fileName = "shoals.txt";

	// the last mouse point of a press or drag, in fixed point
	public static int lastX, lastY;

	public static int viewWidth = 1000;
	public static int viewHeight = 900;

	public Display display;
	public Thread thread;

	public void init() {
		setLayout(new BorderLayout());

		display = new Display(this);
		display.setBackground(Color.black);
		display.setPreferredSize(new Dimension(viewWidth, viewHeight));
		add("Center", display);

		// The first frame is simulated before Display.update reads its size, and the levels need
		// this room.
		Display.width = Display.viewWidth = viewWidth;
		Display.height = Display.viewHeight = viewHeight;

		Drawing.initWorld(viewWidth, viewHeight);
		parseTarget = world;
		Drawing.reloadShoals();
	}

	public void start() {
		thread = new Thread(this);
		thread.start();
	}

	public void run() {
		while (thread == Thread.currentThread()) {
			synchronized (Shoals.class) {
				Drawing.tickOffscreen();
			}
			display.repaint();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * x and y are in fixed point (pixel << 8). A press (5) selects the bead under the mouse, or else
	 * the link, adding to the selection while Shift is held; a drag (2) moves the selected beads by
	 * the mouse's step. Other types do nothing.
	 */
	public static void handleMouse(int type, int x, int y) {
		synchronized (Shoals.class) {
			if (type == 5) {
				Bead bead = world.pickEntity(x, y);
				if ((Display.modifiers & InputEvent.SHIFT_MASK) == 0) {
					world.unflagEntities();
					world.links.unselectAll();
				}
				if (bead != null) {
					bead.flags |= 0x80000;
				} else {
					Link link = world.links.linkAt(x, y);
					if (link != null)
						link.flags |= 32 << 20;
				}
				lastX = x;
				lastY = y;
			} else if (type == 2) {
				world.moveFlaggedEntities(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
			}
		}
	}

	// after a parse into the main world: the grid must not keep the beads of the world before
	public static void onLoaded() {
		world.rebuildGrid();
	}

	// before a selected bead is deleted
	public static void onRemove(Bead bead) {
		CreatureManager.removeCreatureOf(bead);
	}

	// after an onscreen frame
	public static void postPaint() {
		Toolkit.getDefaultToolkit().sync();
	}
}

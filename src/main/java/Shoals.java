import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.net.MalformedURLException;

/**
 * The program's panel: the display in the centre, the controls below it, the settings every other
 * class reads, and the animation thread. The world is static scratch, so the thread's tick and the
 * AWT handlers hold the lock Shoals.class while they run.
 */
public class Shoals extends Panel implements Runnable, ItemListener, ActionListener {

	/**
	 * tests and handlers read this after init; it is null before then
	 */
	public static Config world;
	/**
	 * init points this at world after initWorld, before the level is loaded
	 */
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
	public Panel controls;
	public Thread thread;

	public ChoiceList levels, drawModes, types, sizes, statuses, linkColours, linkLengths,
		linkStrengths, jointSizes, headSizes, creatureSizes, beadCounts, creatureCounts;

	public void init() {
		setLayout(new BorderLayout());

		display = new Display(this);
		display.setBackground(Color.black);
		display.setPreferredSize(new Dimension(viewWidth, viewHeight));
		add("Center", display);

		// zero rows means as many rows as the widgets need, ten to a row
		controls = new Panel(new GridLayout(0, 10));
		levels = addChoice(null, new String[] {"Level 1", "Level 2", "Level 3", "Level 4", "Level 5"},
			new int[] {0, 1, 2, 3, 4});
		drawModes = addChoice(null, new String[] {"textured", "filled", "filled 2", "outline",
			"outline 2", "mixed", "squares", "mixed filled", "filled squares"},
			new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8});
		addCheckbox("Paused", paused);
		addCheckbox("Collisions", collisionsOn);
		addCheckbox("Links", linksActive);
		addCheckbox("All pairs", bruteForce);
		addCheckbox("Particles", showParticles);
		addCheckbox("Passive", passiveMode);
		addCheckbox("Offscreen", Drawing.offscreenMode);
		// the code becomes the selected beads' kind; the tests read 63 for a joint and 511 for a
		// head
		types = addChoice("Type", new String[] {"Head", "Joint", "Joint 2", "Hidden"},
			new int[] {511, 63, 507, 0});
		sizes = addChoice("Size", null, new int[] {10, 20, 30, 40, 60});
		// each code is a flag bit; choosing the same status again clears it, as the tests show
		statuses = addChoice("Status", new String[] {"Hold", "Spawner", "Burst", "Drag", "Attract",
			"Repel", "Infect", "Immune", "Pointer", "Round", "Hollow"},
			new int[] {0x40000, 0x10000, 0x8000, 0x10000000, 0x20000000, 0x8000000, 0x200000,
				0x800000, 0x40000000, 0x4000000, 0x2000000});
		addButton("Delete");
		addButton("Unselect");
		linkColours = addChoice("Link colour", new String[] {"508", "504", "159", "79", "511", "hidden"},
			new int[] {508, 504, 159, 79, 511, 0});
		linkLengths = addChoice("Link length", null, new int[] {10, 20, 30, 40, 60});
		linkStrengths = addChoice("Link strength", null, new int[] {0, 80, 160, 320});
		jointSizes = addChoice("Joint size", null, new int[] {10, 20, 30, 40});
		headSizes = addChoice("Head size", null, new int[] {20, 30, 40, 50});
		creatureSizes = addChoice("Creature size", null, new int[] {30, 40, 50, 60, 70, 80});
		beadCounts = addChoice("Beads", null, new int[] {0, 100, 200, 400, 600});
		creatureCounts = addChoice("Creatures", null, new int[] {0, 1, 2, 4});
		addButton("Clone");
		addButton("Add");
		addButton("Clear");
		addButton("Reset");
		addButton("Save");
		addButton("Load");
		addButton("Merge");
		add("South", controls);

		// The first frame is simulated before Display.update reads its size, and the levels need
		// this room.
		Display.width = Display.viewWidth = viewWidth;
		Display.height = Display.viewHeight = viewHeight;

		// file names are read relative to the working directory
		try {
			ShoalsParser.base = new File(System.getProperty("user.dir")).toURI().toURL();
		} catch (MalformedURLException e) {
			System.out.println(e);
		}

		// parseTarget copies whatever reference world holds now, so it is set after initWorld and
		// before the level loads
		Drawing.initWorld(viewWidth, viewHeight);
		parseTarget = world;
		Drawing.reloadShoals();
	}

	public void start() {
		thread = new Thread(this);
		thread.start();
	}

	public void run() {
		// Setting thread to null or to another thread ends this loop after its current pass; a
		// second start() leaves the old thread to exit.
		while (thread == Thread.currentThread()) {
			synchronized (Shoals.class) {
				Drawing.tickOffscreen();
			}
			// repaint only asks AWT for a paint, so it stays outside the lock
			display.repaint();
			try {
				// 20 ms between ticks caps the run near 50 ticks a second, plus the tick's own
				// time
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	// a choice of the controls; where a header is named it comes first, with code -1
	public ChoiceList addChoice(String header, String[] labels, int[] codes) {
		ChoiceList list = new ChoiceList(this);
		// no real entry may use -1, since choose ignores that code
		if (header != null)
			list.addEntry(header, -1);
		for (int i = 0; i < codes.length; i++)
			list.addEntry(labels == null ? Integer.toString(codes[i]) : labels[i], codes[i]);
		controls.add(list.choice);
		return list;
	}

	public void addCheckbox(String label, boolean state) {
		Checkbox checkbox = new Checkbox(label, state);
		checkbox.addItemListener(this);
		controls.add(checkbox);
	}

	public void addButton(String label) {
		Button button = new Button(label);
		button.addActionListener(this);
		controls.add(button);
	}

	public void itemStateChanged(ItemEvent e) {
		synchronized (Shoals.class) {
			// checkboxes are told apart by label, so a label changed in init must also change in
			// setOption
			if (e.getSource() instanceof Checkbox)
				setOption(((Checkbox) e.getSource()).getLabel(), e.getStateChange() == ItemEvent.SELECTED);
			else
				choose(e.getSource(), (String) e.getItem());
			Drawing.needsRedraw = true;
		}
	}

	public void setOption(String label, boolean on) {
		switch (label) {
			case "Paused":
				paused = on;
				break;
			case "Collisions":
				collisionsOn = on;
				break;
			case "Links":
				linksActive = on;
				break;
			case "All pairs":
				bruteForce = on;
				break;
			case "Particles":
				// one checkbox switches all three particle settings together
				showParticles = particlesEnabled = streaks = on;
				break;
			case "Passive":
				passiveMode = on;
				// passive mode is applied by reloading the level
				Drawing.reloadShoals();
				break;
			case "Offscreen":
				Drawing.offscreenMode = on;
				// onscreen frames leave bufferGraphics on the screen's graphics
				Display.createGraphics();
				break;
		}
	}

	public void choose(Object choice, String label) {
		if (choice == levels.choice) {
			level = levels.codeFor(label);
			Drawing.reloadShoals();
		} else if (choice == drawModes.choice) {
			drawMode = drawModes.codeFor(label);
		} else {
			ChoiceList[] lists = {types, sizes, statuses, linkColours, linkLengths, linkStrengths,
				jointSizes, headSizes, creatureSizes, beadCounts, creatureCounts};
			for (int i = 0; i < lists.length; i++) {
				if (lists[i].choice == choice) {
					int code = lists[i].codeFor(label);
					// the header's -1 applies nothing
					if (code != -1)
						apply(lists[i], code);
					// the header again, so the same entry can be applied to the next selection
					lists[i].choice.select(0);
				}
			}
		}
	}

	public void apply(ChoiceList list, int code) {
		if (list == types) {
			world.setFlaggedType(code);
		} else if (list == sizes) {
			// Codes above 127 would wrap in the byte cast; the largest used here is 80.
			world.setFlaggedRadius((byte) code);
		} else if (list == statuses) {
			// a toggle of the code's bit on each selected bead: Hold twice leaves it clear
			world.maskFlaggedFlags(-1, code);
		} else if (list == linkColours) {
			world.links.setSelectedAlpha(code);
		} else if (list == linkLengths) {
			world.links.setSelectedLength(code);
		} else if (list == linkStrengths) {
			world.links.setSelectedStrength(code);
		} else if (list == jointSizes) {
			world.setSmallRadius((byte) code);
		} else if (list == headSizes) {
			world.setLargeRadius((byte) code);
		} else if (list == creatureSizes) {
			world.setCreatureRadius((byte) code);
		} else if (list == beadCounts) {
			// the target is set first, then the world grows or shrinks to it
			Config.targetEntityCount = code;
			world.matchEntityCount();
		} else if (list == creatureCounts) {
			Config.targetCreatureCount = code;
			world.matchCreatureCount();
		}
	}

	public void actionPerformed(ActionEvent e) {
		synchronized (Shoals.class) {
			// buttons are told apart by their action command, which is their label
			switch (e.getActionCommand()) {
				case "Delete":
					// the beads go first, then the selected links
					world.removeFlaggedEntities();
					world.links.removeSelected();
					break;
				case "Unselect":
					unselect();
					break;
				case "Clone":
					cloneSelected();
					break;
				case "Add":
					// the tests show this adds another copy of the level, e.g. 3 * 48 + 4 beads
					// become 4 * 48 + 4
					world.drawLevelBackground();
					break;
				case "Clear":
					Drawing.resetWorld();
					// the grid must drop the old beads
					world.rebuildGrid();
					break;
				case "Reset":
					Drawing.resetAll();
					break;
				case "Save":
					LevelExporter.exportFile(fileName);
					break;
				case "Load":
					ShoalsParser.reloadFile(fileName);
					break;
				case "Merge":
					ShoalsParser.loadFile(fileName);
					break;
			}
			Drawing.needsRedraw = true;
		}
	}

	/**
	 * The first selected bead gets a private world where its creature grows again; when the bead
	 * bursts, that world joins the main one.
	 */
	public static void cloneSelected() {
		Bead bead = world.findFlaggedEntity();
		// Nothing happens with no selected bead or when every slot of WorldManager.worlds is
		// taken.
		if (bead == null || WorldManager.worldCount >= WorldManager.worlds.length)
			return;
		Config privateWorld = new Config();
		privateWorld.resetTo(bead);
		// the private world shares the main world's creature array
		privateWorld.creatures = world.creatures;
		// worldCount counts the filled slots from 0 and was checked against the array's length
		// above
		WorldManager.worlds[WorldManager.worldCount++] = privateWorld;
		CreatureManager.cloneCreature(bead.creature, privateWorld);
		bead.flags |= 0x20000;
	}

	public static void unselect() {
		world.unflagEntities();
		world.links.unselectAll();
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
				// without Shift a press first drops the old selection, so a press on empty space
				// clears it
				if ((Display.modifiers & InputEvent.SHIFT_MASK) == 0)
					unselect();
				if (bead != null) {
					// the selection bit that flaggedCount and the choice lists act on
					bead.flags |= 0x80000;
				} else {
					Link link = world.links.linkAt(x, y);
					if (link != null)
						link.flags |= 32 << 20;
				}
				// The press point starts the drag, so a drag to x + (10 << 8) moves the beads by
				// 10 pixels.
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
		// sync flushes the window system's drawing queue so the frame shows at once
		Toolkit.getDefaultToolkit().sync();
	}
}

/*
 * Holds static drawing state and runs one frame in either mode. initWorld builds the palette and
 * empty stores for the world, particles, streaks, creatures and worlds, and the reset methods
 * rebuild parts of them. In onscreen mode paintFrame draws the background and level bar, then
 * tickOnscreen advances the world. In offscreen mode tickOffscreen renders into Display's buffer.
 */
import java.awt.Color;
import java.awt.Graphics;

public class Drawing {

	public static int redrawCountdown;
	public static int step = 1;
	public static int tick;
	public static boolean needsRedraw = true;
	public static boolean offscreenMode = false;

	public static Graphics graphics;

	public static int colourIndex;
	public static int lastColour;
	public static final Color blackColour = Color.black;
	public static Color[] palette;

	public static void initWorld(int h, int v) {

		// Index bits 0-2 give red, 3-5 green and 6-8 blue, each from 0 to 224 in steps of 32; for
		// example 0x1C7 gives (224, 0, 224).
		palette = new Color[512];
		for (int i = 0; i < 512; i++)
			palette[i] =
				new Color(
					(i & 7) * 32,
					(i & 0x38) * 4,
					(i & 0x01c0) / 2);

		// init shoal
		Shoals.world = new Config(0);

		// init particle system
		ParticleSystem.pool = new Particle[ParticleSystem.capacity];

		StreakPool.streaks = new Streak[StreakPool.cap];

		CreatureManager.capacity = 1;
		CreatureManager.count = 0;
		CreatureManager.creatures = new Creature[CreatureManager.capacity];

		WorldManager.worlds = new Config[WorldManager.initialCapacity];
		WorldManager.worldCount = 0;
	}

	public static void resetWorld() {

		CreatureManager.capacity = 1;
		CreatureManager.count = 0;
		CreatureManager.creatures = new Creature[CreatureManager.capacity];

		Shoals.world.reset();

		WorldManager.worlds = new Config[WorldManager.initialCapacity];
		WorldManager.worldCount = 0;
		TexturePanel.initTables();
	}

	public static void reloadShoals() {

		Shoals.world.initLevel();
		TexturePanel.initTables();

	}

	public static void resetAll() {
		WorldManager.resetWorlds();
		CreatureManager.capacity = 1;
		CreatureManager.count = 0;
		CreatureManager.creatures = new Creature[CreatureManager.capacity];

		Shoals.world.reset();

		// The creature store is emptied again after Shoals.world.reset(), so the reload starts
		// with none registered.
		CreatureManager.capacity = 1;
		CreatureManager.count = 0;
		CreatureManager.creatures = new Creature[CreatureManager.capacity];

		Config.targetEntityCount = 0;
		Config.targetCreatureCount = 0;
		Shoals.world.resetWorld();
		Shoals.world.initLevel();
	}

	//always offscreen
	public final static void tickOffscreen() {
		if (offscreenMode) {

			graphics = Display.bufferGraphics;
			Shoals.world.updateFrame();
			WorldManager.renderWorlds();
			ParticleSystem.drawParticles();
			StreakPool.drawAll();

			if (!Shoals.paused)
				tick += step;
		}
	}

	//always onscreen
	public final static void tickOnscreen() {

		if (!offscreenMode) {

			// While paused, tick holds and particles and streaks are not drawn, but the world step
			// and world updates below still run.
			if (!Shoals.paused) {
				tick += step;
				ParticleSystem.drawParticles();
				StreakPool.drawAll();
			}

			Shoals.world.simulateStep();
			WorldManager.updateWorlds();
		}

	}

	public static void applyColour() {
		// lastColour caches the index last sent to setColor, so an unchanged colour costs no call.
		if (colourIndex != lastColour)
			setColour();
	}

	public static void setColour() {
		graphics.setColor(palette[colourIndex]);
		lastColour = colourIndex;
	}

	public static int barTop;

	public final static void paintFrame(Graphics g) {

		graphics = g;
		// A new graphics, and the colours set directly below, leave the cached colour unknown.
		lastColour = -1;

		if (needsRedraw) {
			graphics.clearRect(0, 0, 9999, 9999);
			graphics.setColor(Color.cyan);

			// The green bar drops as Shoals.level rises: with viewHeight 1050 and level 0 it sits
			// at y 52.
			barTop = (Display.viewHeight * (Shoals.level + 50)) / 1050 + 2;
			// The cyan box starts at 3/8 of the view width and is a quarter as wide, e.g. x 375
			// and 250 wide on a 1000-pixel view.
			graphics.drawRect(
				(3 * Display.viewWidth) >> 3,
				barTop + 4,
				Display.viewWidth >> 2,
				Display.viewHeight - 1 - barTop);

			graphics.setColor(Color.green);
			graphics.drawRect(0, barTop, Display.viewWidth - 1, 4);

			// keep redrawing until the countdown runs out
			if (redrawCountdown > 0) {
				redrawCountdown--;
			} else {
				// With a countdown of 1 the background is drawn on two frames: this one drops it
				// to 0 and the next clears needsRedraw.
				needsRedraw = false;
			}
		}

		tickOnscreen();

	}

	public final static void setBlack() {
		if (lastColour != 0) {
			colourIndex = 0;
			setColour();
		}
	}

	/**
	 * Index 7 has only the red bits set, so it maps to (224, 0, 0).
	 */
	public final static void setHighlight() {
		if (lastColour != 7) {
			colourIndex = 7;
			setColour();
		}
	}
}

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import org.junit.Before;

/**
 * Starts the program's panel on level 1 before each test, as ShoalsFrame does, and draws frames on
 * an image. The world is static, so the settings that tests change are put back first.
 */
public abstract class WorldTest {

	protected Shoals shoals;
	/**
	 * the same 1000 x 900 as the panel's view
	 */
	protected BufferedImage image = new BufferedImage(1000, 900, BufferedImage.TYPE_INT_RGB);
	protected Graphics graphics = image.getGraphics();

	@Before
	public void startWorld() {
		// statics outlive each test, and init reads them, so they are put back before it
		Shoals.level = 0;
		Shoals.drawMode = 0;
		Shoals.paused = false;
		Shoals.linksActive = true;
		Shoals.collisionsOn = true;
		Shoals.passiveMode = false;
		Shoals.bruteForce = false;
		Shoals.showParticles = Shoals.particlesEnabled = Shoals.streaks = true;
		Drawing.offscreenMode = false;
		Display.modifiers = 0;
		Display.lastMouseX = Display.lastMouseY = 0;
		ParticleSystem.count = 0;
		StreakPool.numStreaks = 0;
		// level 1's own targets: 600 beads and one creature
		Config.targetEntityCount = 600;
		Config.targetCreatureCount = 1;

		shoals = new Shoals();
		shoals.init();
	}

	protected void frames(int count) {
		for (int i = 0; i < count; i++)
			Drawing.paintFrame(graphics);
	}

	protected int flaggedCount() {
		int count = 0;
		for (int i = 0; i < Shoals.world.entityCount; i++)
			if ((Shoals.world.entities[i].flags & 0x80000) != 0)
				count++;
		return count;
	}

	// the checkbox or button of the controls with this label
	protected Component widget(String label) {
		for (Component c : shoals.controls.getComponents()) {
			if (c instanceof Checkbox && ((Checkbox) c).getLabel().equals(label))
				return c;
			if (c instanceof Button && ((Button) c).getLabel().equals(label))
				return c;
		}
		throw new AssertionError("no widget " + label);
	}

	protected void press(String label) {
		Button button = (Button) widget(label);
		// Button's action command defaults to its label, which actionPerformed switches on
		shoals.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
	}
}

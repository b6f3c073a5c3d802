/**
 * Holds a simulation world made of a pool of beads, an array of creature balls and a link pool,
 * and runs each frame's erase, update, draw, motion and collision passes over them. Beads live in
 * entities[0..entityCount). Adding a bead reuses a pooled bead left past entityCount or creates
 * one, and removing one swaps it with the last live bead. Collisions either test every pair or use
 * Grid cells, visiting a bead's own cell and four neighbours so each nearby pair meets once. A
 * touching pair may also rewire links in applyLinkRules. Most working values are static fields
 * shared by all methods, including the counters index, innerIndex and loopIndex, so a nested call
 * that uses one changes it for its caller.
 */
public class Config {
  /**
   * The link pool. It is created in initStorage and emptied by resetTo, so initStorage must run
   * before the first resetTo.
   */
  public LinkPool links;
  /**
   * Only resetTo writes this; both constructors leave it null.
   */
  public Bead owner;
  /**
   * Slots below entityCount hold live beads. Slots at or above it may still hold beads from
   * earlier removals, which the add methods reuse instead of allocating.
   */
  public Bead[] entities;
  public int entityCount = 0;
  /**
   * Kept equal to entities.length; growEntityPool raises it by growthStep when the pool is full.
   */
  public int entityCapacity = 1;
  /**
   * One generator shared by all instances, used for bead seeds, spawn positions and the jitter in
   * quantizedAngle.
   */
  public static Hortensius32Fast random = new Hortensius32Fast();
  /**
   * Coordinates and velocities are fixed-point with this many fractional bits, so one pixel is 1
   * << 8 = 256 units; for example 200 << fixedShift is 51200.
   */
  public static int fixedShift = 8;
  /**
   * Scratch array used only inside growEntityPool while the pool is copied.
   */
  public static Bead[] grownEntities;
  /**
   * Working values for collidePair, the hit tests and the grid passes. They are static, so any
   * call overwrites what an earlier call left there.
   */
  public static int forceX, forceY;
  public static int distSq, radiusSq;
  public static Bead current, other;
  public static int index, innerIndex;
  public static int deltaX, deltaY, absDeltaX, absDeltaY;
  public static int linkCountA, linkCountB, swapCount;
  public static int sumRadius, scaledRadius;
  public static int approachSpeed;
  /**
   * Added in fixed-point units to every overlap push in collidePair. initLevel sets 1280, which
   * equals 5 radius units after the << 8 there.
   */
  public static int slack = 0;
  /**
   * Cap on a single overlap push.
   */
  public static int maxOverlap = 1 << 24;
  /**
   * Counter for the per-bead erase, update and draw loops, kept apart from index, which the
   * collision, grid and search passes use.
   */
  public static int loopIndex;
  public static int scaledDeltaX, scaledDeltaY;
  public static int overlap;
  public static int massDiff;
  /**
   * Slots added to the pool per growth; from the starting capacity of 1 the first growth gives
   * 257.
   */
  public static int growthStep = 256;
  /**
   * Live creatures are creatures[0..creatureCount). The array can be longer after removeCreatureAt
   * or dropCreature, which only shorten the count.
   */
  public Ball[] creatures;
  /**
   * Scratch array used by addCreature to build the one-longer creature array.
   */
  public Ball[] newCreatures;
  /**
   * The grid cell being scanned by collideNeighbors, pickEntity and searchCell.
   */
  public static NodeList currentCell;
  /**
   * rebuildGrid stores here the span, in fixed-point units, that a grid cell has to cover.
   */
  public static int worldSize;
  public static int floorOffset = 1000;
  public static int linkColor;
  public static int cellX, cellY;
  /**
   * Holds the creature being swapped to the end in removeCreatureAt.
   */
  public static Ball removedCreature;
  /**
   * Beads found around a touching pair while applyLinkRules rewires links; they hold only the last
   * rule's values.
   */
  public static Bead temp, temp2, temp3, temp4;
  public static Bead temp5, temp6;
  /**
   * matchEntityCount adds or removes beads until entityCount equals this.
   */
  public static int targetEntityCount = 600;
  /**
   * matchCreatureCount adds or drops creatures until creatureCount equals this.
   */
  public static int targetCreatureCount = 1;
  /**
   * Number of live creatures at the front of creatures.
   */
  public static int creatureCount = 0;
  /**
   * Link erase, update, step and draw calls run only when this is positive and Shoals.linksActive
   * is set.
   */
  public static int linksEnabled = 1;
  /**
   * Passed to applyThrust for every bead on each motion step in active mode; initLevel sets 0 in
   * passive mode and 51200 otherwise.
   */
  public static int pullRange;
  /**
   * Velocity added per axis on each step to steer creatures toward the mouse.
   */
  public static int pullStrength;
  /**
   * Added to velY of every bead on each motion step, and of every creature in active mode;
   * initLevel sets 0 in both modes.
   */
  public static int gravity;
  /**
   * Radii in pixels. rebuildGrid sizes cells from bodyRadius + nodeRadius, and setSmallRadius,
   * setLargeRadius and setCreatureRadius keep these in step with the beads they resize.
   */
  public static byte bodyRadius;
  public static byte nodeRadius;
  public static byte linkRadius;
  /**
   * Direction vectors and their dot product, used by the joint-to-joint rule in applyLinkRules.
   */
  public static int vecAx, vecAy;
  public static int vecBx, vecBy;
  public static int dotAB;

  /**
   * Builds empty storage and then clears it. initStorage has to come first because resetTo calls
   * links.reset.
   */
  public Config() {
    initStorage();
    resetTo(null);
  }

  /**
   * Starts with a single-slot bead array and a fresh link pool; the array grows later as beads are
   * added.
   */
  public final void initStorage() {
    entityCapacity = 1;
    entities = new Bead[entityCapacity];
    links = new LinkPool();
  }

  /**
   * Empties the world without freeing anything: entityCount drops to zero, but the bead objects
   * stay in entities for the add methods to reuse.
   */
  public final void resetTo(Bead newOwner) {
    owner = newOwner;
    entityCount = 0;
    links.reset();
  }

  public final void reset() {
    resetTo(null);
  }

  /**
   * Adds a bead copied from source, growing the pool first when every slot is live. Example: with
   * entityCount 3 and capacity 257, slot 3 gets a new Bead(source) if empty, or its leftover bead
   * is overwritten with copyFrom. The bead is returned and also left in current.
   */
  public final Bead addEntityFrom(Bead source) {
    if (entityCount >= entityCapacity) {
      growEntityPool();
    }

    // reuse a pooled bead when one is left over from an earlier removal
    if (entities[entityCount] == null) {
      current = new Bead(source);
      entities[entityCount++] = current;
    } else {
      current = entities[entityCount++];
      current.copyFrom(source);
    }

    return current;
  }

  /**
   * Runs one frame over beads only, brute-force collisions included. With Shoals.extraSteps
   * nonzero, it erases all beads once, repeats update, link step and collideAll passes, draws
   * once, and then repeats collideAll alone. Otherwise it erases, updates, collides and redraws
   * each bead in turn, then steps the links and runs one collideAll.
   */
  public final void update()
  {
	  // Bead code reads the world through this static, so it is set before any bead update runs.
	  Bead.world = this;
	    if (Shoals.extraSteps != 0) {
	      if (entityCount > 0) {
	        renderEntities();
	      }

	      // The step counter is the shared index, which is also a field that collideAll works
	      // with.
	      index = 0;

	      while (index <= Shoals.extraSteps) {
	        if (!Shoals.paused) {
	          if (entityCount > 0) {
	            preRenderEntities();
	          }

	          if (Shoals.linksActive) {
	            links.stepAndDraw();
	          }

	          if (Shoals.collisionsOn) {
	            collideAll();
	          }
	        }

	        index++;
	      }

	      // Beads are drawn once after all the sub-steps, so intermediate positions are never
	      // shown.
	      if (entityCount > 0) {
	        postRenderEntities();
	      }

	      index = 0;

	      while (index <= Shoals.extraSteps) {
	        if (!Shoals.paused && Shoals.collisionsOn) {
	          collideAll();
	        }

	        index++;
	      }

	      return;
	    }

	    if (entityCount > 0) {
	      // Counts down from the last live bead, so each bead is erased, moved and redrawn before
	      // the next one is handled.
	      for (loopIndex = entityCount; --loopIndex >= 0;) {
	        current = entities[loopIndex];

	        // The erase colour is set before each bead, in case the previous bead's draw left
	        // another colour active.
	        Drawing.setBlack();
	        current.erase();

	        if (!Shoals.paused) {
	        	current.update();
	          // Collides current with whatever bead other already holds from an earlier pass.
	          resolveCollisions();
	        }

	        current.draw();
	      }
	    }

	    if (Shoals.linksActive) {
	      links.stepAndDraw();
	    }

	    if (!Shoals.paused) {
	      if (Shoals.collisionsOn) {
	        collideAll();
	      }
	    }
  }

  /**
   * Despite its name, this only erases every bead in black; drawing happens in postRenderEntities.
   */
  public final void render() {
    renderEntities();
  }

  /**
   * Adds a bead at the origin with a random seed, reusing a pooled bead through reset when one is
   * left in the slot.
   */
  public final Bead addEntity() {
    if (entityCount >= entityCapacity) {
      growEntityPool();
    }

    if (entities[entityCount] == null) {
      current = new Bead(0, 0, random.nextInt());
      entities[entityCount++] = current;
    } else {
      current = entities[entityCount++];
      current.reset(0, 0, random.nextInt());
    }

    return current;
  }

  /**
   * Adds a bead at (px, py) in fixed-point units and sets its kind, flags, layer and both sizes to
   * radius. Example: initLevel calls it with 76800, which is 300 pixels.
   */
  public final Bead addEntityOf(int px, int py, char kind, byte radius, byte layer, int flags) {
    if (entityCount >= entityCapacity) {
      growEntityPool();
    }

    if (entities[entityCount] == null) {
      current = new Bead(px, py, random.nextInt());
      entities[entityCount++] = current;
    } else {
      current = entities[entityCount++];
      current.reset(px, py, random.nextInt());
    }

    current.kind = kind;
    current.flags = flags;
    current.setSizes(radius, radius);
    current.setLayer(layer);

    return current;
  }

  /**
   * Replaces entities with an array growthStep slots longer. Every old slot is copied, including
   * pooled beads above entityCount, so they stay reusable. Example: capacity 1 becomes 257.
   */
  public final void growEntityPool() {
    grownEntities = new Bead[entityCapacity + growthStep];

    // Copies from the top slot down to slot 0 through the shared index.
    for (index = entityCapacity; --index >= 0;) {
      grownEntities[index] = entities[index];
    }

    entities = grownEntities;
    entityCapacity += growthStep;
  }

  /**
   * Searches only the live beads, not creatures, from the end. It returns -1 and logs a line when
   * bead is absent.
   */
  public final int indexOfEntity(Bead bead) {
    for (index = entityCount; --index >= 0;) {
      if (entities[index] == bead) {
        return index;
      }
    }

    log("Entity not found...");

    return -1;
  }

  /**
   * Collides the current bead with the bead already held in other; nothing is selected here.
   */
  public final void resolveCollisions() {
    collidePair();
  }

  public static void log(String aString) {
    System.out.println(aString);
  }

  /**
   * The argument is not used; this only delegates to the no-argument constructor.
   */
  public Config(int ignored) {
    this();
  }

  /**
   * Throws away the bead pool, including pooled beads kept by resetTo, and empties the creature
   * list. The capacity goes back to 1, so the next add grows it again. The angle tables are
   * rebuilt here, which initLevel relies on before any heading is used.
   */
  public final void resetWorld() {
    entityCapacity = 1;
    entityCount = 0;
    creatureCount = 0;

    Bead.buildAngleTables();

    entities = new Bead[entityCapacity];
    creatures = new Ball[creatureCount];
  }

  /**
   * Builds the current level. It clears the world, sets the motion and size parameters for passive
   * or active mode, and loads the level text three times at offsets of 0, 200 and 400 pixels. It
   * then creates one creature at a random point on screen, takes the per-level radii, and adds
   * four beads moving in from the top and left edges.
   */
  public final void initLevel() {
    resetTo(null);
    resetWorld();

    // Passive mode turns off the pull toward creatures, caps bead speed at 1600 and uses drag 5.
    // Active mode enables the pull with speed cap 16000 and drag 10, and leaves targetEntityCount
    // as it was.
    if (Shoals.passiveMode) {
      targetEntityCount = 600;
      targetCreatureCount = 1;
      pullRange = 0;
      pullStrength = 0;
      gravity = 0;
      slack = 1280;
      bodyRadius = 30;
      nodeRadius = 20;
      linkRadius = 30;
      Bead.maxSpeed = 1600;
      Bead.drag = 5;
    } else {
      targetCreatureCount = 1;
      pullRange = 51200;
      pullStrength = 80;
      bodyRadius = 48;
      nodeRadius = 30;
      linkRadius = 30;
      gravity = 0;
      slack = 1280;
      Bead.maxSpeed = 16000;
      Bead.drag = 10;
    }

    // The first load uses parseStringReset and the other two use parseStringOffset. Each offset is
    // in fixed-point units, so 200 << fixedShift is 200 pixels on each axis.
    ShoalsParser.parseStringReset(levelData(), Shoals.parseTarget, 0, 0, 256);
    ShoalsParser.parseStringOffset(levelData(), Shoals.parseTarget, 200 << fixedShift, 200 << fixedShift, 256);
    ShoalsParser.parseStringOffset(levelData(), Shoals.parseTarget, 400 << fixedShift, 400 << fixedShift, 256);

    // The creature array is rebuilt with exactly one entry, replacing the empty one from
    // resetWorld.
    creatureCount = 1;
    creatures = new Ball[creatureCount];

    for (index = 0; index < creatureCount; index++) {
      creatures[index] = new Ball(random.nextInt(Display.viewWidth) << fixedShift, random.nextInt(Display.viewHeight) << fixedShift, random.nextInt());
      // This sets bit 0x800000 among others. collidePair tests that bit, so this ball is never
      // passed as the removed argument to transferAndRemove.
      creatures[index].flags |= 0x1800000;
    }

    // Radii are read after parsing, so the four edge beads below get the level's sizes rather than
    // the mode defaults.
    nodeRadius = levelNodeRadius();
    linkRadius = levelLinkRadius();

    // four drifting beads entering along the edges
    current = addEntityOf(76800, 0, (char)63, linkRadius, (byte)16, 0x1810000);
    // 76800 is 300 pixels in from the left, and velY 2000 units is about 7.8 pixels per step
    // downward. Kind 63 gets linkRadius, and kind 511 below gets nodeRadius, matching what
    // setSmallRadius and setLargeRadius resize. Flag bit 0x10000 is in 0x1810000, so addShortLink
    // and addLongLink never link these beads.
    current.velY = 2000;

    current = addEntityOf(128000, 0, (char)511, nodeRadius, (byte)16, 0x1810000);
    current.velY = 2000;

    // The same two kinds enter from the left edge, at 300 and 500 pixels down, moving right.
    current = addEntityOf(0, 76800, (char)63, linkRadius, (byte)16, 0x1810000);
    current.velX = 2000;

    current = addEntityOf(0, 128000, (char)511, nodeRadius, (byte)16, 0x1810000);
    current.velX = 2000;
  }

  /**
   * Returns the text that ShoalsParser turns into this level's beads and links, chosen by
   * Shoals.level. Any level number outside 0 to 4 gets a single space.
   */
  public final String levelData() {
    switch (Shoals.level) {
      case 0: return "Creature Key_Node:0 Data:0  Agent X:63929 Y:26096 D:20 C:63 Agent X:73247 Y:21500 D:30 Agent X:70078 Y:29540 D:20 C:63 Agent X:27433 Y:15343 D:20 C:63 Agent X:35668 Y:4325 D:30 Agent X:33041 Y:47482 D:20 C:63 Agent X:21790 Y:43709 D:20 C:63 Agent X:17927 Y:39274 D:20 C:63 Agent X:14855 Y:27975 D:20 C:63 Agent X:33468 Y:13055 D:20 C:63 Agent X:82532 Y:36461 D:30 Agent X:39685 Y:49515 D:20 C:63 Agent X:39690 Y:13639 D:20 C:63 Agent X:21602 Y:17860 D:20 C:63 Agent X:8162 Y:21319 D:30 Agent X:18298 Y:22750 D:20 C:63 Agent X:73731 Y:34618 D:20 C:63 Agent X:80269 Y:28429 D:30 Agent X:51901 Y:18324 D:20 C:63 Agent X:12199 Y:46454 D:30 Agent X:67014 Y:56081 D:30 Agent X:45290 Y:15237 D:20 C:63 Agent X:57873 Y:57437 D:30 Agent X:44418 Y:6039 D:30 Agent X:66237 Y:17010 D:30 Agent X:12867 Y:14962 D:30 Agent X:34823 Y:55627 D:30 Agent X:59976 Y:48446 D:20 C:63 Agent X:27114 Y:54698 D:30 Agent X:59204 Y:12964 D:30 Agent X:57832 Y:22391 D:20 C:63 Agent X:27000 Y:46183 D:20 C:63 Agent X:70034 Y:45104 D:20 C:63 Agent X:8088 Y:38703 D:30 Agent X:15125 Y:33874 D:20 C:63 Agent X:27170 Y:5525 D:30 Agent X:19975 Y:51798 D:30 Agent X:52321 Y:8880 D:30 Agent X:75107 Y:52402 D:30 Agent X:49924 Y:56393 D:30 Agent X:19778 Y:9168 D:30 Agent X:66201 Y:48613 D:20 C:63 Agent X:53319 Y:48073 D:20 C:63 Agent X:71991 Y:40114 D:20 C:63 Agent X:5845 Y:30154 D:30 Agent X:79379 Y:44705 D:30 Agent X:42322 Y:59297 D:30 Agent X:46287 Y:49575 D:20 C:63 Link One:31 Two:28 ULL:37 E:160 C:508 Link One:35 Two:4 ULL:31 E:160 C:504 Link One:35 Two:40 ULL:31 E:160 C:504 Link One:15 Two:8 ULL:21 E:160 C:504 Link One:18 Two:37 ULL:37 E:160 C:508 Link One:15 Two:14 ULL:37 E:160 C:508 Link One:5 Two:11 ULL:21 E:160 C:504 Link One:30 Two:29 ULL:37 E:160 C:508 Link One:27 Two:22 ULL:37 E:160 C:508 Link One:9 Two:12 ULL:21 E:160 C:504 Link One:10 Two:17 ULL:31 E:160 C:504 Link One:8 Two:44 ULL:37 E:160 C:508 Link One:9 Two:35 ULL:37 E:160 C:508 Link One:26 Two:28 ULL:31 E:160 C:504 Link One:13 Two:40 ULL:37 E:160 C:508 Link One:15 Two:25 ULL:37 E:160 C:508 Link One:23 Two:4 ULL:31 E:160 C:504 Link One:32 Two:38 ULL:37 E:160 C:508 Link One:11 Two:46 ULL:37 E:160 C:508 Link One:26 Two:46 ULL:31 E:160 C:504 Link One:15 Two:13 ULL:21 E:160 C:504 Link One:42 Two:22 ULL:37 E:160 C:508 Link One:31 Two:6 ULL:21 E:160 C:504 Link One:47 Two:11 ULL:21 E:160 C:504 Link One:12 Two:4 ULL:37 E:160 C:508 Link One:3 Two:40 ULL:37 E:160 C:508 Link One:5 Two:26 ULL:36 E:160 C:508 Link One:16 Two:10 ULL:37 E:160 C:508 Link One:2 Two:17 ULL:37 E:160 C:508 Link One:6 Two:19 ULL:37 E:160 C:508 Link One:0 Two:24 ULL:37 E:160 C:508 Link One:21 Two:12 ULL:21 E:160 C:504 Link One:18 Two:30 ULL:21 E:160 C:504 Link One:3 Two:35 ULL:37 E:160 C:508 Link One:38 Two:45 ULL:31 E:160 C:504 Link One:37 Two:23 ULL:31 E:160 C:504 Link One:12 Two:23 ULL:37 E:160 C:508 Link One:27 Two:42 ULL:21 E:160 C:504 Link One:18 Two:29 ULL:37 E:160 C:508 Link One:7 Two:33 ULL:37 E:160 C:508 Link One:32 Two:45 ULL:37 E:160 C:508 Link One:11 Two:26 ULL:37 E:160 C:508 Link One:2 Two:16 ULL:21 E:160 C:504 Link One:8 Two:14 ULL:37 E:160 C:508 Link One:16 Two:17 ULL:37 E:160 C:508 Link One:41 Two:27 ULL:21 E:160 C:504 Link One:25 Two:14 ULL:31 E:160 C:504 Link One:44 Two:14 ULL:31 E:160 C:504 Link One:31 Two:36 ULL:37 E:160 C:508 Link One:9 Two:4 ULL:37 E:160 C:508 Link One:42 Two:39 ULL:37 E:160 C:508 Link One:43 Two:16 ULL:21 E:160 C:504 Link One:2 Two:1 ULL:37 E:160 C:508 Link One:30 Two:24 ULL:37 E:160 C:508 Link One:36 Two:19 ULL:31 E:160 C:504 Link One:39 Two:22 ULL:31 E:160 C:504 Link One:43 Two:10 ULL:37 E:160 C:508 Link One:47 Two:46 ULL:37 E:160 C:508 Link One:5 Two:31 ULL:21 E:160 C:504 Link One:21 Two:23 ULL:37 E:160 C:508 Link One:43 Two:32 ULL:21 E:160 C:504 Link One:18 Two:21 ULL:21 E:160 C:504 Link One:41 Two:20 ULL:37 E:160 C:508 Link One:43 Two:45 ULL:37 E:160 C:508 Link One:34 Two:44 ULL:37 E:160 C:508 Link One:41 Two:32 ULL:21 E:160 C:504 Link One:27 Two:20 ULL:37 E:160 C:508 Link One:20 Two:22 ULL:31 E:160 C:504 Link One:5 Two:28 ULL:37 E:160 C:508 Link One:7 Two:6 ULL:21 E:160 C:504 Link One:34 Two:33 ULL:37 E:160 C:508 Link One:0 Two:30 ULL:21 E:160 C:504 Link One:3 Two:9 ULL:21 E:160 C:504 Link One:3 Two:13 ULL:21 E:160 C:504 Link One:25 Two:40 ULL:31 E:160 C:504 Link One:17 Two:1 ULL:31 E:160 C:504 Link One:10 Two:45 ULL:31 E:160 C:504 Link One:33 Two:19 ULL:31 E:160 C:504 Link One:0 Two:1 ULL:37 E:160 C:508 Link One:24 Two:1 ULL:31 E:160 C:504 Link One:41 Two:38 ULL:37 E:160 C:508 Link One:6 Two:36 ULL:37 E:160 C:508 Link One:0 Two:2 ULL:21 E:160 C:504 Link One:34 Two:8 ULL:21 E:160 C:504 Link One:24 Two:29 ULL:31 E:160 C:504 Link One:21 Two:37 ULL:37 E:160 C:508 Link One:36 Two:28 ULL:31 E:160 C:504 Link One:37 Two:29 ULL:31 E:160 C:504 Link One:7 Two:19 ULL:37 E:160 C:508 Link One:7 Two:34 ULL:21 E:160 C:504 Link One:38 Two:20 ULL:31 E:160 C:504 Link One:33 Two:44 ULL:31 E:160 C:504 Link One:13 Two:25 ULL:37 E:160 C:508 Link One:42 Two:47 ULL:23 E:160 C:511 Link One:39 Two:46 ULL:33 E:160 C:511 Link One:47 Two:39 ULL:34 E:160 C:511 ";
      case 1: return "Creature Key_Node:0 Data:0  Agent X:45310 Y:5953 D:40 Agent X:55226 Y:6578 D:40 Agent X:64739 Y:18064 D:30 C:63 Agent X:40751 Y:62753 D:30 C:63 Agent X:98596 Y:5839 D:40 Agent X:120978 Y:19388 D:30 C:63 Agent X:66047 Y:5742 D:40 Agent X:111111 Y:17355 D:30 C:63 Agent X:54370 Y:18782 D:30 C:63 Agent X:72388 Y:18040 D:30 C:63 Agent X:131243 Y:10177 D:40 Agent X:28265 Y:18652 D:40 Agent X:44110 Y:19999 D:30 C:63 Agent X:90092 Y:46927 D:40 Agent X:6192 Y:56743 D:40 Agent X:37754 Y:26772 D:30 C:63 Agent X:93061 Y:38496 D:30 C:63 Agent X:31560 Y:31186 D:30 C:63 Agent X:101335 Y:49831 D:40 Agent X:48744 Y:77506 D:40 Agent X:5376 Y:68113 D:40 Agent X:78941 Y:45396 D:40 Agent X:141625 Y:31020 D:30 C:63 Agent X:31681 Y:102811 D:30 C:63 Agent X:45198 Y:49594 D:30 C:63 Agent X:24629 Y:37926 D:30 C:63 Agent X:56700 Y:54257 D:40 Agent X:9040 Y:99835 D:40 Agent X:77773 Y:5376 D:40 Agent X:104253 Y:38407 D:30 C:63 Agent X:17818 Y:62442 D:30 C:63 Agent X:129740 Y:40516 D:30 C:63 Agent X:48559 Y:88134 D:40 Agent X:12472 Y:33853 D:40 Agent X:137805 Y:23918 D:30 C:63 Agent X:68156 Y:35503 D:30 C:63 Agent X:37025 Y:13217 D:40 Agent X:19324 Y:25262 D:40 Agent X:17831 Y:53899 D:30 C:63 Agent X:17934 Y:70010 D:30 C:63 Agent X:132332 Y:32461 D:30 C:63 Status:270008320 Agent X:87089 Y:5484 D:40 Agent X:45142 Y:99802 D:40 Agent X:92421 Y:17814 D:30 C:63 Agent X:8366 Y:44759 D:40 Agent X:36102 Y:96128 D:30 C:63 Agent X:15022 Y:110990 D:40 Agent X:152134 Y:38310 D:40 Agent X:120846 Y:38740 D:30 C:63 Agent X:140209 Y:45777 D:40 Agent X:38162 Y:75844 D:30 C:63 Agent X:17022 Y:89414 D:30 C:63 Agent X:81119 Y:17686 D:30 C:63 Agent X:50955 Y:65575 D:40 Agent X:18365 Y:80662 D:30 C:63 Agent X:19915 Y:44748 D:30 C:63 Agent X:55385 Y:40119 D:30 C:63 Agent X:110005 Y:5376 D:40 Agent X:38013 Y:87467 D:30 C:63 Agent X:110428 Y:49339 D:40 Agent X:141563 Y:15271 D:40 Agent X:102306 Y:17857 D:30 C:63 Agent X:6050 Y:78780 D:40 Agent X:131924 Y:51885 D:40 Agent X:67577 Y:46350 D:40 Agent X:120434 Y:5726 D:40 Agent X:113294 Y:37401 D:30 C:63 Agent X:120864 Y:49786 D:40 Agent X:21770 Y:96617 D:30 C:63 Agent X:26923 Y:114681 D:40 Agent X:39104 Y:110752 D:40 Agent X:149284 Y:24342 D:40 Agent X:5652 Y:89449 D:40 Agent X:22946 Y:104573 D:30 C:63 Agent X:80616 Y:33779 D:30 C:63 Agent X:129662 Y:21340 D:30 C:63 Link One:8 Two:12 ULL:31 E:160 C:159 Link One:71 Two:47 ULL:41 E:160 C:79 Link One:26 Two:64 ULL:41 E:160 C:79 Link One:7 Two:61 ULL:31 E:160 C:159 Link One:38 Two:30 ULL:31 E:160 C:159 Link One:68 Two:46 ULL:52 E:160 C:508 Link One:49 Two:47 ULL:41 E:160 C:79 Link One:31 Two:49 ULL:36 E:160 C:508 Link One:29 Two:59 ULL:48 E:160 C:508 Link One:7 Two:65 ULL:52 E:160 C:508 Link One:56 Two:24 ULL:31 E:160 C:159 Link One:66 Two:67 ULL:52 E:160 C:508 Link One:49 Two:63 ULL:41 E:160 C:79 Link One:45 Two:70 ULL:52 E:160 C:508 Link One:23 Two:69 ULL:52 E:160 C:508 Link One:45 Two:42 ULL:52 E:160 C:508 Link One:34 Two:75 ULL:31 E:160 C:159 Link One:56 Two:64 ULL:52 E:160 C:508 Link One:55 Two:25 ULL:31 E:160 C:159 Link One:25 Two:33 ULL:52 E:160 C:508 Link One:59 Two:67 ULL:40 E:160 C:79 Link One:68 Two:27 ULL:52 E:160 C:508 Link One:51 Two:72 ULL:52 E:160 C:508 Link One:2 Two:9 ULL:31 E:160 C:159 Link One:6 Two:28 ULL:41 E:160 C:79 Link One:48 Two:66 ULL:31 E:160 C:159 Link One:25 Two:17 ULL:31 E:160 C:159 Link One:48 Two:63 ULL:52 E:160 C:508 Link One:74 Two:16 ULL:31 E:160 C:159 Link One:22 Two:71 ULL:52 E:160 C:508 Link One:29 Two:66 ULL:31 E:160 C:159 Link One:10 Two:60 ULL:41 E:160 C:79 Link One:16 Two:18 ULL:52 E:160 C:508 Link One:35 Two:64 ULL:52 E:160 C:508 Link One:3 Two:53 ULL:52 E:160 C:508 Link One:23 Two:73 ULL:31 E:160 C:159 Link One:5 Two:75 ULL:31 E:160 C:159 Link One:43 Two:4 ULL:52 E:160 C:508 Link One:46 Two:27 ULL:41 E:160 C:79 Link One:12 Two:15 ULL:31 E:160 C:159 Link One:23 Two:45 ULL:31 E:160 C:159 Link One:59 Two:18 ULL:40 E:160 C:79 Link One:57 Two:65 ULL:41 E:160 C:79 Link One:52 Two:28 ULL:52 E:160 C:508 Link One:41 Two:4 ULL:41 E:160 C:79 Link One:70 Two:42 ULL:41 E:160 C:79 Link One:66 Two:59 ULL:51 E:160 C:508 Link One:17 Two:11 ULL:52 E:160 C:508 Link One:74 Two:21 ULL:51 E:160 C:508 Link One:68 Two:73 ULL:31 E:160 C:159 Link One:29 Two:16 ULL:31 E:160 C:159 Link One:74 Two:35 ULL:31 E:160 C:159 Link One:9 Two:6 ULL:52 E:160 C:508 Link One:74 Two:13 ULL:52 E:160 C:508 Link One:31 Two:40 ULL:31 E:160 C:159 Link One:75 Two:60 ULL:52 E:160 C:508 Link One:37 Two:33 ULL:41 E:160 C:79 Link One:35 Two:21 ULL:52 E:160 C:508 Link One:16 Two:13 ULL:52 E:160 C:508 Link One:37 Two:11 ULL:41 E:160 C:79 Link One:43 Two:52 ULL:31 E:160 C:159 Link One:8 Two:1 ULL:52 E:160 C:508 Link One:40 Two:49 ULL:52 E:160 C:508 Link One:15 Two:17 ULL:31 E:160 C:159 Link One:43 Two:41 ULL:52 E:160 C:508 Link One:55 Two:33 ULL:52 E:160 C:508 Link One:41 Two:28 ULL:41 E:160 C:79 Link One:17 Two:37 ULL:52 E:160 C:508 Link One:30 Two:20 ULL:52 E:160 C:508 Link One:25 Two:37 ULL:47 E:160 C:508 Link One:21 Two:13 ULL:41 E:160 C:79 Link One:7 Two:57 ULL:52 E:160 C:508 Link One:73 Two:69 ULL:52 E:160 C:508 Link One:15 Two:11 ULL:39 E:160 C:508 Link One:9 Two:28 ULL:52 E:160 C:508 Link One:24 Two:26 ULL:52 E:160 C:508 Link One:50 Two:19 ULL:52 E:160 C:508 Link One:39 Two:54 ULL:31 E:160 C:159 Link One:21 Two:64 ULL:41 E:160 C:79 Link One:3 Two:19 ULL:52 E:160 C:508 Link One:61 Two:57 ULL:52 E:160 C:508 Link One:7 Two:5 ULL:31 E:160 C:159 Link One:55 Two:44 ULL:52 E:160 C:508 Link One:39 Two:62 ULL:52 E:160 C:508 Link One:50 Two:32 ULL:52 E:160 C:508 Link One:58 Two:42 ULL:45 E:160 C:508 Link One:8 Two:0 ULL:52 E:160 C:508 Link One:29 Two:18 ULL:52 E:160 C:508 Link One:34 Two:60 ULL:52 E:160 C:508 Link One:1 Two:6 ULL:41 E:160 C:79 Link One:38 Two:14 ULL:52 E:160 C:508 Link One:71 Two:60 ULL:41 E:160 C:79 Link One:24 Two:53 ULL:52 E:160 C:508 Link One:12 Two:0 ULL:52 E:160 C:508 Link One:43 Two:61 ULL:31 E:160 C:159 Link One:52 Two:41 ULL:52 E:160 C:508 Link One:22 Two:40 ULL:31 E:160 C:159 Link One:2 Two:6 ULL:52 E:160 C:508 Link One:57 Two:4 ULL:41 E:160 C:79 Link One:48 Two:67 ULL:52 E:160 C:508 Link One:73 Two:46 ULL:52 E:160 C:508 Link One:39 Two:20 ULL:52 E:160 C:508 Link One:23 Two:70 ULL:52 E:160 C:508 Link One:40 Two:47 ULL:52 E:160 C:508 Link One:48 Two:31 ULL:31 E:160 C:159 Link One:12 Two:36 ULL:38 E:160 C:508 Link One:70 Two:69 ULL:41 E:160 C:79 Link One:56 Two:35 ULL:31 E:160 C:159 Link One:58 Two:32 ULL:52 E:160 C:508 Link One:31 Two:63 ULL:52 E:160 C:508 Link One:58 Two:50 ULL:31 E:160 C:159 Link One:36 Two:0 ULL:41 E:160 C:79 Link One:61 Two:4 ULL:52 E:160 C:508 Link One:54 Two:72 ULL:52 E:160 C:508 Link One:2 Two:1 ULL:52 E:160 C:508 Link One:30 Two:14 ULL:52 E:160 C:508 Link One:54 Two:62 ULL:52 E:160 C:508 Link One:20 Two:62 ULL:41 E:160 C:79 Link One:20 Two:14 ULL:41 E:160 C:79 Link One:39 Two:30 ULL:31 E:160 C:159 Link One:51 Two:27 ULL:52 E:160 C:508 Link One:19 Two:32 ULL:41 E:160 C:79 Link One:15 Two:36 ULL:52 E:160 C:508 Link One:38 Two:44 ULL:52 E:160 C:508 Link One:5 Two:10 ULL:52 E:160 C:508 Link One:10 Two:65 ULL:41 E:160 C:79 Link One:8 Two:2 ULL:31 E:160 C:159 Link One:1 Two:0 ULL:41 E:160 C:79 Link One:22 Two:34 ULL:31 E:160 C:159 Link One:34 Two:71 ULL:52 E:160 C:508 Link One:18 Two:13 ULL:41 E:160 C:79 Link One:36 Two:11 ULL:41 E:160 C:79 Link One:42 Two:32 ULL:41 E:160 C:79 Link One:9 Two:52 ULL:31 E:160 C:159 Link One:58 Two:45 ULL:31 E:160 C:159 Link One:75 Two:10 ULL:52 E:160 C:508 Link One:46 Two:69 ULL:41 E:160 C:79 Link One:5 Two:65 ULL:52 E:160 C:508 Link One:22 Two:47 ULL:52 E:160 C:508 Link One:72 Two:27 ULL:41 E:160 C:79 Link One:72 Two:62 ULL:41 E:160 C:79 Link One:51 Two:54 ULL:31 E:160 C:159 Link One:53 Two:19 ULL:41 E:160 C:79 Link One:56 Two:26 ULL:52 E:160 C:508 Link One:3 Two:24 ULL:31 E:160 C:159 Link One:3 Two:50 ULL:31 E:160 C:159 Link One:68 Two:51 ULL:31 E:160 C:159 Link One:26 Two:53 ULL:41 E:160 C:79 Link One:67 Two:63 ULL:41 E:160 C:79 Link One:44 Two:14 ULL:41 E:160 C:79 Link One:44 Two:33 ULL:41 E:160 C:79 Link One:38 Two:55 ULL:31 E:160 C:159 ";
      case 2: return "Creature Key_Node:0 Data:0  Agent X:41807 Y:52686 D:20 C:63 Agent X:38035 Y:28649 D:20 C:63 Agent X:23171 Y:63529 D:30 Agent X:51709 Y:40114 D:20 C:63 Agent X:62701 Y:49228 D:30 Agent X:48371 Y:59993 D:30 Agent X:54334 Y:28346 D:30 Agent X:57265 Y:44074 D:20 C:63 Agent X:56119 Y:55687 D:30 Agent X:28505 Y:47043 D:20 C:63 Agent X:29904 Y:21720 D:30 Agent X:51916 Y:46033 D:20 C:63 Agent X:67086 Y:40640 D:30 Agent X:33594 Y:58412 D:20 C:63 Agent X:29753 Y:42148 D:20 C:63 Agent X:18002 Y:44113 D:30 Agent X:30797 Y:68210 D:30 Agent X:29293 Y:53645 D:20 C:63 Agent X:56401 Y:39221 D:20 C:63 Agent X:47474 Y:50062 D:20 C:63 Agent X:47502 Y:34830 D:20 C:63 Agent X:33158 Y:31451 D:20 C:63 Agent X:19260 Y:54538 D:30 Agent X:33538 Y:37148 D:20 C:63 Agent X:35679 Y:52700 D:20 C:63 Agent X:38963 Y:63453 D:30 Agent X:23934 Y:28032 D:30 Agent X:21545 Y:35744 D:30 Agent X:43102 Y:30938 D:20 C:63 Agent X:38920 Y:19167 D:30 Agent X:61501 Y:33353 D:30 Agent X:48142 Y:21902 D:30 Link One:28 Two:20 ULL:21 E:160 C:159 Link One:11 Two:8 ULL:43 E:160 C:508 Link One:24 Two:0 ULL:21 E:160 C:159 Link One:30 Two:6 ULL:31 E:160 C:79 Link One:28 Two:31 ULL:43 E:160 C:508 Link One:3 Two:30 ULL:43 E:160 C:508 Link One:23 Two:26 ULL:43 E:160 C:508 Link One:3 Two:7 ULL:21 E:160 C:159 Link One:7 Two:30 ULL:43 E:160 C:508 Link One:12 Two:30 ULL:31 E:160 C:79 Link One:13 Two:2 ULL:43 E:160 C:508 Link One:23 Two:27 ULL:43 E:160 C:508 Link One:16 Two:2 ULL:31 E:160 C:79 Link One:14 Two:9 ULL:21 E:160 C:159 Link One:18 Two:4 ULL:43 E:160 C:508 Link One:1 Two:29 ULL:43 E:160 C:508 Link One:17 Two:13 ULL:21 E:160 C:159 Link One:15 Two:27 ULL:31 E:160 C:79 Link One:17 Two:22 ULL:43 E:160 C:508 Link One:9 Two:15 ULL:43 E:160 C:508 Link One:28 Two:29 ULL:43 E:160 C:508 Link One:22 Two:2 ULL:31 E:160 C:79 Link One:17 Two:9 ULL:21 E:160 C:159 Link One:24 Two:25 ULL:43 E:160 C:508 Link One:25 Two:5 ULL:31 E:160 C:79 Link One:8 Two:4 ULL:31 E:160 C:79 Link One:19 Two:0 ULL:21 E:160 C:159 Link One:1 Two:10 ULL:43 E:160 C:508 Link One:10 Two:26 ULL:31 E:160 C:79 Link One:11 Two:4 ULL:43 E:160 C:508 Link One:15 Two:22 ULL:31 E:160 C:79 Link One:8 Two:5 ULL:31 E:160 C:79 Link One:14 Two:15 ULL:43 E:160 C:508 Link One:13 Two:16 ULL:43 E:160 C:508 Link One:19 Two:5 ULL:43 E:160 C:508 Link One:1 Two:21 ULL:21 E:160 C:159 Link One:14 Two:27 ULL:43 E:160 C:508 Link One:18 Two:7 ULL:21 E:160 C:159 Link One:18 Two:11 ULL:21 E:160 C:159 Link One:21 Two:26 ULL:43 E:160 C:508 Link One:28 Two:1 ULL:21 E:160 C:159 Link One:29 Two:31 ULL:31 E:160 C:79 Link One:26 Two:27 ULL:31 E:160 C:79 Link One:31 Two:6 ULL:31 E:160 C:79 Link One:3 Two:6 ULL:43 E:160 C:508 Link One:12 Two:4 ULL:31 E:160 C:79 Link One:18 Two:12 ULL:43 E:160 C:508 Link One:20 Two:6 ULL:43 E:160 C:508 Link One:23 Two:21 ULL:21 E:160 C:159 Link One:0 Two:5 ULL:43 E:160 C:508 Link One:9 Two:22 ULL:43 E:160 C:508 Link One:3 Two:20 ULL:21 E:160 C:159 Link One:14 Two:23 ULL:21 E:160 C:159 Link One:17 Two:2 ULL:43 E:160 C:508 Link One:21 Two:10 ULL:43 E:160 C:508 Link One:19 Two:8 ULL:43 E:160 C:508 Link One:20 Two:31 ULL:43 E:160 C:508 Link One:0 Two:25 ULL:43 E:160 C:508 Link One:7 Two:12 ULL:43 E:160 C:508 Link One:19 Two:11 ULL:21 E:160 C:159 Link One:29 Two:10 ULL:31 E:160 C:79 Link One:16 Two:25 ULL:35 E:160 C:79 Link One:13 Two:24 ULL:22 E:160 C:159 Link One:16 Two:24 ULL:58 E:160 C:508 ";
      case 3: return "Creature Key_Node:0 Data:0  Agent X:58513 Y:53589 D:30 Agent X:60045 Y:44932 D:20 C:63 Agent X:54348 Y:5065 D:30 Agent X:18374 Y:69941 D:30 Agent X:11891 Y:23746 D:30 Agent X:15151 Y:39323 D:20 C:63 Agent X:51367 Y:15203 D:20 C:63 Agent X:34851 Y:69679 D:30 Agent X:24823 Y:21978 D:20 C:63 Agent X:71546 Y:9349 D:30 Agent X:64032 Y:6071 D:30 Agent X:4932 Y:49973 D:30 Agent X:25986 Y:62082 D:20 C:63 Agent X:74230 Y:53617 D:30 Agent X:31539 Y:60727 D:20 C:63 Agent X:22347 Y:11647 D:30 Agent X:80843 Y:14052 D:30 Agent X:5031 Y:41563 D:30 Agent X:11526 Y:66243 D:30 Agent X:82832 Y:26856 D:20 C:63 Agent X:38073 Y:5751 D:30 Agent X:84209 Y:38329 D:20 C:63 Agent X:12842 Y:44735 D:20 C:63 Agent X:64675 Y:15579 D:20 C:63 Agent X:6980 Y:57918 D:30 Agent X:87105 Y:20059 D:30 Agent X:36946 Y:58152 D:20 C:63 Agent X:26690 Y:70284 D:30 Agent X:21361 Y:26890 D:20 C:63 Agent X:93407 Y:36838 D:30 Agent X:15685 Y:57091 D:20 C:63 Agent X:31213 Y:8230 D:30 Agent X:79576 Y:41138 D:20 C:63 Agent X:14691 Y:51498 D:20 C:63 Agent X:7757 Y:32849 D:30 Agent X:73481 Y:44858 D:20 C:63 Agent X:53443 Y:43567 D:20 C:63 Agent X:17204 Y:32151 D:20 C:63 Agent X:91972 Y:27961 D:30 Agent X:36881 Y:15971 D:20 C:63 Agent X:82295 Y:50272 D:30 Agent X:30823 Y:17063 D:20 C:63 Agent X:16527 Y:17980 D:30 Agent X:45160 Y:46419 D:20 C:63 Agent X:47469 Y:56666 D:30 Agent X:42467 Y:63475 D:30 Agent X:83651 Y:31725 D:20 C:63 Agent X:44755 Y:14934 D:20 C:63 Agent X:88494 Y:44647 D:30 Agent X:78008 Y:21980 D:20 C:63 Agent X:19873 Y:62767 D:20 C:63 Agent X:40681 Y:52132 D:20 C:63 Agent X:50748 Y:48783 D:30 Agent X:66799 Y:55760 D:30 Agent X:70006 Y:18078 D:20 C:63 Agent X:46679 Y:6854 D:30 Agent X:57824 Y:13736 D:20 C:63 Agent X:67962 Y:45865 D:20 C:63 Link One:26 Two:7 ULL:37 E:160 C:508 Link One:41 Two:15 ULL:37 E:160 C:508 Link One:47 Two:55 ULL:37 E:160 C:508 Link One:13 Two:53 ULL:31 E:160 C:79 Link One:50 Two:12 ULL:21 E:160 C:159 Link One:36 Two:0 ULL:37 E:160 C:508 Link One:8 Two:28 ULL:21 E:160 C:159 Link One:18 Two:3 ULL:31 E:160 C:79 Link One:7 Two:45 ULL:31 E:160 C:79 Link One:11 Two:17 ULL:31 E:160 C:79 Link One:42 Two:4 ULL:31 E:160 C:79 Link One:39 Two:20 ULL:37 E:160 C:508 Link One:52 Two:44 ULL:31 E:160 C:79 Link One:37 Two:4 ULL:37 E:160 C:508 Link One:48 Two:40 ULL:31 E:160 C:79 Link One:23 Two:9 ULL:37 E:160 C:508 Link One:5 Two:34 ULL:37 E:160 C:508 Link One:43 Two:44 ULL:37 E:160 C:508 Link One:1 Two:0 ULL:37 E:160 C:508 Link One:33 Two:22 ULL:21 E:160 C:159 Link One:12 Two:27 ULL:37 E:160 C:508 Link One:53 Two:0 ULL:31 E:160 C:79 Link One:30 Two:50 ULL:21 E:160 C:159 Link One:43 Two:51 ULL:21 E:160 C:159 Link One:54 Two:16 ULL:37 E:160 C:508 Link One:57 Two:13 ULL:37 E:160 C:508 Link One:8 Two:42 ULL:37 E:160 C:508 Link One:56 Two:10 ULL:37 E:160 C:508 Link One:36 Two:52 ULL:37 E:160 C:508 Link One:46 Two:21 ULL:21 E:160 C:159 Link One:10 Two:9 ULL:31 E:160 C:79 Link One:39 Two:47 ULL:21 E:160 C:159 Link One:13 Two:40 ULL:31 E:160 C:79 Link One:49 Two:16 ULL:37 E:160 C:508 Link One:44 Two:45 ULL:31 E:160 C:79 Link One:33 Two:11 ULL:37 E:160 C:508 Link One:8 Two:15 ULL:37 E:160 C:508 Link One:28 Two:42 ULL:37 E:160 C:508 Link One:5 Two:22 ULL:21 E:160 C:159 Link One:50 Two:3 ULL:37 E:160 C:508 Link One:30 Two:24 ULL:37 E:160 C:508 Link One:39 Two:31 ULL:37 E:160 C:508 Link One:23 Two:10 ULL:37 E:160 C:508 Link One:21 Two:32 ULL:21 E:160 C:159 Link One:18 Two:24 ULL:31 E:160 C:79 Link One:41 Two:31 ULL:37 E:160 C:508 Link One:57 Two:1 ULL:21 E:160 C:159 Link One:33 Two:24 ULL:37 E:160 C:508 Link One:5 Two:17 ULL:37 E:160 C:508 Link One:19 Two:49 ULL:21 E:160 C:159 Link One:23 Two:54 ULL:21 E:160 C:159 Link One:43 Two:52 ULL:37 E:160 C:508 Link One:14 Two:27 ULL:37 E:160 C:508 Link One:2 Two:55 ULL:31 E:160 C:79 Link One:47 Two:20 ULL:37 E:160 C:508 Link One:35 Two:40 ULL:37 E:160 C:508 Link One:28 Two:37 ULL:21 E:160 C:159 Link One:14 Two:12 ULL:21 E:160 C:159 Link One:54 Two:9 ULL:37 E:160 C:508 Link One:3 Two:27 ULL:31 E:160 C:79 Link One:34 Two:4 ULL:31 E:160 C:79 Link One:36 Two:1 ULL:21 E:160 C:159 Link One:38 Two:29 ULL:31 E:160 C:79 Link One:34 Two:17 ULL:31 E:160 C:79 Link One:28 Two:4 ULL:37 E:160 C:508 Link One:26 Two:45 ULL:37 E:160 C:508 Link One:6 Two:47 ULL:21 E:160 C:159 Link One:46 Two:38 ULL:37 E:160 C:508 Link One:6 Two:56 ULL:21 E:160 C:159 Link One:25 Two:16 ULL:31 E:160 C:79 Link One:22 Two:17 ULL:37 E:160 C:508 Link One:57 Two:53 ULL:37 E:160 C:508 Link One:14 Two:7 ULL:37 E:160 C:508 Link One:7 Two:27 ULL:31 E:160 C:79 Link One:35 Two:13 ULL:37 E:160 C:508 Link One:43 Two:36 ULL:21 E:160 C:159 Link One:23 Two:56 ULL:21 E:160 C:159 Link One:46 Two:19 ULL:21 E:160 C:159 Link One:19 Two:38 ULL:37 E:160 C:508 Link One:8 Two:41 ULL:21 E:160 C:159 Link One:6 Two:55 ULL:37 E:160 C:508 Link One:51 Two:45 ULL:37 E:160 C:508 Link One:6 Two:2 ULL:37 E:160 C:508 Link One:22 Two:11 ULL:37 E:160 C:508 Link One:46 Two:29 ULL:37 E:160 C:508 Link One:10 Two:2 ULL:31 E:160 C:79 Link One:50 Two:18 ULL:37 E:160 C:508 Link One:33 Two:30 ULL:21 E:160 C:159 Link One:32 Two:40 ULL:37 E:160 C:508 Link One:5 Two:37 ULL:21 E:160 C:159 Link One:32 Two:48 ULL:37 E:160 C:508 Link One:49 Two:25 ULL:37 E:160 C:508 Link One:37 Two:34 ULL:37 E:160 C:508 Link One:51 Two:44 ULL:37 E:160 C:508 Link One:30 Two:18 ULL:37 E:160 C:508 Link One:1 Two:53 ULL:37 E:160 C:508 Link One:48 Two:29 ULL:31 E:160 C:79 Link One:21 Two:29 ULL:37 E:160 C:508 Link One:38 Two:25 ULL:31 E:160 C:79 Link One:20 Two:55 ULL:31 E:160 C:79 Link One:57 Two:35 ULL:21 E:160 C:159 Link One:12 Two:3 ULL:37 E:160 C:508 Link One:51 Two:26 ULL:21 E:160 C:159 Link One:39 Two:41 ULL:21 E:160 C:159 Link One:21 Two:48 ULL:37 E:160 C:508 Link One:19 Two:25 ULL:37 E:160 C:508 Link One:35 Two:32 ULL:21 E:160 C:159 Link One:49 Two:54 ULL:21 E:160 C:159 Link One:52 Two:0 ULL:31 E:160 C:79 Link One:11 Two:24 ULL:31 E:160 C:79 Link One:56 Two:2 ULL:37 E:160 C:508 Link One:14 Two:26 ULL:21 E:160 C:159 Link One:16 Two:9 ULL:31 E:160 C:79 Link One:15 Two:42 ULL:31 E:160 C:79 Link One:15 Two:31 ULL:31 E:160 C:79 Link One:20 Two:31 ULL:31 E:160 C:79 ";
      case 4: return "Creature Key_Node:0 Data:0  Agent X:14037 Y:35506 D:16 Status:269484032 Agent X:35707 Y:57612 D:16 Status:269484032 Agent X:24730 Y:55299 D:16 Status:269484032 Agent X:17420 Y:60066 D:28 C:63 Status:269484032 Agent X:50873 Y:49142 D:16 Status:269484032 Agent X:58764 Y:41189 D:28 C:63 Status:269484032 Agent X:44186 Y:23163 D:16 Status:269484032 Agent X:13247 Y:14959 D:28 C:63 Status:269484032 Agent X:16837 Y:23976 D:16 Status:269484032 Agent X:50162 Y:31880 D:16 Status:269484032 Agent X:47529 Y:61219 D:28 C:63 Status:269484032 Agent X:39823 Y:65350 D:28 C:63 Status:269484032 Agent X:52063 Y:18792 D:28 C:63 Status:269484032 Agent X:50385 Y:38121 D:16 Status:269484032 Agent X:25667 Y:14759 D:16 Status:269484032 Agent X:59902 Y:49434 D:28 C:63 Status:269484032 Agent X:31747 Y:66517 D:28 C:63 Status:269484032 Agent X:8592 Y:46325 D:28 C:63 Status:269484032 Agent X:35193 Y:4898 D:28 C:63 Status:269484032 Agent X:44026 Y:13030 D:28 C:63 Status:269484032 Agent X:45285 Y:53155 D:16 Status:269484032 Agent X:37356 Y:13958 D:16 Status:269484032 Agent X:53744 Y:56195 D:28 C:63 Status:269484032 Agent X:43492 Y:5547 D:28 C:63 Status:269484032 Agent X:14329 Y:29412 D:16 Status:269484032 Agent X:31397 Y:13330 D:16 Status:269484032 Agent X:20391 Y:18001 D:16 Status:269484032 Agent X:14410 Y:52461 D:28 C:63 Status:269484032 Agent X:23970 Y:64992 D:28 C:63 Status:269484032 Agent X:40592 Y:55679 D:16 Status:269484032 Agent X:59395 Y:33961 D:28 C:63 Status:269484032 Agent X:5609 Y:30791 D:28 C:63 Status:269484032 Agent X:39197 Y:18870 D:16 Status:269484032 Agent X:29856 Y:57140 D:16 Status:269484032 Agent X:56517 Y:26336 D:28 C:63 Status:269484032 Agent X:26696 Y:6794 D:28 C:63 Status:269484032 Agent X:17588 Y:45869 D:16 Status:269484032 Agent X:51878 Y:43537 D:16 Status:269484032 Agent X:8111 Y:38333 D:28 C:63 Status:269484032 Agent X:21752 Y:51345 D:16 Status:269484032 Agent X:48017 Y:26998 D:16 Status:269484032 Agent X:18780 Y:10191 D:28 C:63 Status:269484032 Agent X:15397 Y:40930 D:16 Status:269484032 Agent X:7880 Y:23490 D:28 C:63 Status:269484032 Link One:28 Two:2 ULL:33 E:160 C:508 Link One:10 Two:11 ULL:29 E:160 C:159 Link One:23 Two:32 ULL:33 E:0 C:0 Link One:41 Two:35 ULL:29 E:0 C:0 Link One:35 Two:14 ULL:33 E:160 C:508 Link One:10 Two:20 ULL:33 E:160 C:508 Link One:11 Two:29 ULL:33 E:160 C:508 Link One:17 Two:36 ULL:33 E:160 C:508 Link One:12 Two:6 ULL:33 E:160 C:508 Link One:24 Two:0 ULL:17 E:160 C:79 Link One:24 Two:8 ULL:17 E:160 C:79 Link One:16 Two:1 ULL:33 E:160 C:508 Link One:33 Two:1 ULL:17 E:160 C:79 Link One:7 Two:43 ULL:29 E:160 C:159 Link One:12 Two:34 ULL:29 E:160 C:159 Link One:7 Two:8 ULL:33 E:160 C:508 Link One:43 Two:24 ULL:33 E:160 C:508 Link One:12 Two:40 ULL:33 E:160 C:508 Link One:31 Two:0 ULL:33 E:160 C:508 Link One:19 Two:32 ULL:33 E:160 C:508 Link One:17 Two:38 ULL:29 E:160 C:159 Link One:3 Two:39 ULL:33 E:160 C:508 Link One:15 Two:22 ULL:29 E:160 C:159 Link One:38 Two:0 ULL:33 E:160 C:508 Link One:17 Two:27 ULL:29 E:160 C:159 Link One:19 Two:6 ULL:33 E:160 C:508 Link One:3 Two:28 ULL:29 E:160 C:159 Link One:25 Two:14 ULL:17 E:160 C:79 Link One:5 Two:13 ULL:33 E:160 C:508 Link One:21 Two:32 ULL:17 E:160 C:79 Link One:34 Two:40 ULL:33 E:160 C:508 Link One:6 Two:32 ULL:17 E:160 C:79 Link One:38 Two:42 ULL:33 E:160 C:508 Link One:20 Two:29 ULL:17 E:160 C:79 Link One:11 Two:1 ULL:33 E:160 C:508 Link One:36 Two:42 ULL:17 E:160 C:79 Link One:11 Two:16 ULL:29 E:160 C:159 Link One:21 Two:25 ULL:17 E:160 C:79 Link One:23 Two:19 ULL:29 E:0 C:0 Link One:27 Two:39 ULL:33 E:160 C:508 Link One:18 Two:35 ULL:29 E:160 C:159 Link One:13 Two:37 ULL:17 E:160 C:79 Link One:18 Two:25 ULL:33 E:160 C:508 Link One:27 Two:36 ULL:33 E:160 C:508 Link One:3 Two:27 ULL:29 E:160 C:159 Link One:7 Two:26 ULL:33 E:160 C:508 Link One:20 Two:4 ULL:17 E:160 C:79 Link One:12 Two:19 ULL:29 E:160 C:159 Link One:34 Two:9 ULL:33 E:160 C:508 Link One:41 Two:7 ULL:29 E:160 C:159 Link One:22 Two:20 ULL:33 E:160 C:508 Link One:28 Two:33 ULL:33 E:160 C:508 Link One:42 Two:0 ULL:17 E:160 C:79 Link One:16 Two:33 ULL:33 E:160 C:508 Link One:10 Two:22 ULL:29 E:160 C:159 Link One:31 Two:43 ULL:29 E:160 C:159 Link One:9 Two:13 ULL:17 E:160 C:79 Link One:18 Two:21 ULL:33 E:160 C:508 Link One:6 Two:40 ULL:17 E:160 C:79 Link One:3 Two:2 ULL:33 E:160 C:508 Link One:43 Two:8 ULL:33 E:160 C:508 Link One:5 Two:37 ULL:33 E:160 C:508 Link One:39 Two:36 ULL:17 E:160 C:79 Link One:9 Two:40 ULL:17 E:160 C:79 Link One:22 Two:4 ULL:33 E:160 C:508 Link One:30 Two:13 ULL:33 E:160 C:508 Link One:23 Two:21 ULL:33 E:160 C:508 Link One:10 Two:29 ULL:33 E:160 C:508 Link One:26 Two:14 ULL:17 E:160 C:79 Link One:15 Two:4 ULL:33 E:160 C:508 Link One:17 Two:42 ULL:33 E:160 C:508 Link One:35 Two:25 ULL:33 E:160 C:508 Link One:18 Two:23 ULL:29 E:160 C:159 Link One:39 Two:2 ULL:17 E:160 C:79 Link One:16 Two:28 ULL:29 E:160 C:159 Link One:41 Two:14 ULL:33 E:160 C:508 Link One:15 Two:37 ULL:33 E:160 C:508 Link One:31 Two:38 ULL:29 E:160 C:159 Link One:26 Two:8 ULL:17 E:160 C:79 Link One:33 Two:2 ULL:17 E:160 C:79 Link One:30 Two:34 ULL:29 E:160 C:159 Link One:37 Two:4 ULL:17 E:160 C:79 Link One:29 Two:1 ULL:17 E:160 C:79 Link One:30 Two:5 ULL:29 E:160 C:159 Link One:5 Two:15 ULL:29 E:160 C:159 Link One:41 Two:26 ULL:33 E:160 C:508 Link One:31 Two:24 ULL:33 E:160 C:508 Link One:30 Two:9 ULL:33 E:160 C:508 ";
    }

    return " ";
  }

  /**
   * Radius for kind-511 beads on each level; levels outside 0 to 4 get 20.
   */
  public final byte levelNodeRadius() {
    switch (Shoals.level) {
      case 0:
        return 30;
      case 3:
        return 30;
      case 1:
        return 40;
      case 2:
        return 30;
      case 4:
        return 16;
    }
    return 20;
  }

  /**
   * Radius for kind-63 beads on each level; levels outside 0 to 4 get 20.
   */
  public final byte levelLinkRadius() {
    switch (Shoals.level) {
      case 0:
        return 20;
      case 3:
        return 20;
      case 1:
        return 30;
      case 2:
        return 20;
      case 4:
        return 28;
    }
    return 20;
  }

  /**
   * Parses the level text again at no offset, with a last argument drawn at random from 128 to 255
   * on each call.
   */
  public final void drawLevelBackground() {
    ShoalsParser.parseStringOffset(levelData(), Shoals.parseTarget, 0, 0, 128 + random.nextInt(128));
  }

  /**
   * Chooses the grid cell size from the largest pair of radii and rebuilds the grid. Example:
   * bodyRadius 48 and nodeRadius 30 give (48 + 30 + 4) << 8 = 20992 units. Shifts 12, 13 and 14
   * give 4096, 8192 and 16384, all too small, so index stops at 15 (32768). The passive sizes 30
   * and 20 give 13824 and shift 14.
   */
  public final void rebuildGrid() {
    worldSize = (bodyRadius + nodeRadius + 4) << fixedShift;

    // smallest power-of-two cell (at least 1 << 12) that covers the largest pair of radii
    for (index = 12; worldSize > 1 << index;) {
      index++;
    }

    // Only the shift is passed on and the new Grid object is not kept; the cell state read later
    // comes from Grid's static cells, cellShift, gridWidth and gridHeight.
    new Grid(index);
    // Every stored cell is marked stale so the next updateGridCells sees a change for each bead
    // and enters it into the new grid.
    invalidateCells();
  }

  /**
   * Sets the stored cell of every live bead and creature to -1, so it cannot match any computed
   * cell.
   */
  public final void invalidateCells() {
    for (index = 0; index < entityCount; index++) {
      entities[index].cellX = -1;
      entities[index].cellY = -1;
    }

    for (index = 0; index < creatureCount; index++) {
      creatures[index].cellX = -1;
      creatures[index].cellY = -1;
    }
  }

  /**
   * Runs one frame with both beads and creatures. Creatures and then beads are erased and updated,
   * the links are drawn, and motion is applied. Creatures and then beads are redrawn, and the grid
   * collision pass runs. Unlike the update passes, applyMotion here runs even while Shoals.paused
   * is set.
   */
  public final void updateFrame() {
    if (Shoals.linksActive) {
      if (linksEnabled > 0) {
        // Old link lines are erased and the links updated before the bodies move, and they are
        // drawn again only after the bead updates.
        links.eraseAll();
        links.updateAll();
      }
    }

    if (creatureCount > 0) {
      renderCreatures();

      if (!Shoals.paused) {
        preRenderCreatures();
      }
    }

    if (entityCount > 0) {
      renderEntities();

      if (!Shoals.paused) {
        preRenderEntities();
      }
    }

    if (Shoals.linksActive) {
      if (linksEnabled > 0) {
        links.drawAll();
      }
    }

    applyMotion();

    if (creatureCount > 0) {
      postRenderCreatures();
    }

    if (entityCount > 0) {
      postRenderEntities();
    }

    if (Shoals.collisionsOn) {
      if (!Shoals.paused) {
        collideNeighbors();
      }
    }
  }

  /**
   * Runs one frame with beads, creatures, links, motion and grid collisions. With
   * Shoals.extraSteps nonzero, the beads are erased once, then sub-steps repeat bead updates, link
   * steps, motion and collisions before the beads are drawn once. Creatures then get their own
   * erase, repeated update and collision steps and a final draw. Otherwise each bead and then each
   * creature is erased, updated and redrawn in turn, the links are stepped, and motion and
   * collisions run once.
   */
  public final void simulateStep() {
    Bead.world = this;

    if (Shoals.extraSteps != 0) {
      if (entityCount > 0) {
        renderEntities();
      }

      // index is the sub-step counter, and it is a field that collideNeighbors also works with.
      for (index = 0; index <= Shoals.extraSteps; index++) {
        if (!Shoals.paused) {
          if (entityCount > 0) {
            preRenderEntities();
          }

          if (Shoals.linksActive) {
            if (linksEnabled > 0) {
              links.stepAndDraw();
            }
          }

          // Motion is applied inside each sub-step, after the link step and before collisions, so
          // collisions see the thrust and gravity of the same step.
          applyMotion();

          if (Shoals.collisionsOn) {
            collideNeighbors();
          }
        }
      }

      if (entityCount > 0) {
        postRenderEntities();
      }

      if (creatureCount > 0) {
        renderCreatures();
      }

      for (index = 0; index <= Shoals.extraSteps; index++) {
        if (!Shoals.paused) {
          if (creatureCount > 0) {
            preRenderCreatures();
          }

          if (Shoals.collisionsOn) {
            collideNeighbors();
          }
        }
      }

      if (creatureCount > 0) {
        postRenderCreatures();
      }

      return;
    }

    if (entityCount > 0) {
      // Only draw modes 1 and 3 call Drawing.setBlack before each erase.
      if ((Shoals.drawMode != 1) && (Shoals.drawMode != 3)) {
        if (Shoals.drawMode == 5) {
          for (loopIndex = entityCount; --loopIndex >= 0;) {
            entities[loopIndex].erase();

            if (!Shoals.paused) {
            	entities[loopIndex].update();
            }

            entities[loopIndex].draw();
          }
        } else {
          for (loopIndex = entityCount; --loopIndex >= 0;) {
            entities[loopIndex].erase();

            if (!Shoals.paused) {
            	entities[loopIndex].update();
            }

            entities[loopIndex].draw();
          }
        }
      } else {
        for (loopIndex = entityCount; --loopIndex >= 0;) {
          Drawing.setBlack();
          entities[loopIndex].erase();

          if (!Shoals.paused) {
          	entities[loopIndex].update();
          }

          entities[loopIndex].draw();
        }
      }
    }

    // Creatures are handled after the beads, each erased with black set first, then updated unless
    // paused, then redrawn.
    if (creatureCount > 0) {
      for (loopIndex = creatureCount; --loopIndex >= 0;) {
        Drawing.setBlack();
        creatures[loopIndex].erase();

        if (!Shoals.paused) {
        	creatures[loopIndex].update();
        }

        creatures[loopIndex].draw();
      }
    }

    if (Shoals.linksActive) {
      if (linksEnabled > 0) {
        links.stepAndDraw();
      }
    }

    // Motion and collisions run only when not paused, after every body has already been drawn, so
    // their effect shows on the next frame.
    if (!Shoals.paused) {
      applyMotion();

      if (Shoals.collisionsOn) {
        collideNeighbors();
      }
    }
  }

  /**
   * Tests every unordered pair once across entities followed by creatures, through the combined
   * index used by selectCurrent and selectOther. Example: 3 beads and 1 creature give indices 0 to
   * 3 and six pairs, from (0,1) to (2,3).
   */
  public final void collideAll() {
    for (index = 0; index < (entityCount + creatureCount) - 1; index++) {
      selectCurrent();

      for (innerIndex = index + 1; innerIndex < (entityCount + creatureCount); innerIndex++) {
        selectOther();
        collidePair();
      }
    }
  }

  /**
   * Collides nearby pairs using the grid, unless Shoals.bruteForce selects collideAll. Each body
   * is tested against later members of its own cell, the three cells in the column to its left,
   * and the cell above. A pair in neighbouring cells is therefore met from exactly one side; for
   * example, cells (2,5) and (3,5) meet only when the body in column 3 looks left.
   */
  public final void collideNeighbors() {
    if (!Shoals.bruteForce) {
      // Cell memberships are refreshed first, because the loop below reads each body's stored
      // cellX and cellY.
      updateGridCells();

      for (index = 0; index < (entityCount + creatureCount); index++) {
        selectCurrent();

        cellX = current.cellX;
        cellY = current.cellY;
        // Grid.cells is indexed [x][y], and the cell must exist for the stored coordinates, which
        // updateGridCells has just set.
        currentCell = Grid.cells[cellX][cellY];

        // only later members of the own cell, so each pair is tested once
        deltaX = currentCell.indexOf(current) + 1;

        // A body that is last in its cell has no later members, so this test skips the loop.
        if (deltaX < currentCell.numNodes) {
          for (innerIndex = deltaX; innerIndex < currentCell.numNodes; innerIndex++) {
            other = currentCell.n[innerIndex];
            collidePair();
          }
        }

        // Column 0 has no left column, and the upper-left and lower-left cells are also skipped
        // there.
        if (cellX > 0) {
          currentCell = Grid.cells[cellX - 1][cellY];

          for (innerIndex = 0; innerIndex < currentCell.numNodes; innerIndex++) {
            other = currentCell.n[innerIndex];
            collidePair();
          }

          if (cellY > 0) {
            currentCell = Grid.cells[cellX - 1][cellY - 1];

            for (innerIndex = 0; innerIndex < currentCell.numNodes; innerIndex++) {
              other = currentCell.n[innerIndex];
              collidePair();
            }
          }

          if (cellY < (Grid.gridHeight - 1)) {
            currentCell = Grid.cells[cellX - 1][cellY + 1];

            for (innerIndex = 0; innerIndex < currentCell.numNodes; innerIndex++) {
              other = currentCell.n[innerIndex];
              collidePair();
            }
          }
        }

        // Row 0 has no cell above; the cell below is not visited because its bodies look up to
        // this one.
        if (cellY > 0) {
          currentCell = Grid.cells[cellX][cellY - 1];

          for (innerIndex = 0; innerIndex < currentCell.numNodes; innerIndex++) {
            other = currentCell.n[innerIndex];
            collidePair();
          }
        }
      }
    } else {
      collideAll();
    }
  }

  /**
   * Maps the combined index onto entities first, then creatures. Example: with entityCount 10,
   * index 12 selects creatures[2].
   */
  public final void selectCurrent() {
    if (index < entityCount) {
      current = entities[index];
    } else {
      current = creatures[index - entityCount];
    }
  }

  /**
   * Same mapping as selectCurrent, for innerIndex and other.
   */
  public final void selectOther() {
    if (innerIndex < entityCount) {
      other = entities[innerIndex];
    } else {
      other = creatures[innerIndex - entityCount];
    }
  }

  /**
   * Puts every live bead and creature into the grid cell that holds its position, and touches the
   * grid only for bodies whose cell has changed.
   */
  public final void updateGridCells() {
    for (index = 0; index < (entityCount + creatureCount); index++) {
      selectCurrent();

      // The cell is the position's high bits. With cellShift 15, a bead at x = 70000 is in column
      // 70000 >>> 15 = 2.
      cellX = current.posX >>> Grid.cellShift;
      cellY = current.posY >>> Grid.cellShift;

      if (cellX < 0) {
        cellX = 0;
      }

      if (cellY < 0) {
        cellY = 0;
      }

      if ((current.cellX != cellX) || (current.cellY != cellY)) {
        // The body enters its new cell before leaving the old one, and the stored coordinates are
        // updated last, so leaveCell still gets the old cell.
        Grid.enterCell(cellX, cellY, current);
        Grid.leaveCell(current.cellX, current.cellY, current);

        current.cellX = cellX;
        current.cellY = cellY;
      }
    }
  }

  /**
   * Applies one step of driving forces. In active mode with at least one creature, each bead's
   * heading is pointed by quantizedAngle along the direction from the first creature to the bead,
   * offset by Bead.mode, and applyThrust is called with pullRange. Every bead then gets gravity.
   * In active mode each creature is nudged toward the last mouse position.
   */
  public final void applyMotion() {
    if (entityCount > 0) {
      for (index = 0; index < entityCount; index++) {
        current = entities[index];

        if (!Shoals.passiveMode) {
          if (creatureCount > 0) {
            innerIndex = 0;
            // Only creatures[0] is used as the reference, whatever the creature count. The vector
            // runs from that creature to the bead.
            current.lastHeading = (byte)(quantizedAngle(
                current.posX - creatures[innerIndex].posX,
                current.posY - creatures[innerIndex].posY) + Bead.mode);

            current.applyThrust(pullRange);
          }
        }

        current.velY += gravity;
      }
    }

    // creatures are steered toward the mouse position
    if (!Shoals.passiveMode && (creatureCount > 0)) {
      for (innerIndex = 0; innerIndex < creatureCount; innerIndex++) {
        // Each axis is adjusted separately by a fixed pullStrength. A creature exactly level with
        // the mouse on an axis gets no change there.
        if (creatures[innerIndex].posX < Display.lastMouseX) {
          creatures[innerIndex].velX += pullStrength;
        } else if (creatures[innerIndex].posX > Display.lastMouseX) {
          creatures[innerIndex].velX -= pullStrength;
        }

        if (creatures[innerIndex].posY < Display.lastMouseY) {
          creatures[innerIndex].velY += pullStrength;
        } else if (creatures[innerIndex].posY > Display.lastMouseY) {
          creatures[innerIndex].velY -= pullStrength;
        }

        creatures[innerIndex].velY += gravity;
      }
    }
  }

  // Maps a direction to one of the octant-based headings with a small random jitter.
  public final byte quantizedAngle(int dx, int dy) {
    // The jitter is (r & 3) + (r >>> 31), which is 0 to 4, added to a base heading that is a
    // multiple of 4. Example: dx = -10 and dy = -3 are both negative with dx < dy, so the result
    // is 0 to 4. The shared field deltaX is used as scratch and overwritten.
    deltaX = random.nextInt();

    if ((dx < 0) && (dy < 0)) {
      if (dx < dy) {
        return (byte)((deltaX & 0x03) + (deltaX >>> 31));
      }

      return (byte)((deltaX & 0x03) + (deltaX >>> 31) + 4);
    }

    // Left and below: base 24 when the vertical part is larger, else 28.
    if ((dx < 0) && (dy >= 0)) {
      if (-dx < dy) {
        return (byte)((deltaX & 0x03) + (deltaX >>> 31) + 24);
      }

      // Only this branch can reach 32 (28 + 4) before masking, so it alone is passed through
      // Bead.angleMask.
      return (byte)(((deltaX & 0x03) + (deltaX >>> 31) + 28) & Bead.angleMask);
    }

    // Right and above: base 8 when the vertical part is larger, else 12.
    if ((dx >= 0) && (dy < 0)) {
      if (dx < -dy) {
        return (byte)((deltaX & 0x03) + (deltaX >>> 31) + 8);
      }

      return (byte)((deltaX & 0x03) + (deltaX >>> 31) + 12);
    }

    // The rest has dx >= 0 and dy >= 0: base 16 when dx > dy, else 20.
    if (dx > dy) {
      return (byte)((deltaX & 0x03) + (deltaX >>> 31) + 16);
    }

    return (byte)((deltaX & 0x03) + (deltaX >>> 31) + 20);
  }

  // Pushes an overlapping pair apart, the lighter layer taking more of the impulse.
  public final void collidePair() {
    // Radii are in pixels and positions in fixed-point, so the radius sum is scaled by << 8 for
    // the first tests. Example: reaches 30 and 20 give sumRadius 50 and scaledRadius 12800.
    sumRadius = current.reach + other.reach;
    scaledRadius = sumRadius << fixedShift;
    deltaX = current.posX - other.posX;
    absDeltaX = (deltaX < 0) ? -deltaX : deltaX;

    // Cheap bounding-box tests come first; a pair more than the radius sum apart on either axis is
    // left alone.
    if (absDeltaX < scaledRadius) {
      deltaY = current.posY - other.posY;
      absDeltaY = (deltaY < 0) ? -deltaY : deltaY;

      if (absDeltaY < scaledRadius) {
        // This keeps only pairs with |dx| + |dy| below 1.5 times the radius sum, which rejects box
        // corners before the multiplications.
        if (((scaledRadius + (scaledRadius >> 1))
            - absDeltaX)
            > absDeltaY) {
          // The distance test is done in whole pixels to keep the squares small. Example: 40
          // pixels apart on x and 0 on y give distSq 1600, which is below radiusSq 2500, so the
          // pair overlaps.
          scaledDeltaX = absDeltaX >> fixedShift;
          scaledDeltaY = absDeltaY >> fixedShift;
          distSq = (scaledDeltaX
              * scaledDeltaX
              + scaledDeltaY
              * scaledDeltaY);
          radiusSq = sumRadius
              * sumRadius;

          if (distSq < radiusSq) {
            // Adding 1 keeps the root at least 1, so the divisions below never divide by zero.
            // deltaX is fixed-point and distSq is now in pixels, so forceX and forceY form a unit
            // direction scaled by about 256, pointing from other to current.
            distSq = MathUtil.isqrt(1
                + distSq);
            forceX = deltaX
                / distSq;
            forceY = deltaY
                / distSq;
            scaledDeltaX = current.velX
                - other.velX;
            scaledDeltaY = current.velY
                - other.velY;
            // This is the closing speed along that direction. It is positive when current and
            // other move toward each other, and only such pairs react.
            approachSpeed = -((scaledDeltaX
                * forceX
                + scaledDeltaY
                * forceY)
                >> fixedShift);

            if (approachSpeed > 0) {
              // Overlap is the penetration depth in fixed-point units plus slack. Example:
              // sumRadius 50 and distance 40 give (10 << 8) + 1280 = 3840, before the maxOverlap
              // cap.
              overlap = ((sumRadius
                  - distSq)
                  << 8)
                  + slack;

              // When current has bit 0x200000, other lacks 0x800000 and other's low six flag bits
              // are clear, the pair is handed to CreatureManager.transferAndRemove with other
              // first. The else branch is the same test with the roles swapped.
              if (((current.flags
                  & 0x200000)
                  != 0)

                  && ((other.flags
                          & 0x800000)
                      == 0)) {
                if (((other.flags
                    & 0x3f))

                    == 0) {
                  CreatureManager
                      .transferAndRemove(
                          other,
                          current);
                }
              } else if (((other.flags
                  & 0x200000)
                  != 0)

                  && ((current.flags
                          & 0x800000)
                      == 0)) {
                if (((current.flags
                    & 0x3f))

                    == 0) {
                  CreatureManager
                      .transferAndRemove(
                          current,
                          other);
                }
              }

              if (overlap > maxOverlap) {
                overlap = maxOverlap;
              }

              // The push is at least the overlap, so a slowly closing pair that has sunk in is
              // still pushed apart.
              if (approachSpeed < overlap) {
                approachSpeed = overlap;
              }

              // Both link counts are read before any rewiring, so the second applyLinkRules call
              // sees the counts from before the first one. linkCountA always belongs to its first
              // argument.
              linkCountA = current
                  .linkCount();
              linkCountB = other
                  .linkCount();
              applyLinkRules(current,
                  other);
              swapCount = linkCountA;
              linkCountA = linkCountB;
              linkCountB = swapCount;
              applyLinkRules(other,
                  current);
              // The impulse is split by layer difference: the body on the lower layer takes F >> k
              // and the other takes 2F - (F >> k), where k is the difference. Both are then scaled
              // by >> 9. Example: with equal layers each gets F >> 9. With current one layer
              // lower, current gets F/2 >> 9 and other gets 1.5F >> 9. The total is always about F
              // >> 8, and current is pushed along the direction away from other while other gets
              // the opposite sign.
              forceX *= approachSpeed;
              forceY *= approachSpeed;
              massDiff = current.layer
                  - other.layer;

              if (massDiff < 0) {
                scaledDeltaX = forceX >> -massDiff;
                scaledDeltaY = forceY >> -massDiff;
                current.velX += scaledDeltaX >> 9;
                current.velY += scaledDeltaY >> 9;
                other.velX -= ((forceX << 1)
                    - scaledDeltaX)
                    >> 9;
                other.velY -= ((forceY << 1)
                    - scaledDeltaY)
                    >> 9;
              } else {
                scaledDeltaX = forceX >> massDiff;
                scaledDeltaY = forceY >> massDiff;
                current.velX += ((forceX << 1)
                    - scaledDeltaX)
                    >> 9;
                current.velY += ((forceY << 1)
                    - scaledDeltaY)
                    >> 9;
                other.velX -= scaledDeltaX >> 9;
                other.velY -= scaledDeltaY >> 9;
              }
            }
          }
        }
      }
    }
  }

  // Rewires the link structure when beads with particular link counts touch.
  public final void applyLinkRules(Bead bead, Bead partner) {
    // linkCountA is this bead's link count and linkCountB the partner's, as collidePair arranges
    // before each call.
    if (bead.isJoint()) {
      // First rule: a joint touching a head, both with no links, joins them with a long link.
      if (partner.isHead()) {
        if ((linkCountA == 0)
            && (linkCountB == 0)) {
          addLongLink(bead, partner);
        }
      }
    }

    // Second rule: a joint with one link touching a head with four. temp is the head's kind-63
    // neighbour, and temp2 and temp3 are the head's neighbours of kinds 63 and 511, looked up by
    // findNeighbourWhere with temp. temp4 is the joint's one neighbour.
    if (bead.isJoint()) {
      if (partner.isHead()) {
        if ((linkCountA == 1)
            && (linkCountB == 4)) {
          temp = partner
            .findNeighbour(
              (char)63);
          temp2 = partner
            .findNeighbourWhere(
              temp,
              (char)63);
          temp3 = partner
            .findNeighbourWhere(
              temp,
              (char)511);
          temp4 = bead
            .firstNeighbour();

          // Nothing changes unless all four beads are found, so a head whose links do not fit this
          // pattern is left as it is.
          if ((temp != null) &&
            (temp2 != null) &&
            (temp3 != null) &&
            (temp4 != null)) {
            // Three of the head's links are cut, and four short and two long links are added that
            // bring the joint and its neighbour into the structure.
            links
              .removeLinksBetween(
                partner,
                temp);
            links
              .removeLinksBetween(
                partner,
                temp3);
            links
              .removeLinksBetween(
                temp,
                temp2);
            addShortLink(
              temp4,
              partner);
            addShortLink(
              temp4,
              temp3);
            addShortLink(
              bead,
              temp);
            addShortLink(
              bead,
              temp2);
            addLongLink(
              bead,
              partner);
            addLongLink(
              temp,
              temp4);
            // Each moved bead is erased at its old place before posX changes. Only x moves, to the
            // midpoint of the two beads named; y is unchanged.
            temp4.erase();
            temp4.posX = (temp3.posX
              + partner.posX)
              >> 1;
            bead.erase();
            bead.posX = (temp.posX
              + temp2.posX)
              >> 1;
          }
        }
      }
    }

    // Third rule: the same pattern when a head with one link touches a head with four. The lookups
    // match the second rule, but bead and temp4 trade roles in the new links and in which bead
    // moves where.
    if (bead.isHead()) {
      if (partner.isHead()) {
        if ((linkCountA == 1)
            && (linkCountB == 4)) {
          temp = partner
            .findNeighbour(
              (char)63);
          temp2 = partner
            .findNeighbourWhere(
              temp,
              (char)63);
          temp3 = partner
            .findNeighbourWhere(
              temp,
              (char)511);
          temp4 = bead
            .firstNeighbour();

          if ((temp != null) &&
            (temp2 != null) &&
            (temp3 != null) &&
            (temp4 != null)) {
            links
              .removeLinksBetween(
                partner,
                temp);
            links
              .removeLinksBetween(
                partner,
                temp3);
            links
              .removeLinksBetween(
                temp,
                temp2);
            addShortLink(
              bead,
              partner);
            addShortLink(
              bead,
              temp3);
            addShortLink(
              temp4,
              temp);
            addShortLink(
              temp4,
              temp2);
            addLongLink(
              temp4,
              partner);
            addLongLink(
              temp,
              bead);
            bead.erase();
            bead.posX = (temp3.posX
              + partner.posX)
              >> 1;
            temp4.erase();
            temp4.posX = (temp.posX
              + temp2.posX)
              >> 1;
          }
        }
      }
    }

    // Fourth rule: two joints with four links each, both with clear low six flag bits. They must
    // not be linked, and must fail isNearby, isWithin2 and isWithin3, before their chains are
    // considered for a swap. temp and temp2 are their kind-511 neighbours.
    if (bead.isJoint()) {
      if (partner.isJoint()) {
        if ((linkCountA == 4)
            && (linkCountB == 4)) {
          if (((bead.flags & 0x3f) == 0)
              && ((partner.flags & 0x3f) == 0)
              && !bead.isConnectedTo(partner)
              && !bead.isNearby(partner)
              && !bead.isWithin2(partner)
              && !bead.isWithin3(partner)) {
            temp = bead
              .findNeighbour(
                (char)511);
            temp2 = partner
              .findNeighbour(
                (char)511);

            if ((temp != null)
                && (temp2 != null)) {
              // temp5 and temp6 are the kind-63 neighbours found from each side's 511 neighbour,
              // looked up by findNeighbourWhere with the joint itself.
              temp5 = temp
                .findNeighbourWhere(
                  bead,
                  (char)63);
              temp6 = temp2
                .findNeighbourWhere(
                  partner,
                  (char)63);

              if ((temp5 != null)
                  && (temp6 != null)) {
                // vecA points from partner to temp6 and vecB from bead to temp5. Example: (10, 0)
                // and (5, 1) give dotAB 50, which is positive, so temp2 is swapped below.
                vecAx = temp6.posX
                  - partner.posX;
                vecAy = temp6.posY
                  - partner.posY;
                vecBx = temp5.posX
                  - bead.posX;
                vecBy = temp5.posY
                  - bead.posY;
                dotAB = (vecAx
                  * vecBx)
                  + (vecAy
                  * vecBy);

                // pick the partner's other neighbour when the two chains point the same way
                if (dotAB > 0) {
                  temp2 = partner
                    .findNeighbourWhere(
                      temp2,
                      (char)511);
                }
              } else {
                // When either kind-63 neighbour is missing, the partner's other 511 neighbour is
                // used without the direction test.
                temp2 = partner
                  .findNeighbourWhere(
                    temp2,
                    (char)511);
              }

              // After temp2 may have changed, temp6 is looked up again from it, and temp3 and
              // temp4 are the further 511 neighbours on each side.
              if (temp2 != null) {
                temp6 = temp2
                  .findNeighbourWhere(
                    partner,
                    (char)63);
                temp3 = bead
                  .findNeighbourWhere(
                    temp,
                    (char)511);
                temp4 = partner
                  .findNeighbourWhere(
                    temp2,
                    (char)511);

                // The swap happens only when all eight beads exist and the four expected links are
                // still present. Otherwise nothing is removed.
                if ((temp3 != null)
                    && (temp4 != null)
                    && (temp5 != null)
                    && (temp6 != null)
                    && bead.isConnectedTo(temp5)
                    && temp.isConnectedTo(temp3)
                    && partner.isConnectedTo(temp6)
                    && temp2.isConnectedTo(temp4)) {
                  // Six links are cut, and four short and two long links are added that cross the
                  // two chains over between bead and partner.
                  links
                    .removeLinksBetween(
                      bead,
                      temp);
                  links
                    .removeLinksBetween(
                      bead,
                      temp5);
                  links
                    .removeLinksBetween(
                      temp,
                      temp3);
                  links
                    .removeLinksBetween(
                      partner,
                      temp2);
                  links
                    .removeLinksBetween(
                      partner,
                      temp6);
                  links
                    .removeLinksBetween(
                      temp2,
                      temp4);
                  addShortLink(
                    bead,
                    temp6);
                  addShortLink(
                    temp3,
                    temp2);
                  addLongLink(
                    bead,
                    temp2);
                  addShortLink(
                    partner,
                    temp5);
                  addShortLink(
                    temp4,
                    temp);
                  addLongLink(
                    partner,
                    temp);
                  // All eight beads touched by the swap get a new random timer.
                  bead
                    .randomizeTimer();
                  partner
                    .randomizeTimer();
                  temp
                    .randomizeTimer();
                  temp2
                    .randomizeTimer();
                  temp3
                    .randomizeTimer();
                  temp4
                    .randomizeTimer();
                  temp5
                    .randomizeTimer();
                  temp6
                    .randomizeTimer();
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Adds a short link unless either bead has flag bit 0x10000 or the two are already linked. The
   * rest length is the sum of half sizes plus one; for example half sizes 15 and 10 give 26. The
   * colour is 79 when the first bead is kind 511, otherwise 159.
   */
  public final void addShortLink(Bead first,
                                 Bead second) {
    if ((first.flags
        & 0x10000)

        == 0) {
      if ((second.flags
          & 0x10000)

          == 0) {
        if (!first.isConnectedTo(
            second)) {
          linkColor = (first.kind == 511) ? 79 : 159;
          links.addLink(
            first,
            second,
            first.halfSize
              + second.halfSize
              + 1,
            160,
            linkColor,
            0);
        }
      }
    }
  }

  /**
   * Adds a long link under the same flag and duplicate checks as addShortLink, in colour 508. Its
   * length is three quarters of the size sum, from * 3 >> 2; for example sizes 40 and 30 give 210
   * >> 2 = 52.
   */
  public final void addLongLink(Bead first,
                                Bead second) {
    if ((first.flags
        & 0x10000)

        == 0) {
      if ((second.flags
          & 0x10000)

          == 0) {
        if (!first.isConnectedTo(
            second)) {
          links.addLink(
            first,
            second,
            (first
              .size
              + second
              .size)
              * 3
              >> 2,
            160,
            508,
            0);
        }
      }
    }
  }

  /**
   * Returns the first body, beads before creatures, whose reach circle contains (px, py), or null.
   * The point is inside only when its pixel distance squared is strictly below reach squared. The
   * match is also left in current.
   */
  public final Bead findEntityAt(int px, int py) {
    for (index = 0; index < (entityCount + creatureCount); index++) {
      selectCurrent();

      sumRadius = current.reach
          << fixedShift;
      deltaX = current.posX - px;
      absDeltaX = (deltaX < 0) ? -deltaX : deltaX;

      if (absDeltaX < sumRadius) {
        deltaY = current.posY - py;
        absDeltaY = (deltaY < 0) ? -deltaY : deltaY;

        if (absDeltaY < sumRadius) {
          scaledDeltaX = absDeltaX >> fixedShift;
          scaledDeltaY = absDeltaY >> fixedShift;
          distSq = (scaledDeltaX * scaledDeltaX +
              scaledDeltaY * scaledDeltaY);
          radiusSq = (current.reach *
              current.reach);

          if (distSq < radiusSq) {
            return current;
          }
        }
      }
    }

    return null;
  }

  /**
   * Finds a body under a fixed-point point by searching the point's grid cell and then its up to
   * eight neighbours. Cells are clamped to the grid's upper edges first. The search order is own
   * cell, left column, right column, above and below, and the first hit wins. With
   * Shoals.bruteForce it scans every body instead.
   */
  public final Bead pickEntity(int px, int py) {
    if (Shoals.bruteForce) {
      return findEntityAt(px, py);
    }

    cellX = px >>> Grid.cellShift;
    cellY = py >>> Grid.cellShift;

    if (cellX < 0) {
      cellX = 0;
    }

    if (cellX >= Grid.gridWidth) {
      cellX = Grid.gridWidth - 1;
    }

    if (cellY < 0) {
      cellY = 0;
    }

    if (cellY >= Grid.gridHeight) {
      cellY = Grid.gridHeight - 1;
    }

    currentCell = Grid.cells[cellX][cellY];
    // searchCell reads currentCell, so the cell is set before each call.
    current = searchCell(px, py);

    if (current != null) {
      return current;
    }

    if (cellX > 0) {
      currentCell = Grid.cells[cellX - 1][cellY];
      current = searchCell(px, py);

      if (current != null) {
        return current;
      }

      if (cellY > 0) {
        currentCell = Grid.cells[cellX - 1][cellY - 1];
        current = searchCell(px, py);

        if (current != null) {
          return current;
        }
      }

      if (cellY < (Grid.gridHeight - 1)) {
        currentCell = Grid.cells[cellX - 1][cellY + 1];
        current = searchCell(px, py);

        if (current != null) {
          return current;
        }
      }
    }

    if (cellX < (Grid.gridWidth - 1)) {
      currentCell = Grid.cells[cellX + 1][cellY];
      current = searchCell(px, py);

      if (current != null) {
        return current;
      }

      if (cellY > 0) {
        currentCell = Grid.cells[cellX + 1][cellY - 1];
        current = searchCell(px, py);

        if (current != null) {
          return current;
        }
      }

      if (cellY < (Grid.gridHeight - 1)) {
        currentCell = Grid.cells[cellX + 1][cellY + 1];
        current = searchCell(px, py);

        if (current != null) {
          return current;
        }
      }
    }

    if (cellY > 0) {
      currentCell = Grid.cells[cellX][cellY - 1];
      current = searchCell(px, py);

      if (current != null) {
        return current;
      }
    }

    if (cellY < (Grid.gridHeight - 1)) {
      currentCell = Grid.cells[cellX][cellY + 1];
      current = searchCell(px, py);

      if (current != null) {
        return current;
      }
    }

    return null;
  }

  /**
   * Returns the first member of currentCell whose reach circle contains the point, using the same
   * test as findEntityAt, or null. It loops through the shared index.
   */
  public final Bead searchCell(int px, int py) {
    for (index = 0; index < currentCell.numNodes; index++) {
      current = currentCell.n[index];

      sumRadius = current.reach
          << fixedShift;
      deltaX = current.posX - px;
      absDeltaX = (deltaX < 0) ? -deltaX : deltaX;

      if (absDeltaX < sumRadius) {
        deltaY = current.posY - py;
        absDeltaY = (deltaY < 0) ? -deltaY : deltaY;

        if (absDeltaY < sumRadius) {
          scaledDeltaX = absDeltaX >> fixedShift;
          scaledDeltaY = absDeltaY >> fixedShift;
          distSq = (scaledDeltaX * scaledDeltaX +
              scaledDeltaY * scaledDeltaY);
          radiusSq = (current.reach *
              current.reach);

          if (distSq < radiusSq) {
            return current;
          }
        }
      }
    }

    return null;
  }

  /**
   * The draw pass of the erase, update, draw cycle, in array order; Drawing.lastColour is reset to
   * -1 before it.
   */
  public final void postRenderEntities() {
    Drawing.lastColour = -1;

    for (loopIndex = 0; loopIndex < entityCount; loopIndex++) {
      entities[loopIndex].draw();
    }
  }

  /**
   * The erase pass: black is set once and then every live bead is erased.
   */
  public final void renderEntities() {
    Drawing.graphics.setColor(Drawing.blackColour);

    for (loopIndex = 0; loopIndex < entityCount; loopIndex++) {
      entities[loopIndex].erase();
    }
  }

  /**
   * The update pass, run from the last bead down with Bead.world set to this world first.
   */
  public final void preRenderEntities() {
    Bead.world = this;

    for (loopIndex = entityCount; --loopIndex >= 0;) {
      entities[loopIndex].update();
    }
  }

  /**
   * Creature draw pass, matching postRenderEntities.
   */
  public final void postRenderCreatures() {
    Drawing.lastColour = -1;

    for (loopIndex = 0; loopIndex < creatureCount; loopIndex++) {
      creatures[loopIndex].draw();
    }
  }

  /**
   * Creature update pass, matching preRenderEntities.
   */
  public final void preRenderCreatures() {
    Bead.world = this;

    for (loopIndex = creatureCount; --loopIndex >= 0;) {
      creatures[loopIndex].update();
    }
  }

  /**
   * Creature erase pass, matching renderEntities.
   */
  public final void renderCreatures() {
    Drawing.graphics.setColor(Drawing.blackColour);

    for (loopIndex = 0; loopIndex < creatureCount; loopIndex++) {
      creatures[loopIndex].erase();
    }
  }

  /**
   * Sets the radius stored for kind-63 beads and applies it to each live one. Every Bead.images
   * slot below Bead.imageCount is then set to null.
   */
  public final void setSmallRadius(byte radius) {
    linkRadius = radius;

    for (index = 0; index < entityCount; index++) {
      if (entities[index].kind == 63) {
        entities[index].setSizes(radius,
            radius);
      }
    }

    for (index = 0; index < Bead.imageCount; index++) {
      Bead.images[index] = null;
    }
  }

  /**
   * Same as setSmallRadius for kind-511 beads and nodeRadius.
   */
  public final void setLargeRadius(byte radius) {
    nodeRadius = radius;

    for (index = 0; index < entityCount; index++) {
      if (entities[index].kind == 511) {
        entities[index].setSizes(radius,
            radius);
      }
    }

    for (index = 0; index < Bead.imageCount; index++) {
      Bead.images[index] = null;
    }
  }

  /**
   * Resizes every live creature and stores bodyRadius, then sets Bead.image to null. The grid is
   * not rebuilt here, although rebuildGrid sizes cells from bodyRadius.
   */
  public final void setCreatureRadius(byte radius) {
    bodyRadius = radius;

    for (loopIndex = 0; loopIndex < creatureCount; loopIndex++) {
      creatures[loopIndex].setSizes(radius,
          radius);
    }

    Bead.image = null;
  }

  /**
   * Adds beads at the origin or removes the last live one until entityCount reaches the target.
   * The grid is rebuilt only when something changed.
   */
  public final void matchEntityCount() {
    if (targetEntityCount != entityCount) {
      while (targetEntityCount > entityCount) {
        addEntity();
      }

      while (targetEntityCount < entityCount) {
        removeLastEntity();
      }

      rebuildGrid();
    }
  }

  /**
   * Adds or drops creatures until creatureCount reaches the target, then rebuilds the grid.
   * Dropping only lowers the count.
   */
  public final void matchCreatureCount() {
    if (targetCreatureCount != creatureCount) {
      while (targetCreatureCount > creatureCount) {
        addCreature();
      }

      while (targetCreatureCount < creatureCount) {
        dropCreature();
      }

      rebuildGrid();
    }
  }

  /**
   * Grows the creature array by one entry on each call, copying the existing references. Example:
   * going from 2 to 3 creatures picks index 0 or 1 and places the new ball 0 to 255 units, under a
   * pixel, from it on each axis, with the same kind and size. The first creature is placed at
   * random on screen instead.
   */
  public final void addCreature() {
    creatureCount++;
    newCreatures = new Ball[creatureCount];

    for (index = 0; index < (creatureCount - 1); index++) {
      newCreatures[index] = creatures[index];
    }

    // spawn beside a random existing creature, copying its kind and size
    if (creatureCount > 1) {
      index = random.nextInt(creatureCount - 1);
      forceX = creatures[index].posX + random.nextInt(256);
      forceY = creatures[index].posY + random.nextInt(256);
      newCreatures[creatureCount - 1] = new Ball(forceX, forceY, random.nextInt());

      newCreatures[creatureCount - 1].kind = creatures[index].kind;

      newCreatures[creatureCount - 1].setSize(creatures[index].size);
    } else {
      forceX = random.nextInt(Display.viewWidth) << fixedShift;
      forceY = random.nextInt(Display.viewHeight) << fixedShift;
      newCreatures[creatureCount - 1] = new Ball(forceX, forceY, random.nextInt());
    }

    creatures = newCreatures;
  }

  /**
   * Does nothing when the pool is empty.
   */
  public final void removeLastEntity() {
    if (entityCount > 0) {
      removeEntityAt(entityCount - 1);
    }
  }

  /**
   * Searches beads first and then creatures, removing the first match. It returns false when bead
   * is in neither list, and loops through the shared index.
   */
  public final boolean removeEntity(Bead bead) {
    for (index = 0; index < entityCount; index++) {
      if (entities[index] == bead) {
        removeEntityAt(index);

        return true;
      }
    }

    for (index = 0; index < creatureCount; index++) {
      if (creatures[index] == bead) {
        removeCreatureAt(index);

        return true;
      }
    }

    return false;
  }

  /**
   * Erases the bead, drops its links and swaps it with the last live bead, so live beads stay
   * packed. Example: with entityCount 5 and slot 1, entities[1] takes entities[4] and the removed
   * bead goes to slot 4 with entityCount 4. The removed bead stays in the array for reuse and
   * leaves its grid cell.
   */
  public final void removeEntityAt(int slot) {
    current = entities[slot];

    current.erase();

    links.removeLinksOf(current);

    // swap with the last live entry so the removed bead stays pooled
    entities[slot] = entities[entityCount - 1];
    entities[--entityCount] = current;

    current.clearGridCell();
  }

  /**
   * Erases the creature, drops its links and swaps it past the live range, as removeEntityAt does
   * for beads; no grid cell is cleared here.
   */
  public final void removeCreatureAt(int slot) {
    Drawing.graphics.setColor(Drawing.blackColour);
    creatures[slot].erase();

    links.removeLinksOf(creatures[slot]);

    removedCreature = creatures[slot];
    creatures[slot] = creatures[creatureCount - 1];
    creatures[--creatureCount] = removedCreature;
  }

  /**
   * Only lowers the count; the ball stays in the array past creatureCount and is not erased.
   */
  public final void dropCreature() {
    creatureCount--;
  }

  /**
   * Returns the whole-pixel distance between two bodies from MathUtil.isqrt. innerIndex and deltaX
   * are used as scratch, so a caller looping on innerIndex sees it changed. Example: offsets of 3
   * and 4 pixels give distSq 25.
   */
  public final int distanceBetween(Bead a,
                                   Bead b) {
    innerIndex = (a.posX -
        b.posX)
        >> fixedShift;
    deltaX = (a.posY - b.posY)
        >> fixedShift;
    distSq = ((innerIndex
        * innerIndex)
        + (deltaX * deltaX));

    return MathUtil.isqrt(distSq);
  }

  /**
   * Returns the first live bead with flag bit 0x80000 set, or null when none has it.
   */
  public final Bead findFlaggedEntity() {
    for (index = 0; index < entityCount; index++) {
      if ((entities[index].flags & 0x80000)
          != 0) {
        return entities[index];
      }
    }

    return null;
  }

  /**
   * Clears bit 0x80000 on every live bead that has it, erasing each one first.
   */
  public final void unflagEntities() {
    for (index = 0; index < entityCount; index++) {
      if ((entities[index].flags
          & 0x80000)
          != 0) {
        entities[index].erase();

        // Only that bit is cleared, after the bead is erased.
        entities[index].flags &= ~0x80000;
      }
    }
  }

  /**
   * Calls Shoals.onRemove for each live bead with bit 0x80000 and then removes it. removeEntity
   * moves the last live bead into the freed slot, so innerIndex steps back and that slot is tested
   * again. removeEntity loops on index, which is why this loop uses innerIndex.
   */
  public final void removeFlaggedEntities() {
    for (innerIndex = 0; innerIndex < entityCount; innerIndex++) {
      current = entities[innerIndex];

      if ((current.flags & 0x80000) != 0) {
        Shoals.onRemove(current);

        removeEntity(current);

        innerIndex--;
      }
    }
  }

  /**
   * Sets the kind of every bead with bit 0x80000 and asks for a full redraw; sizes are not
   * changed.
   */
  public final void setFlaggedType(int kind) {
    for (innerIndex = 0; innerIndex < entityCount; innerIndex++) {
      current = entities[innerIndex];

      if ((current.flags & 0x80000) != 0) {
        current.kind = (char)kind;
        Drawing.needsRedraw = true;
      }
    }
  }

  /**
   * Resizes every bead with bit 0x80000 and asks for a full redraw.
   */
  public final void setFlaggedRadius(byte radius) {
    for (innerIndex = 0; innerIndex < entityCount; innerIndex++) {
      current = entities[innerIndex];

      if ((current.flags & 0x80000) != 0) {
        current.setSizes(radius,
            radius);
        Drawing.needsRedraw = true;
      }
    }
  }

  /**
   * Rewrites the flags of every bead with bit 0x80000 as (flags & and) ^ xor. Example: flags
   * 0x80003 with and = ~0x3 and xor = 0x1 give 0x80001. A mask that clears 0x80000 removes the
   * bead from the set the other flagged methods act on.
   */
  public final void maskFlaggedFlags(int and,
                                     int xor) {
    for (innerIndex = 0; innerIndex < entityCount; innerIndex++) {
      current = entities[innerIndex];

      if ((current.flags & 0x80000) != 0) {
        current.flags = (current.flags &
            and) ^ xor;
      }
    }
  }

  /**
   * Moves every bead with bit 0x80000 by (dx, dy) fixed-point units and stops it. Each bead is
   * kept in bounds and its grid cell updated, so collisions and picking see the new place.
   */
  public final void moveFlaggedEntities(int dx, int dy) {
    for (innerIndex = 0; innerIndex < entityCount; innerIndex++) {
      current = entities[innerIndex];

      if ((current.flags & 0x80000) != 0) {
        current.posX += dx;
        current.posY += dy;

        current.velX = 0;
        current.velY = 0;

        current.keepInBounds();

        current.updateGridCell();
      }
    }
  }
}

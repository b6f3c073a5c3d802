/**
 * Tracks worlds in a static array whose first worldCount entries are live, and runs reset, update
 * and render over them in index order. mergeWorlds finds the world a bead owns, moves its entities
 * and links into a target, hands its creatures to the target and drops it from the live range.
 * Removed worlds are swapped past worldCount rather than cleared, so their objects stay in the
 * array.
 */
public class WorldManager
{
  public static Config[] worlds;
  public static int initialCapacity = 16;
  public static int worldCount;
  public static int index;
  public static Config sourceWorld;
  public static Config tempWorld;
  public static Bead tempEntity;
  public static Link tempItem;
  
  public WorldManager() {}
  
  public static final void resetWorlds()
  {
    for (index = 0; index < worldCount; index++) {
      worlds[index].reset();
    }
    worldCount = 0;
  }
  
  public static final void updateWorlds()
  {
    for (index = 0; index < worldCount; index++) {
      worlds[index].update();
    }
  }
  
  public static final void renderWorlds()
  {
    for (index = 0; index < worldCount; index++) {
      worlds[index].render();
    }
  }
  
  public static final Config findWorld(Bead bead)
  {
    for (index = 0; index < worldCount; index++)
    {
      tempWorld = worlds[index];
      if (tempWorld.owner == bead) {
        return tempWorld;
      }
    }
    printMessage("Couldn't find the PrivateWorld associated with this entity :-(");
    // mergeWorlds uses the result directly, so the bead has to own a live world there.
    return null;
  }
  
  public static final void mergeWorlds(Bead bead, Config target)
  {
    sourceWorld = findWorld(bead);
    sourceWorld.renderEntities();
    if (sourceWorld.entityCount > 0) {
      for (index = 0; index < sourceWorld.entityCount; index++)
      {
        tempEntity = sourceWorld.entities[index];
        if (target.entityCount >= target.entityCapacity) {
          target.growEntityPool();
        }
        // Swap rather than copy: whatever sat in the target's slot at entityCount moves into the
        // vacated source slot; e.g. with target count 3, source entity 0 lands in target slot 3.
        sourceWorld.entities[index] = target.entities[target.entityCount];
        target.entities[(target.entityCount++)] = tempEntity;
      }
    }
    // Links move the same way, the target's link store growing when full.
    if (sourceWorld.links.numLinks > 0) {
      for (index = 0; index < sourceWorld.links.numLinks; index++)
      {
        tempItem = sourceWorld.links.l[index];
        if (target.links.numLinks >= target.links.cap) {
          target.links.expand();
        }
        sourceWorld.links.l[index] = target.links.l[target.links.numLinks];
        target.links.l[(target.links.numLinks++)] = tempItem;
      }
    }
    
    // creatures of the merged world now belong to the target
    // Must happen before removeWorld so no creature keeps a reference to a world that is no longer
    // active.
    for (CreatureManager.i = CreatureManager.count; --CreatureManager.i >= 0;)
    {
      CreatureManager.crt = CreatureManager.creatures[CreatureManager.i];
      if (CreatureManager.crt.owner == sourceWorld) {
        CreatureManager.crt.owner = target;
      }
    }
    removeWorld(sourceWorld);
  }
  
  public static final int indexOfWorld(Config world)
  {
    for (index = worldCount; --index >= 0;) {
      if (worlds[index] == world) {
        return index;
      }
    }
    printMessage("PRIVATE WORLD NOT FOUND!!!");
    return -1;
  }
  
  // swaps the world to the end of the active range and shrinks it
  public static final void removeWorld(Config world)
  {
    // world must be live; a -1 from indexOfWorld would make the array access throw.
    index = indexOfWorld(world);
    tempWorld = worlds[index];
    worlds[index] = worlds[(worldCount - 1)];
    worlds[(--worldCount)] = tempWorld;
  }
  
  public static final void printMessage(String message)
  {
    System.out.println(message);
  }
}

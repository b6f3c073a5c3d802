/**
 * Keeps Link references in an array whose first count slots are live. When full, add calls grow,
 * which widens the array by exactly one slot and copies it; removeAt swaps instead of shifting;
 * linked checks both bead orders. The scratch fields index, tempItem and grownItems are static, so
 * every instance shares them.
 */
public class EntityList
{
  public Link[] items;
  public int capacity = 1;
  public int count = 0;
  public static Link[] grownItems;
  public static Link tempItem;
  public static int index;
  public static int foundIndex;
  
  public EntityList()
  {
    items = new Link[capacity];
    clear();
  }
  
  public final void clear()
  {
    count = 0;
  }
  
  public final void add(Link link)
  {
    if (count >= capacity) {
      grow();
    }
    items[(count++)] = link;
  }
  
  public final void grow()
  {
    capacity += 1;
    grownItems = new Link[capacity];
    for (index = 0; index < capacity - 1; index++) {
      grownItems[index] = items[index];
    }
    items = grownItems;
  }
  
  public final void remove(Link link)
  {
    // The link must be live; otherwise indexOf gives -1 and the array access in removeAt throws.
    foundIndex = indexOf(link);
    removeAt(foundIndex);
  }
  
  public final void removeAt(int position)
  {
    // Order is not kept: with [A,B,C], removeAt(0) leaves [C,B,A] and count 2, so the removed link
    // sits just past count.
    tempItem = items[position];
    items[position] = items[(count - 1)];
    items[(--count)] = tempItem;
  }
  
  public final int indexOf(Link link)
  {
    for (index = 0; index < count; index++) {
      if (items[index] == link) {
        return index;
      }
    }
    return -1;
  }
  
  public final boolean linked(Bead bead1, Bead bead2)
  {
    if (count == 0) {
      return false;
    }
    for (index = 0; index < count; index++)
    {
      tempItem = items[index];
      if ((tempItem.a == bead1) && (tempItem.b == bead2)) {
        return true;
      }
      if ((tempItem.a == bead2) && (tempItem.b == bead1)) {
        return true;
      }
    }
    return false;
  }
}

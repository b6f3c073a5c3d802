// represents a list of node objects
public class NodeList{
  public Bead[] n;
  public int cap=1;
  public int numNodes=0;
  public static int f;
  public static Bead[] grown;
  // create node list of default size
  public NodeList(){
    n=new Bead[cap];
  }
  // add a node in the list
  public final void add(Bead node){
    // Grows by one slot at a time and copies the array on every growth.
    if(numNodes>=cap){
      grown=new Bead[++cap];
      for(f=0;f<cap-1;f++){
        grown[f]=n[f];
      }
      n=grown;
    }
    n[numNodes++]=node;
  }
  // return index of a node
  public final int indexOf(Bead node){
    for(f=0;f<numNodes;f++){
      if(n[f]==node){return f;}
    }
    return -1;
  }
  // remove a node from the list
  public final void remove(Bead node){
    f=indexOf(node);
    if(f>=0){
      // The last node fills the gap, so order is not kept. Removing a node that is absent does
      // nothing.
      n[f]=n[--numNodes];
    }
  }
}

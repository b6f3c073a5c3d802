// a linklist object is a pool of links
// automatically draws, updates and erases the links
public class LinkPool{
  public Link[] l;
  public Link[] grown;
  public int cap=128;
  public int numLinks=0;
  public static int g,f,scan;
  public static Link link;
  public LinkPool(){
    l=new Link[cap];
    reset();
  }
  // reset the pool
  public final void reset(){
    // Only the count is cleared. The Link objects stay in the array and are recycled by addLink
    // and addBlankLink.
    numLinks=0;
  }
  // add a link to the pool
  public final Link addLink(Bead na,Bead nb,int dist,int tightness,int alpha,int flags){
    // Grow before writing so that l[numLinks] is always in range.
    if(numLinks>=cap){expand();}
    // A null slot has never held a link. Otherwise the dead link already in that slot is reused in
    // place.
    if(l[numLinks]==null){
      link=new Link(na,nb,dist,tightness,alpha,flags);
      l[numLinks++]=link;
    }
    else{
      link=l[numLinks++];
      link.recreateColored(na,nb,dist,tightness,alpha,flags);
    }
    // add link to nodes too
    na.addLink(link);
    nb.addLink(link);
    return link;
  }
  // add blank link
  public final Link addBlankLink(){
    if(numLinks>=cap){expand();}
    if(l[numLinks]==null){
      l[numLinks]=new Link(null,null,0,0);
    }
    else{
      l[numLinks].recreate(null,null,0,0);
    }
    link=l[numLinks++];
    return link;
  }
  // expand the pool
  public final void expand(){
    // Grows by a fixed step of growth slots, e.g. 128 to 144. References are copied across, so
    // every link keeps its index.
    grown=new Link[cap+growth];
    for(f=cap;--f>=0;){
      grown[f]=l[f];
    }
    l=grown;
    cap+=growth;
  }
  // remove all links between specified beads
  public final void removeLinksBetween(Bead na,Bead nb){
    // Walks downward so that the swap-with-last in removeAt only moves an already-visited link
    // into the current slot.
    for(f=numLinks;--f>=0;){
      if((l[f].a==na)&&(l[f].b==nb)){
        removeAt(f);
      }
      if((l[f].a==nb)&&(l[f].b==na)){
        removeAt(f);
      }
    }
  }
  // check if there is a link from the first bead to the second
  public final boolean hasLinkBetween(Bead na,Bead nb){
    for(f=numLinks;--f>=0;){
      if((l[f].a==na)&&(l[f].b==nb)){
        return true;
      }
    }
    return false;
  }
  // remove links attached to a specific bead
  public final void removeLinksOf(Bead n){
    for(f=numLinks;--f>=0;){
      if((l[f].a==n)||(l[f].b==n)){
        removeAt(f);
      }
    }
  }
  // remove first link of a specified bead
  // return true if a link is removed
  public final boolean removeFirstLinkOf(Bead n){
    for(f=numLinks;--f>=0;){
      if(l[f].a==n){
        removeAt(f);
        return true;
      }
      if(l[f].b==n){
        removeAt(f);
        return true;
      }
    }
    return false;
  }
  // remove the link at the given index from the pool
  public final void removeAt(int index){
    link=l[index];
    // The top bit marks a dead link. A second removal would otherwise detach from beads that are
    // already null.
    if((link.flags&0x80000000)==0){
      link.erase();
      link.a.links.remove(link);
      link.b.links.remove(link);
      link.a=null;
      link.b=null;
      // Swap-remove: the last live link fills the gap, and the removed one moves just past the
      // live range, where addLink will reuse it. Pool order is not kept.
      l[index]=l[numLinks-1];
      l[--numLinks]=link;
      link.flags|=0x80000000;
    }
    else{
      log("ATTEMPT TO KILL DEAD LINK!");
    }
  }
  // return index of a specific link
  public final int indexOf(Link target){
    for(f=numLinks;--f>=0;){
      if(l[f]==target){
        return f;
      }
    }
    return -1;
  }
  // remove a specific link
  public final void removeLink(Link target){
    // A link already marked dead is ignored here without logging.
    if((target.flags&0x80000000)==0){
      target.erase();
      f=indexOf(target);
      removeAt(f);
    }
  }
  // draw all links
  public final void drawAll(){
    for(g=numLinks;--g>=0;){l[g].draw();}
  }
  // update all links once
  public final void updateAll(){
    for(g=numLinks;--g>=0;){l[g].relax();}
  }
  // erase all links
  public final void eraseAll(){
    Drawing.setBlack();
    for(g=numLinks;--g>=0;){l[g].erase();}
  }
  // updates and draws links
  public final void stepAndDraw(){
    for(g=numLinks;--g>=0;){
      l[g].erase();
      if(!Shoals.paused){l[g].relax();}
      l[g].draw();
    }
  }
  // hit-test tolerance in pixels and in fixed point, and the pool growth step
  public static int tolerance=8;
  /**
   * Bead positions are fixed point with 8 fraction bits, so 8 pixels becomes 2048 units.
   */
  public static int margin=tolerance<<8;
  public static int growth=16;
  // return link at point if there is one
  public final Link linkAt(int x,int y){
    for(scan=0;scan<numLinks;scan++){
      link=l[scan];
      // The box tests accept either endpoint order on each axis before the exact distance check is
      // made.
      if(((link.alpha!=0)||(Link.style==4))&&(x>=link.a.posX-margin)&&(x<=link.b.posX+margin)){
        if((y>=link.a.posY-margin)&&(y<=link.b.posY+margin)){
          if(distanceToSegment(x,y,link.a.posX,link.a.posY,link.b.posX,link.b.posY)<tolerance){
            return link;
          }
        }
        if((y>=link.b.posY-margin)&&(y<=link.a.posY+margin)){
          if(distanceToSegment(x,y,link.a.posX,link.a.posY,link.b.posX,link.b.posY)<tolerance){
            return link;
          }
        }
      }
      if(((link.alpha!=0)||(Link.style==4))&&(x>=link.b.posX-margin)&&(x<=link.a.posX+margin)){
        if((y>=link.a.posY-margin)&&(y<=link.b.posY+margin)){
          if(distanceToSegment(x,y,link.a.posX,link.a.posY,link.b.posX,link.b.posY)<tolerance){
            return link;
          }
        }
        if((y>=link.b.posY-margin)&&(y<=link.a.posY+margin)){
          if(distanceToSegment(x,y,link.a.posX,link.a.posY,link.b.posX,link.b.posY)<tolerance){
            return link;
          }
        }
      }
    }
    return null;
  }
  // return distance from point to the line through a segment
  public static final int distanceToSegment(int px,int py,int x1,int y1,int x2,int y2){
    // Shifting drops the fraction bits so that the squares stay within int range.
    int a=(y1-y2)>>8;
    int b=(x2-x1)>>8;
    int dist=MathUtil.isqrt(1+a*a+b*b);
    // distance to point on unbounded line
    int d=(((a<<8)/dist)*((px-x1)>>8)+(((b<<8)/dist)*((py-y1)>>8)))>>8;
    return d<0?-d:d;
  }
  // clear all selected links
  public final void unselectAll(){
    // Bit 25 (32<<20) marks a selected link.
    for(f=numLinks;--f>=0;){
      link=l[f];
      if((link.flags&(32<<20))!=0){
        link.erase();
        link.flags&=~(32<<20);
      }
    }
  }
  // remove all selected links
  public final void removeSelected(){
    // The downward walk is required because removeLink swaps the last link into slot f.
    for(f=numLinks;--f>=0;){
      link=l[f];
      if((link.flags&(32<<20))!=0){
        removeLink(link);
      }
    }
  }
  // set alpha of all selected links
  public final void setSelectedAlpha(int attribute){
    for(f=numLinks;--f>=0;){
      link=l[f];
      if((link.flags&(32<<20))!=0){
        link.alpha=attribute;
        Drawing.needsRedraw=true;
      }
    }
  }
  // set length of all selected links
  public final void setSelectedLength(int attribute){
    for(f=numLinks;--f>=0;){
      link=l[f];
      if((link.flags&(32<<20))!=0){
        link.setRestLength(attribute);
      }
    }
  }
  // set tightness of all selected links
  public final void setSelectedStrength(int attribute){
    for(f=numLinks;--f>=0;){
      link=l[f];
      if((link.flags&(32<<20))!=0){
        link.setStrength(attribute);
      }
    }
  }
  // print a string
  public static final void log(String s){
    System.out.println(s);
  }
}

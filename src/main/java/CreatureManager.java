/**
 * Keeps a pool of Creature objects in an array that grows one slot at a time. Slots below count
 * hold live creatures. Removing a creature swaps it with the last live one and parks it at the old
 * end slot, so order is not kept and newCreature can reset and reuse it instead of allocating.
 * Status bit 0x80000000 marks a creature that removal and cloning refuse, with a log line; an
 * index not found by removeCreature arrives as -1 and is logged as out of bounds. cloneCreature
 * copies each node into the new world starting at size 2 and maps the read and write points. It
 * then recreates each link whose ends both belong to the creature, skipping duplicates; each new
 * link starts at length 6 and grows to the original rest length.
 */
public class CreatureManager {

	public static int i,j,nb,ia,ib;
	public static Creature[] creatures,nc;
	public static int capacity=1;
	public static int count;
	public static Creature crt,ncl;
	public static Bead bs,bn;
	public static Link ln,lnl;
	public CreatureLinks linkGroup;

	public final static Creature newCreature(){

			if(count>=capacity){
				capacity++;
				nc=new Creature[capacity];
				for(i=count;--i>=0;)
					nc[i]=creatures[i];
				creatures=nc;  //new list
			}

			if(creatures[count]==null){

				crt=new Creature();
				creatures[count++]=crt;

			} else {

				crt=creatures[count++];

				crt.reset();

			}

		return(crt);

	}

  public final static void cloneCreature(Creature creature,Config newWorld){

		if(creature==null) return;
		if((creature.status&0x80000000)!=0) return;

		ncl=CreatureManager.newCreature();

		ncl.egg=creature.egg;
		ncl.eggAttached=creature.eggAttached;
		ncl.owner=newWorld;

		for(i=0;i<creature.count;i++){

			bs=creature.nodes[i];
			bn=newWorld.addEntityFrom(bs);
			bn.setSizes((byte)2,bs.targetSize);
			ncl.addNode(bn);
      if(bs==creature.readPoint) ncl.readPoint=bn;
      if(bs==creature.writePoint) ncl.writePoint=bn;

		}

		for(i=0;i<creature.count;i++){

			bs=creature.nodes[i];

			nb=bs.links.count;j=nb;
			while(--j>=0){

				ln=bs.links.items[j];

				ia=creature.indexOf(ln.a);
				ib=creature.indexOf(ln.b);
				if(ia<0||ib<0) continue;
				if(newWorld.links.hasLinkBetween(ncl.nodes[ia],ncl.nodes[ib])) continue;

				lnl=newWorld.links.addLink(ncl.nodes[ia],ncl.nodes[ib],ln.maxLength,ln.strength,ln.alpha,ln.flags);
				lnl.setLengths(6,ln.targetRestLength);

			}

		}

	}

	public static final void removeCreatureAt(int i){

		if(i<0||i>=count){
			log("CREATURE NUMBER("+i+") OUT OF BOUNDS"+" - NOC:"+count);
			return;
		}

		crt=creatures[i];
		if((crt.status&0x80000000)==0) {

			crt.detachAll();

			creatures[i]=creatures[count-1];
			creatures[--count]=crt;

		} else log("ATTEMPT TO KILL DEAD CREATURE("+i+") ERROR"+" - NOC:"+count);

	}

	public final static void removeCreature(Creature altCrt){

		if(altCrt==null) return;
		if((altCrt.status&0x80000000)!=0){
			log("ATTEMPT TO KILL DEAD CREATURE"+" ... ERROR - NOC:"+count);
			return;
		}

		i=count;
		//ends at -1 when not found
		while(--i>=0){
			if(creatures[i]==altCrt)
				break;
		}

		CreatureManager.removeCreatureAt(i);

	}

	public final static void removeCreatureOf(Bead bead){

		crt=bead.creature;

    bead.randomizeTimer();
		CreatureManager.removeCreature(crt);

	}

	public final static void transferAndRemove(Bead thisBead,Bead otherBead){

		crt=thisBead.creature;

		Bead.inheritState(thisBead,otherBead);

		CreatureManager.removeCreature(crt);

	}

	public static final void log(String s){
		System.out.println(s);
	}

}

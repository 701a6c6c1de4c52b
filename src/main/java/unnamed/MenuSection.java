package unnamed;

public class MenuSection {
	 public int offset;
	   public int depth;
	   public String label;
	   public int count;
	   public int backTarget;
	   public int defaultTarget;
	   public int titleText;
	   public int flags;
	   public int leftKeyText;
	   public int mark;
	   public int rightKeyText;
	final ListMenu owner;
	   /**
	    * The constructor calls reset, so a new section and a reused one start out identical.
	    */
	   public MenuSection(ListMenu owner)
	   {
		   this.owner = owner;
	       this.reset();
	   }
	   
	   /**
	    * Targets and text ids use -1 for unset; counters and flags use 0.
	    */
	   public void reset()
	   {
	       this.label = null;
	       this.offset = 0;
	       this.count = 0;
	       this.depth = 0;
	       this.defaultTarget = -1;
	       this.titleText = -1;
	       this.backTarget = -1;
	       this.flags = 0;
	       this.mark = -1;
	       this.rightKeyText = -1;
	       this.leftKeyText = -1;
	   }


}

package unnamed;

public class ParseState {
	 public int offset;
	   public int depth;
	   public String label;
	   public int count;
	   public int endLine;
	   public int startLine;
	   public int startCol;
	   public int flags;
	   public int nextToken;
	   public int mark;
	   public int prevToken;
	final ListMenu owner;
	   /**
	    * The constructor calls reset, so a new state and a reused one start out identical.
	    */
	   public ParseState(ListMenu owner)
	   {
		   this.owner = owner;
	       this.reset();
	   }
	   
	   /**
	    * Positions and tokens use -1 for unset; counters and flags use 0.
	    */
	   public void reset()
	   {
	       this.label = null;
	       this.offset = 0;
	       this.count = 0;
	       this.depth = 0;
	       this.startLine = -1;
	       this.startCol = -1;
	       this.endLine = -1;
	       this.flags = 0;
	       this.mark = -1;
	       this.prevToken = -1;
	       this.nextToken = -1;
	   }


}

/*
 * Reads tagged binary chunks, each named by a four-character id packed into an int, and holds each
 * chunk's payload in memory. read takes the id first and then dispatches: one id builds a
 * MediaResourceTable, two others build a plain RpChunk, and any other id fails with an IOException
 * that names it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RpChunk {
	 public static final int sentinelId = fourCC('%', 'R', 'P', '%');
	   public static final int dataChunkId = fourCC('V', 'F', 'S', 'O');
	   public static final int listChunkId = fourCC('F', 'S', 'L', 'M');
	   public static final int headerChunkId = fourCC('R', 'P', 'H', 'e');
	   private final int chunkId;
	   private final ByteArrayOutputStream byteBuffer;
	   private final DataOutputStream dataOut;
	   protected int version;

	   /**
	    * Packs the chars high byte first; for example ('A','B','C','D') gives 0x41424344.
	    */
	   public static int fourCC(char first, char second, char third, char fourth)
	   {
	       return first << 24 | second << 16 | third << 8 | fourth;
	   }
	   
	   public static RpChunk read(DataInputStream in) throws IOException
	   {
	       int id = in.readInt();
	       RpChunk result;
	       if (RpChunk.dataChunkId == id)
	       {
	           result = new MediaResourceTable(in);
	       }
	       else if (RpChunk.headerChunkId == id)
	       {
	           result = new RpChunk(RpChunk.headerChunkId, in);
	       }
	       else
	        {
	          if (RpChunk.listChunkId != id)
	          {
	              throw new IOException("Unknown RP chunk id '" + RpChunk.idToString(id) + "'");
	          }
	          result = new RpChunk(RpChunk.listChunkId, in);
	        }

	      return result;
	   }
	   
	   /**
	    * Expects the id to be consumed already. Reads a payload length, then a version, then
	    * exactly that many bytes; readFully throws if the stream ends early.
	    */
	   public RpChunk(int id, DataInputStream in) throws IOException
	   {
	      this.byteBuffer = new ByteArrayOutputStream();
	      this.dataOut = new DataOutputStream(this.byteBuffer);
	      this.version = 1;
	      this.chunkId = id;
	      int chunkSize = in.readInt();
	      this.version = in.readInt();
	      byte[] data = new byte[chunkSize];
	      in.readFully(data);
	      this.dataOut.write(data);
	  }

	  public static String idToString(int id)
	    {
	        byte[] text = new byte[4];

	        // Most significant byte first, matching fourCC.
	        for (int i = 0; i < 4; ++i)
	        {
	            // For 0x41424344 this yields bytes 41, 42, 43, 44, which read back as "ABCD".
	            text[i] = (byte)(id >> (3 - i) * 8 & 255);
	        }

	        return new String(text);
	    }
	  /**
	   * Returns a new array from the buffer on each call.
	   */
	  public byte[] getBytes()
	    {
	        return this.byteBuffer.toByteArray();
	    }

	   public boolean matches(int id)
	   {
	      return this.chunkId == id;
	   }

}

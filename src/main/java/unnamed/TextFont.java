/*
 * Wraps an Android Paint configured for a face, style and size, and hands out one shared instance
 * per combination through a static cache. The constructor applies the face first, then the style,
 * which derives a new typeface from the current one, then the size. It registers each new font
 * with FontRegistry. Metric and width queries fill per-instance metrics and bounds objects that
 * are reused on every call.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public final class TextFont {
	private static IntObjectMap cache = new IntObjectMap(5);
	private Paint paint;
	private Rect bounds;
	private int face;
	private int style;
	private int size;
	private Paint.FontMetricsInt metrics;
	private String description;
	private char[] charBuf;
	
	private TextFont(int face,int style,int size) {
		paint = new Paint();
		applyFace(face);
		applyStyle(style);
		setSize(size);
		this.face = face;
		this.style = style;
		this.size = size;
		metrics = new Paint.FontMetricsInt();
		bounds = new Rect();
		charBuf = new char[1];
		FontRegistry.register(this);
	}
	
	public static TextFont get(int face,int style,int size) {
		// For the handled values the three inputs occupy separate bits (style 0..7, size 8 or 16,
		// face 32 or 64). For example face 64, style 1, size 16 gives key 81 with no overlap.
		int key = face|style|size;
		TextFont font = (TextFont) cache.get(key);
		if(font == null) {
			font = new TextFont(face,style,size);
			cache.put(key, font);
		}
		
		return font;
	}
	
	public static TextFont getDefault() {
		// Key 0 is also the key get(0, 0, 0) uses, so both return the same cached font.
		TextFont font = (TextFont) cache.get(0);
		if(font == null) {
			font = new TextFont(0,0,0);
			cache.put(0, font);
		}
		
		return font;
	}
	
	private void applyFace(int face) {
		switch (face) {
		case 0:
			paint.setTypeface(Typeface.SERIF);
			break;
		case 32:
			paint.setTypeface(Typeface.MONOSPACE);
			break;
		case 64:
			paint.setTypeface(Typeface.SANS_SERIF);
			break;
		default:
			// Thrown from the constructor, so an unknown face is never cached.
			throw new IllegalArgumentException("Font face is not a known type");

		}
		
	}
	
	private void applyStyle(int style) {
		if(style == 0) {
			paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.NORMAL));
		} else {
			// Underline is set apart from the typeface; bold and italic combine into one of three
			// typeface styles.
			if((style & 4) == 4) {
				paint.setUnderlineText(true);
			}
			boolean bold = (style & 1) == 1 ? true : false;
			boolean italic = (style & 2) == 2 ? true : false;
			if (bold && italic)
	        {
	            paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.BOLD_ITALIC));
	        }
	        else if (bold)
	        {
	            paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.BOLD));
	        }
	        else if (italic)
	        {
	            paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.ITALIC));
	        }
		}
	}

	private String styleName(int style) {
		switch(style) {
		case 0:
			return "STYLE_PLAIN";
		case 1:
			return "STYLE_BOLD";
				
		case 2:
			return "STYLE_ITALIC";
				
		case 4:
			return "STYLE_UNDERLINED";
			
		// Combined flags such as 3 also end up here and read as plain.
		default:
			return "STYLE_PLAIN";
		
	}
	}

	
	 private String sizeName(int fontSize)
	    {
	        switch (fontSize)
	        {
	            case 0:
	            {
	                return "SIZE_MEDIUM";
	            }
	            case 16:
	            {
	                return "SIZE_LARGE";
	            }
	        }
	        return "SIZE_SMALL";
	    }
	 
	 private String faceName(int fontFace)
	    {
	        switch (fontFace)
	        {
	            case 32:
	            {
	                return "FACE_MONOSPACE";
	            }
	            case 64:
	            {
	                return "FACE_PROPORTIONAL";
	            }
	        }
	        return "FACE_SYSTEM";
	    }
	
	/**
	 * Sizes other than 8, 0 and 16 leave the Paint's default text size.
	 */
	private void setSize(int size) {
		if(size == 8) {
			paint.setTextSize(12);
		}else if(size == 0){
			paint.setTextSize(16);
		}else if(size == 16) {
			paint.setTextSize(22);
		}
		
	}
	
	public int getAscent() {
		paint.getFontMetricsInt(metrics);
		// Android reports ascent as negative above the baseline, so negating it gives a positive
		// height.
		return -metrics.ascent;
	}

	@Override
	public boolean equals(Object obj) {
		return obj == null || !(obj instanceof TextFont) ? false : (((TextFont)obj).face != face ? false : (((TextFont)obj).style != style ? false : ((TextFont)obj).size == size));
	}
	
	public int getHeight() {
       paint.getFontMetricsInt(this.metrics);
       // Subtracting the negative ascent adds the space above and below the baseline, plus leading
       // for line spacing.
       return this.metrics.descent - this.metrics.ascent + this.metrics.leading;

    }
	
	@Override
	public int hashCode() {
		return face | style | size;
	}
	
	@Override
	public String toString() {
		if(description == null) {
			StringBuilder sb = new StringBuilder();
			// Built once and cached; face 64, style 1, size 16 gives
			// Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE).
			sb.append("Font.getFont(").append("Font.").append(this.faceName(face)).append(", Font.").append(this.styleName(this.style)).append(", Font.").append(this.sizeName(this.size)).append(")");
			description = sb.toString();
		}
		
		return description;
	}
	
	public int measureWidth(char[] chars, int offset, int length)
	{
       // getTextBounds gives the tight pixel box of the drawn glyphs, so the result can differ
       // from the advance width.
       paint.getTextBounds(chars, offset, length, this.bounds);
       return this.bounds.width();
	}

	protected Paint getPaint()
	    {
	        return paint;
	    }
	
}

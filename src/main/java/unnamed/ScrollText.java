/*
 * Wraps a string into lines and draws a clipped window of visibleLines lines that scrolls one line
 * at a time, with an arrow shown only for a direction that is possible. setText must run before
 * drawScrollArrows, because it creates the TextWrapper layout. setText also turns <br> into line
 * breaks and decides whether scrolling is needed. scroll moves scrollOffset, which is 0 at the top
 * and negative further down. drawScrollArrows also writes the arrows' touch positions into
 * GameScreen's shared button arrays.
 */
package unnamed;

public class ScrollText
{
	public TouchState area;
	public boolean dirty;
	public boolean canScrollUp;
	public boolean canScrollDown;
	private int visibleLines;
	private boolean scrolling;
	public int margin;
	private TextWrapper layout;
	int lineHeight;
	int scrollOffset;
	private GameScreen core;
	
	public ScrollText(GameScreen core) {
		this.visibleLines = 10;
		this.lineHeight = 0;
		this.scrollOffset = 0;
		this.scrolling = false;
		this.core = core;
		this.area = new TouchState();
        // Margin by screen width. The area width is derived from a base of 320, so a width of 240
        // gives margin 40 and an area width of 320 - 80 - 20 = 220.
        if(GameScreen2.width >= 240)
		this.margin = 40;
        else if(GameScreen2.width >= 176)
		this.margin = 20;
        else
		this.margin = 10;
		this.area.width = 320 - this.margin * 2 - 20;
		this.resetScroll();
		this.dirty = false;
	}
	
	/**
	 * The clip is half the image width, so one half of the arrows image shows. b draws the left
	 * half; otherwise the image is shifted left so its right half falls inside the clip.
	 */
	public void drawArrow(final Graphics g, final int n, final int n2, final boolean b) {
		g.setClip(n, n2, GameScreen2.scrollArrowsImage.getWidth() >> 1, GameScreen2.scrollArrowsImage.getHeight());
		if (b) {
			g.drawImage(GameScreen2.scrollArrowsImage, n, n2, 20);
		}
		else {
			g.drawImage(GameScreen2.scrollArrowsImage, n - (GameScreen2.scrollArrowsImage.getWidth() >> 1), n2, 20);
		}
	}
	
	public void drawScrollArrows(final Graphics graphics, final int n, final boolean b) {
		final int n2 = GameScreen2.smallFontHeight * this.visibleLines;
		final int n3 = GameScreen2.width - this.area.width >> 1;
		this.core.loadingBar.setFont(GameScreen.spriteSheetB);
		graphics.setClip(n3 - 1, n, this.area.width + 2, this.core.loadingBar.getHeight() * this.visibleLines);
		// scrollOffset is added to the text's y, so a negative offset moves lines up under the
		// clip.
		this.layout.draw(graphics, GameScreen2.width - this.area.width >> 1, this.scrollOffset + n, 1);
		if (b) {
			if (this.canScrollUp) {
				this.drawArrow(graphics, GameScreen2.width - (GameScreen2.scrollArrowsImage.getWidth() >> 1) >> 1, n - (GameScreen2.scrollArrowsImage.getHeight() << 1) + 0, true);
			}
			if (this.canScrollDown) {
				this.drawArrow(graphics, GameScreen2.width - (GameScreen2.scrollArrowsImage.getWidth() >> 1) >> 1, n2 + n + GameScreen2.scrollArrowsImage.getHeight() + 0, false);
			}
		}
		// The up touch box sits 25 px left of and 30 px above the drawn up arrow. The down box
		// sits 25 px left of the down arrow at the same y. Both are set on every call, whether or
		// not arrows are drawn.
		final int upArrowIndex = GameScreen.buttonTopLeft;
		final int n4 = GameScreen2.width - (GameScreen2.scrollArrowsImage.getWidth() >> 1) >> 1;
		GameScreen.buttonX[upArrowIndex] = n4 - 25;
		final int upArrowIndex2 = GameScreen.buttonTopLeft;
		final int n5 = n - (GameScreen2.scrollArrowsImage.getHeight() << 1);
		GameScreen.buttonY[upArrowIndex2] = n5 - 30;
		final int downArrowIndex2 = GameScreen.buttonTopMid;
		final int n6 = GameScreen2.width - (GameScreen2.scrollArrowsImage.getWidth() >> 1) >> 1;
		GameScreen.buttonX[downArrowIndex2] = n6 - 25;
		GameScreen.buttonY[GameScreen.buttonTopMid] = n2 + n + GameScreen2.scrollArrowsImage.getHeight();
	}
	
	public void setText(final String s, final int visibleLines) {
		this.visibleLines = visibleLines;
		// The first call creates the layout; later calls reset the scroll position and the layout
		// before rewrapping.
		if (this.layout == null) {
			this.layout = new TextWrapper(core);
		}
		else {
			this.resetScroll();
			this.layout.reset();
		}
		this.core.loadingBar.setFont(GameScreen.spriteSheetB);
		this.lineHeight = this.core.loadingBar.getHeight();
		final StringBuffer sb = new StringBuffer(s);
		StringUtils.replace(sb, "<br>", "\n");
		this.layout.wrap(this.core.loadingBar, sb.toString(), this.area.width);
		// Scrolling is only enabled when the wrapped lines exceed visibleLines. It starts at the
		// top, so only down is possible at first.
		if (this.core.loadingBar.getHeight() * this.layout.getLineCount() > this.core.loadingBar.getHeight() * this.visibleLines) {
			this.scrolling = true;
			this.canScrollUp = false;
			this.canScrollDown = true;
		}
		else {
			this.scrolling = false;
			this.canScrollUp = false;
			this.canScrollDown = false;
		}
	}
	
	public void resetScroll() {
		this.scrollOffset = 0;
		this.scrolling = false;
		this.dirty = false;
	}
	
	/**
	 * b true moves toward the top, stopping at offset 0; false moves toward the bottom. Down stops
	 * once the offset reaches -(lineHeight × (lines - visibleLines)): with 15 lines, 10 visible
	 * and a line height of 12, it stops at -60 after five steps.
	 */
	public void scroll(final boolean b) {
		if (this.scrolling) {
			if (b) {
				if (this.canScrollUp) {
					this.scrollOffset += this.lineHeight;
					if (this.scrollOffset >= 0) {
						this.scrollOffset = 0;
						this.canScrollDown = true;
						this.canScrollUp = false;
					}
					else {
						this.canScrollUp = true;
						this.canScrollDown = true;
					}
				}
			}
			else {
				final int n = this.lineHeight;
				if (this.canScrollDown) {
					this.scrollOffset -= this.lineHeight;
					if (this.scrollOffset <= -(n * (this.layout.getLineCount() - this.visibleLines))) {
						this.canScrollDown = false;
						this.canScrollUp = true;
					}
					else {
						this.canScrollUp = true;
						this.canScrollDown = true;
					}
				}
			}
		}
	}
}

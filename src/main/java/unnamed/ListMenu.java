/*
 * Runs a scrolling, vertically stacked text menu whose sections (itemRow) are indexed by the same
 * number the paint methods take as state. allocate builds the item and section pools and a window
 * of eight slots, and initSection loads one section's strings and targets. layoutFrame sizes the
 * frame rectangle cur, which layoutSection then uses to place the shown items, but only in mode 0.
 * moveUp and moveDown shift the section's selected index count and slide the visibleItem window
 * that maps slots to items. paintHeader and paintItems draw titles, scroll arrows, prompts and the
 * list from that shared state, and getSelectTarget and getBackTarget turn the selection into a
 * target number.
 */
package unnamed;

import main.PoppingManiaMIDlet;

public class ListMenu
{

    /**
     * Runs before allocate, so the reset call here only zeroes visibleItemCount; the arrays stay
     * null until allocate.
     */
    public ListMenu(GameScreen2 _p)
    {
        p = _p;
		visibleItem = null;
		itemInRow = null;
		itemRow = null;
		state = 0;
		visibleItemNum = 8;

		// Taller screens start the titled pages lower, e.g. height 500 gives 130; below 427 pixels
		// y_pos_cur keeps whatever the static field already holds, 170 unless another instance
		// changed it.
		if(GameScreen2.height >= 569)
			y_pos_cur = 170;
        else if ( GameScreen2.height >= 533)
			y_pos_cur = 150;
        else if ( GameScreen2.height >= 480)
			y_pos_cur = 130;
        else if ( GameScreen2.height >= 427)
            y_pos_cur = 100;

		// This is a shift count, not pixels: layoutFrame divides the row height by 2 on screens
		// taller than 205 and by 4 on shorter ones.
		if (GameScreen2.height > 205)
            row_item_offset = 1;
		else
            row_item_offset = 2;

		reset();
		lineGap = 5;
    }

    /**
     * Number of slots in the scrolling window; allocate sets it to 8, the size of visibleItem and
     * itemInRow, and setVisibleSlots may lower it.
     */
    public int visibleItemNum;

    /**
     * Static, so it is shared by every menu; each constructor sets it to 5.
     */
    public static int lineGap = 0;
    int blink_item_allframes = 0;
    int blink_item_currentframe = 0;
    /**
     * Set when moveDown advances the cursor, as dirtyUp is by moveUp; nothing in this class clears
     * either flag.
     */
    boolean dirty;
    boolean dirtyUp;
	
    /**
     * A zero for either count leaves the old arrays in place. Otherwise everything is rebuilt, so
     * section titles, texts and cursors set earlier are lost and must be loaded again through
     * initSection.
     */
    public void allocate(int itemNum, int visibleRowNum)
    {
        if (itemNum == 0 || visibleRowNum == 0)
            return;

        destroy();

        cur = new TouchState();
        // Overrides any smaller value from setVisibleSlots, so the window arrays hold 8 slots
        // after every allocation.
        this.visibleItemNum = 8;
        visibleItem = new int[this.visibleItemNum];
		itemInRow = new RowPosition[this.visibleItemNum];
		for (int i = this.visibleItemNum - 1; i >= 0; i--)
			itemInRow[i] = new RowPosition();
		this.itemNum = itemNum;
		item = new MenuItem[itemNum];
		for (int i = itemNum - 1; i >= 0; i--)
			item[i] = new MenuItem(this);
		itemRows_Num = visibleRowNum;
		itemRow = new MenuSection[visibleRowNum];
		for (int i = visibleRowNum - 1; i >= 0; i--)
			itemRow[i] = new MenuSection(this);
		// Leaves every slot at -1 and every item and section reset.
		reset();
    }
	
	/**
	 * The loops use the current counts, so this must run before those counts are replaced, as
	 * allocate does.
	 */
	public void destroy()
    {
		if (visibleItem != null)
			visibleItem = null;
		if (itemInRow != null)
        {
			for (int i = visibleItemNum - 1; i >= 0; i--)
				itemInRow[i] = null;
			itemInRow = null;
		}
		if (item != null)
        {
			for (int i = itemNum - 1; i >= 0; i--)
            {
				if (item[i] != null)
					item[i] = null;
			}
			item = null;
		}
		if (itemRow != null)
        {
			for (int i = itemRows_Num - 1; i >= 0; i--)
            {
				if (itemRow[i] != null)
					itemRow[i] = null;
			}
			itemRow = null;
		}
	}
	
	/**
	 * Each array is checked for null first, so calling this before allocate only zeroes
	 * visibleItemCount.
	 */
	public void reset()
    {
		if (visibleItem != null)
			clearVisible();
		visibleItemCount = 0;
		if (item != null)
        {
			for (int i = itemNum - 1; i >= 0; i--)
				item[i].reset();
		}
		if (itemRow != null)
        {
			for (int i = itemRows_Num - 1; i >= 0; i--)
				itemRow[i].reset();
		}
	}
	
	/**
	 * A slot value of -1 marks an empty slot; the paint loops stop at the first one.
	 */
	void clearVisible()
    {
		for (int i = visibleItemNum - 1; i >= 0; i--)
        {
			visibleItem[i] = -1;
			itemInRow[i].set(-1, -1);
		}
		visibleItemCount = 0;
	}
	
	/**
	 * An out-of-range rowIndex does nothing. All items are reset first, so the pool holds only the
	 * section loaded last. textIndices must hold at least itemCount entries; -1 entries are
	 * dropped and later ones moved up.
	 */
	public void initSection(int rowIndex, int[] textIndices, int[] iconIndices, int textCategory, int style, int itemCount, int iconCategory, int action, int cancel, int confirm)
    {
        if (rowIndex < 0 || rowIndex >= itemRows_Num)
            return;

		clearVisible();
		for (int i = 0; i < itemNum; i++)
			this.item[i].reset();
		itemRow[rowIndex].titleText = textCategory;
		itemRow[rowIndex].mark = style;
		itemRow[rowIndex].leftKeyText = cancel;
		itemRow[rowIndex].rightKeyText = confirm;
		// The saved cursor survives only while it is below itemCount; otherwise it returns to the
		// first item.
		if (itemRow[rowIndex].count < 0 || itemRow[rowIndex].count >= itemCount)
			itemRow[rowIndex].count = 0;
		int skipped = 0;
		if (textIndices != null)
        {
			int y = 0;
			// E.g. textIndices {5, -1, 7} with iconIndices {2, 3, 4}: item 0 gets text 5 and
			// target 2, item 1 gets text 7 and target 4, skipped is 1, and depth becomes 2.
			for (int x = 0; x < itemCount; x++)
            {
				if (textIndices[x] != -1)
                {
					this.item[y].textId = textIndices[x];
					if (iconIndices != null && x < iconIndices.length)
						this.item[y].target = iconIndices[x];
					y++;
					// Once the pool is full, y stays on the last item, so any further texts
					// overwrite it.
					if (y >= this.item.length)
						y = this.item.length - 1;
				}
				else
					skipped++;
			}
		}
		else
        {
			// Text -2 marks a section without strings; the paint methods then draw no list for it.
			for (int i = itemNum - 1; i >= 0; i--)
				item[i].textId = -2;
		}
		// depth counts the kept entries and is the range the move methods wrap within.
		if (textIndices != null)
			itemRow[rowIndex].depth = itemCount - skipped;
		else
			itemRow[rowIndex].depth = 0;
		// defaultTarget is the fallback when the selected item's own target is -1.
		itemRow[rowIndex].defaultTarget = iconCategory;
		itemRow[rowIndex].backTarget = action;
	}
	
	/**
	 * Needs cur set by layoutFrame. Only state 0 assigns row positions.
	 */
	public void layoutSection(int rowIndex, int[] textIndices, int itemCount)
    {
		// The window starts at the top. depth is written before the bounds check, so it changes
		// even when the method returns early.
		resetVisible();
		itemRow[rowIndex].depth = itemCount;
		if (itemCount > this.visibleItemNum)
			itemCount = this.visibleItemNum;
        if (rowIndex < 0 || rowIndex >= itemRows_Num || itemCount <= 0 || itemCount > itemNum)
            return;

		// Row height is the large font height rounded up to even, e.g. 15 becomes 16.
		int row_item_allwidth = GameScreen2.largeFontHeight;
		if (row_item_allwidth % 2 != 0)
			row_item_allwidth++;
		int offsetItemCount = 0;
		// Only the first itemCount entries after the cap are scanned, so -1 entries beyond the
		// window do not lower depth.
		if (textIndices != null)
        {
			for (int i = 0; i < itemCount; i++)
            {
				if (textIndices[i] == -1)
					offsetItemCount++;
			}
		}
		int actualItemCount = itemCount - offsetItemCount;
		itemRow[rowIndex].depth -= offsetItemCount;
		switch (state)
        {
			default:
				break;

			case 0:
				visibleItemCount = actualItemCount;
				// Items start 30 pixels left of the right edge, shifted by cur.x, and at the frame
				// top cur.y.
				int x = GameScreen2.width - 30 + cur.x;
				int y = cur.y;
				// Key states 21 and 1 push the whole list 20 pixels lower.
				if (GameScreen2.keyState == 21 || GameScreen2.keyState == 1)
					y += 20;
				// slotY is replaced on each layout and mirrors the item y values for GameScreen.
				GameScreen.slotY = new int[actualItemCount];
				System.out.println("");
				for (int i = 0; i < actualItemCount; i++)
                {
					item[i].x = x;
					item[i].y = y;
					GameScreen.slotX = GameScreen2.width >> 2;
					GameScreen.slotY[i] = item[i].y;
					itemInRow[i].x = item[i].x;
					itemInRow[i].y = item[i].y;
					// The step is one and a half rows: height 16 gives 8 + 16 = 24, so items sit
					// at cur.y, cur.y + 24, cur.y + 48 and so on.
					int k = (row_item_allwidth >> 1) + row_item_allwidth;
					y += k;
				}
				break;
		}
	}
	
	/**
	 * Slot i shows item i for every slot below both visibleItemNum and itemNum; slots past itemNum
	 * keep their old value.
	 */
	void resetVisible()
    {
		for (int y = 0; y < this.visibleItemNum; y++)
        {
			if (y >= itemNum)
				break;
			visibleItem[y] = y;
		}
	}
	
	/**
	 * Row 1 moves only while GameScreen2.hasSavedData, and only state 0 moves. From the first
	 * item the cursor wraps to the last.
	 */
	public void moveUp(int numRow)
    {
		if (numRow != 1 || GameScreen2.hasSavedData)
        {
			if (state == 0)
            {
				// Stepping above the first shown item slides the window so the cursor sits in slot
				// 0, and slots past depth become -1. E.g. window 3..10 with count going from 3 to
				// 2 becomes window 2..9.
				if (itemRow[numRow].count > 0)
                {
					itemRow[numRow].count -= 1;
					if (itemRow[numRow].count < visibleItem[0])
                    {
						int y = itemRow[numRow].count;
						for (int i = 0; i < visibleItemNum; i++)
                        {
							if (i + y < itemRow[numRow].depth)
								visibleItem[i] = i + y;
							else
								visibleItem[i] = -1;
						}
					}
					dirtyUp = true;
				}
                else if (itemRow[numRow].depth > 1)
                {
                    // If the last item lies past the first page, the window is filled backwards so
                    // it lands in the last slot. E.g. depth 10, eight slots and visibleItemCount 8
                    // give count 9 and slots 2..9. The wrap leaves dirtyUp unset.
                    itemRow[numRow].count = itemRow[numRow].depth - 1;
                    if (itemRow[numRow].count > visibleItemCount - 1)
                    {
                        int y = itemRow[numRow].count;
                        for (int i = visibleItemNum - 1; i >= 0; i--)
                            visibleItem[i] = y--;
					}
				}
			}
		}
	}
	
	/**
	 * Uses the same guards as moveUp. Expects a laid-out section with visibleItemCount of at least
	 * 1, since the last shown slot is read at visibleItemCount - 1.
	 */
	public void moveDown(int numRow)
    {
		if (numRow != 1 || GameScreen2.hasSavedData)
        {
			if (state == 0)
            {
				if (itemRow[numRow].count < itemRow[numRow].depth - 1)
                {
					itemRow[numRow].count += 1;
					// Passing the last shown item slides the window so the cursor lands in slot
					// visibleItemCount - 1. E.g. visibleItemCount 8 with count going from 7 to 8
					// gives _row 1 and slots 1..8.
					if (itemRow[numRow].count > visibleItem[visibleItemCount - 1])
                    {
						int _row = itemRow[numRow].count - (visibleItemCount - 1);
						for (int i = 0; i < visibleItemNum; i++)
                        {
							if (_row + i < itemRow[numRow].depth)
								visibleItem[i] = _row + i;
							else
								visibleItem[i] = -1;
						}
					}
					dirty = true;
				}
                else
                {
                    // From the last item the cursor wraps to 0 and the window returns to the top;
                    // dirty is not set.
                    itemRow[numRow].count = 0;
                    if (itemRow[numRow].depth > 0)
                        resetVisible();
                }
			}
		}
	}

	/**
	 * Must run before layoutSection and the paint methods, which read cur.
	 */
	public void layoutFrame(int rowNum)
    {
		cur.reset();
		
		if (rowNum > visibleItemNum)
			rowNum = visibleItemNum;
		int row_item_allwidth = GameScreen2.largeFontHeight;
		if (row_item_allwidth % 2 != 0)
			row_item_allwidth++;

		// This is the gap between rows: the row height shifted by the constructor's shift count,
		// e.g. 16 >> 1 = 8.
		int row_item_offset = row_item_allwidth >> this.row_item_offset;
		// This is the bottom band: the font height rounded down to even, then doubled, e.g. 15
		// gives 14 and then 28.
		int cursor_nframe_height = GameScreen2.largeFontHeight;
		if (cursor_nframe_height % 2 != 0)
			cursor_nframe_height--;
		cursor_nframe_height *= 2;
		if (cursor_nframe_height % 2 != 0)
			cursor_nframe_height--;

        cur.x = 2;
		cur.width = GameScreen2.width;
        // E.g. largeFontHeight 15 and shift 1, rowNum 4: 3*8 + 16 + 4*16 = 104. The result is kept
        // above the bottom band and made even, so cur.y = (320 - 104) / 2 = 108 on a 320-high
        // screen.
        cur.height = (rowNum - 1) * row_item_offset + (row_item_allwidth + rowNum * row_item_allwidth);
		if (cur.height > GameScreen2.height - cursor_nframe_height)
			cur.height = GameScreen2.height - cursor_nframe_height;
        if (cur.height % 2 != 0)
            cur.height--;
        cur.y = (GameScreen2.height - cur.height) >> 1;
	}

    /**
     * _state picks both the drawing branch and the section in itemRow, so a section must exist at
     * that index; -1 draws nothing, not even soft keys.
     */
    public void paintHeader(Graphics graphics, int _state)
    {
        if (_state == -1)
        {
            return;
        }
        if (_state == 2)
        {
            // Overwrites the position set by layoutFrame.
            cur.y = y_pos_cur;
            if (itemRow[_state].titleText != -1)
            {
                resources.loadingBar.setFont(GameScreen.spriteSheetB);
                // The title is centred by its width in font B and drawn two pixels above cur.y.
                int temp = resources.loadingBar.stringWidth(GameScreen.textResources.getString(itemRow[_state].titleText));
                resources.loadingBar.drawString(graphics, GameScreen.textResources.getString(itemRow[_state].titleText), (GameScreen2.width - temp) >> 1, cur.y - 2 , 20);
            }
            // The arrows sit two font heights below the frame top.
            resources.scrollText.drawScrollArrows(graphics, cur.y + (GameScreen2.largeFontHeight << 1), true);
            graphics.setClip(0, 0, GameScreen2.width, GameScreen2.height);
        }
        else if (_state == 1 || _state == 3)
        {
            resources.loadingBar.setFont(GameScreen.spriteSheetB);
            // States 1 and 3 show the wrapped prompt text instead of a list, a sixteenth of the
            // width from the left and at promptTop.
            GameScreen.textWrapper.draw(graphics, GameScreen2.width >> 4, promptTop, 17);
        }
        else
        {
            resources.loadingBar.setFont(GameScreen.spriteSheetB);
            // Any other state draws the list. The shown count is visibleItemCount, or none when
            // item 0 has text -2 from a section without strings.
            GameScreen.selectedSlot = itemRow[_state].count;
            int len = visibleItemCount;
            if (item[0].textId == -2)
                len = 0;
            // The loop stops at the first empty slot or item with text -1, so a gap hides the rest
            // of the window.
            for (int i = 0; i < len && visibleItem[i] != -1 && item[visibleItem[i]].textId != -1; i++)
            {
                int id = visibleItem[i];
                resources.loadingBar.setFont(GameScreen.spriteSheetA);
                if (item[id].textId == -1 || item[id].textId == -2)
                    { }
                else
                {
                    String str = GameScreen.textResources.getString(item[id].textId);
                    // The selected item goes through drawText, starting where the centred string
                    // would begin, so its letters bounce; the others are drawn centred.
                    if (itemRow[_state].count == id)
                    {
                        resources.loadingBar.setFont(GameScreen.spriteSheetA);
                        this.drawText(graphics, str, (GameScreen2.width >> 1) - (resources.loadingBar.stringWidth(str) >> 1), itemInRow[i].y);
                    }
                    else
                    {
                        resources.loadingBar.drawString(graphics, str, GameScreen2.width >> 1, itemInRow[i].y, 17);
                    }
                }
            }
        }
        // Only state 2 passes false as the last soft-key argument.
        if (_state == 2)
        {
            p.drawSoftKeys(itemRow[_state].leftKeyText, itemRow[_state].rightKeyText, graphics, false);
        }
        else
        {
            p.drawSoftKeys(itemRow[_state].leftKeyText, itemRow[_state].rightKeyText, graphics, true);
        }
        graphics.setClip(0, 0, GameScreen2.width, GameScreen2.height);
    }


    /**
     * As in paintHeader, state is also the section index. The first if-chain draws titles and
     * prompts; the second draws arrows, the wallpaper view or the list, so states 1, 2, 3, 4, 7
     * and 8 draw a title or prompt and then the list as well.
     */
    public void paintItems(Graphics graphics, int state)
    {
        if (state == -1)
        {
            return;
        }
        if (state == 7 || state == 8 || state == 1)
        {
            if (itemRow[state].titleText != -1)
            {
                resources.loadingBar.setFont(GameScreen.spriteSheetA);

                int stringWidth = resources.loadingBar.stringWidth(GameScreen.textResources.getString(itemRow[state].titleText));
                // The title is centred in font A, one and a half line heights above the frame top.
                resources.loadingBar.drawString(graphics, GameScreen.textResources.getString(itemRow[state].titleText), (GameScreen2.width - stringWidth) >> 1, (cur.y - ((resources.loadingBar.getHeight() >> 1) + resources.loadingBar.getHeight())), 20);
            }
        }
        if (state == 2 || state == 3)
        {
            // Replaces the frame top from layoutFrame with the preset chosen from screen height.
            cur.y = y_pos_cur;
            if (itemRow[state].titleText != -1)
            {
                resources.loadingBar.setFont(GameScreen.spriteSheetB);

                int stringWidth = resources.loadingBar.stringWidth(GameScreen.textResources.getString(itemRow[state].titleText));
                // The title sits 10 pixels above the frame top, and the arrows one font height
                // below it.
                resources.loadingBar.drawString(graphics, GameScreen.textResources.getString(itemRow[state].titleText), (GameScreen2.width - stringWidth) >> 1, cur.y - 10, 20);
            }

            resources.scrollText.drawScrollArrows(graphics, cur.y + GameScreen2.largeFontHeight, true);
            graphics.setClip(0, 0, GameScreen2.width, GameScreen2.height);
        }

        else if (state == 4)
        {
            GameScreen.textWrapper.draw(graphics, 15,  promptTop, 17);
        }
        if (state == 9 || state == 13|| state == 10)
        {
            resources.loadingBar.setFont(GameScreen.spriteSheetB);
            // Arrows are placed from the screen middle: one and a half font heights above it for
            // states 9, 10 and 13, two heights above it for 11; these states draw no list.
            resources.scrollText.drawScrollArrows(graphics, (GameScreen2.height >> 1) - (resources.loadingBar.getHeight() + (resources.loadingBar.getHeight() >> 1)), true);
        }
        else if (state == 11)
        {
            resources.loadingBar.setFont(GameScreen.spriteSheetB);
            resources.scrollText.drawScrollArrows(graphics, (GameScreen2.height >> 1) - (resources.loadingBar.getHeight() << 1), true);
        }
        else if(PoppingManiaMIDlet.wallpapersEnabled && state == 12)
        {
            if(MenuScreen.sliderValue <= GameScreen2.previousState)
            {

                graphics.drawImage(null, 0, 0, 20);
                graphics.drawImage(null, 0, GameScreen2.height - ((GameImage) null).getHeight(), 20);
                graphics.drawImage(null, GameScreen2.width - ((GameImage) null).getWidth() - 5, 5, 20);

            }
            else
            {
                // In this branch sliderValue already exceeds previousState, so the label always
                // gets " Locked".
                String str = "WallPaper " + Integer.toString(MenuScreen.sliderValue);
                if(MenuScreen.sliderValue > GameScreen2.previousState)
                {
                    str += " Locked";
                }

                // Minus binds tighter than >>, so y is (height - font height) / 2.
                resources.loadingBar.drawString(graphics, str, GameScreen2.width >> 1, GameScreen2.height - resources.loadingBar.getHeight() >> 1, 17);
            }

            // The left and right icons sit 25 pixels either side of centre, both twice the left
            // icon's height above the bottom.
            graphics.drawImage(GameScreen2.iconLeft, (GameScreen2.width >> 1) - 25, GameScreen2.height - 2*GameScreen2.iconLeft.getHeight(), 24);
            graphics.drawImage(GameScreen2.iconRight, (GameScreen2.width>>1) + 25, GameScreen2.height - 2*GameScreen2.iconLeft.getHeight(), 20);
        }
        else
        {

            // The selected index is handed to GameScreen before drawing; the loop bounds match
            // those in paintHeader.
            GameScreen.selectedSlot = itemRow[state].count;
            int itemI;
            int len = visibleItemCount;
            if (item[0].textId == -2)
                len = 0;
            for (int rowI = 0; rowI < len && visibleItem[rowI] != -1 && item[visibleItem[rowI]].textId != -1; rowI++)
            {
                itemI = visibleItem[rowI];
                resources.loadingBar.setFont(GameScreen.spriteSheetA);

                if (item[itemI].textId == -1 || item[itemI].textId == -2)
                    { }
                else
                {
                    String str = GameScreen.textResources.getString(item[itemI].textId);
                    if (itemRow[state].count == itemI)
                    {
                        resources.loadingBar.setFont(GameScreen.spriteSheetA);
                        drawText(graphics, str, (GameScreen2.width >> 1) - (resources.loadingBar.stringWidth(str) >> 1), itemInRow[rowI].y);
                    }
                    else
                    {
                        // The match is by string content, not by id, so any entry reading the same
                        // as strings 19, 116 or 117 blinks when unselected.
                        if(PoppingManiaMIDlet.blinkEnabled && (str.equals(GameScreen.textResources.getString(19))|| str.equals(GameScreen.textResources.getString(116)) || str.equals(GameScreen.textResources.getString(117)))  )
                        {
                            // blinking entries are drawn only while the frame counter is below 7
                            if(blink_item_currentframe < 7)
                            {
                                resources.loadingBar.drawString(graphics, str, GameScreen2.width >> 1, itemInRow[rowI].y, 17);
                            }
                            else if(blink_item_currentframe >= 14)
                            {
                                // This runs only while a blinking entry is being drawn; the
                                // increment after the loop then makes the counter 1, so later
                                // cycles show for 6 frames (1 to 6) and hide for 8 (7 to 14).
                                blink_item_currentframe = 0;
                            }
                        }
                        else
                        {
                            resources.loadingBar.drawString(graphics, str, GameScreen2.width >> 1, itemInRow[rowI].y, 17);
                        }
                    }
                    if (state == 1)
                    {
                        // Item 1 gets a 1-pixel underline half a line below its top unless saved
                        // progress exists. The x is where string 12 would start if centred.
                        int acc_y = (byte) (resources.loadingBar.getHeight() >> 1);
                        int acc_x = GameScreen2.width - resources.loadingBar.stringWidth(GameScreen.textResources.getString(12));
                        acc_x = acc_x >> 1;
                        if (itemI == 1 && !GameScreen2.hasSavedData)
                        {
                            graphics.setColor(0xff6f170b);
                            graphics.fillRect(acc_x, acc_y + itemInRow[rowI].y, resources.loadingBar.stringWidth(str), 1);
                        }
                    }
                }
            }

            if(PoppingManiaMIDlet.blinkEnabled)
            {
                // Advances once per call, not once per entry, so all blinking entries share one
                // phase.
                blink_item_currentframe ++;
            }
        }
        graphics.setClip(0, 0, 240, 320);
        p.drawSoftKeys(itemRow[state].leftKeyText, itemRow[state].rightKeyText, graphics, false);
	}

	/**
	 * Only 0 and 1 are accepted; other values leave state unchanged. Only mode 0 lets
	 * layoutSection place items and lets the cursor move.
	 */
	public void setMode(int mode)
    {
		if (mode < 2 && mode >= 0)
			this.state = mode;
	}
	
	/**
	 * Counts above 8 are ignored because the window arrays hold 8 slots; the next allocate sets it
	 * back to 8.
	 */
	public void setVisibleSlots(int count)
    {
		if (count > 8)
			return;
		visibleItemNum = count;
	}
	
	public int getBackTarget(int numRow)
    {
		if (itemRow[numRow].backTarget != -1)
			return itemRow[numRow].backTarget;
		return -1;
	}
	
	/**
	 * The selected item's own target wins over the section's defaultTarget; -1 means neither is
	 * set. count must be a valid item index.
	 */
	public int getSelectTarget(int numRow)
    {
		if (item[itemRow[numRow].count].target != -1)
			return item[itemRow[numRow].count].target;
		if (itemRow[numRow].defaultTarget != -1)
			return itemRow[numRow].defaultTarget;
		return -1;
	}
	/**
	 * True exactly when getSelectTarget would not return -1.
	 */
	public boolean hasSelectTarget(int numRow)
    {
		if (item[itemRow[numRow].count].target != -1
			|| itemRow[numRow].defaultTarget != -1)
			return true;
		return false;
	}
	
	public boolean hasBackTarget(int numRow)
    {
		if (itemRow[numRow].backTarget != -1)
			return true;
		return false;
	}

    /**
     * Item pool shared by every section; it holds the texts of the section loaded last by
     * initSection.
     */
    public MenuItem[] item;
    /**
     * Screen position of each window slot, copied from the item positions by layoutSection.
     */
    public RowPosition[] itemInRow;
    /**
     * Maps window slots to item indices; -1 marks an empty slot.
     */
    public int[] visibleItem;


    /**
     * Frame rectangle written by layoutFrame; its y is overwritten when paintHeader draws state 2
     * and when paintItems draws state 2 or 3.
     */
    public TouchState cur;

    /**
     * Sections indexed by the row number passed to the move, paint and target methods; count is
     * the selected item and depth the number of items.
     */
    public MenuSection[] itemRow;

    public int itemNum;
    public int itemRows_Num;
    public int visibleItemCount;
    public int row_item_offset;
    public int state;
    /**
     * Static, so the value picked by the last menu built applies to all menus.
     */
    public static short y_pos_cur = 170;

    GameScreen2 p;
    /**
     * Set when the object is created, before the constructor body runs, so GameScreen.instance
     * must already exist.
     */
    GameScreen resources = GameScreen.instance;
	/**
	 * Draws one char at a time, each at y or two pixels lower (lower unless randomBelow(2) returns
	 * 1), moving x by each char's width. The offsets are drawn again on every call, so the text
	 * jitters from frame to frame in whatever font loadingBar holds.
	 */
	public void drawText(Graphics g, String text, int x, int y)
    {
		StringBuffer strBuf = new StringBuffer(text);
        for (int q = 0; q < strBuf.length(); q++)
        {
            char nextChar = strBuf.charAt(q);
            String strChar = String.valueOf(nextChar);
            int ranHeight;
            if (BalloonGameScreen.randomBelow(2) == 1)
            {
                ranHeight = 0;
            }
            else
            {
                ranHeight = 2;
            }
            resources.loadingBar.drawString(g, strChar, x, y + ranHeight, 20);
            x += resources.loadingBar.charWidth(nextChar);
        }
    }
	public static int promptHeight = 0;
	/**
	 * promptTop is the y at which the wrapped prompt text is drawn.
	 */
	public static int promptTop = 0;
	
	
}

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameCanvas extends FullCanvas {
    private BitmapFont plainFont = new BitmapFont(this, "/fontpl.bin");
    private BitmapFont font = new BitmapFont(this, "/font.bin");
    GameState gameState;

    final int width;
    final int height;

    String titleText = "";
    String subtitleText = "";
    String leftLabel = "";
    String backLabel = "";

    int margin;

    int animFrame2 = 0;
    int rowY = 0;
    int mode = -1;
    int scrollOffset2 = 0;
    int pending;

    byte colorIndex = 1;
    byte detailLevel = 1;
    byte cellCount = -1;
    byte[] faceIds = {-1, -1, -1};
    byte[] choiceIds = {-1, -1, -1};
    byte[] answered = {-1, -1, -1};
    byte playerIndex;
    byte difficulty = 0;
    byte cursorSlot2 = -1;
    byte activeSlot = 0;
    byte needRefresh = 0;
    byte lastDirection;
    byte lastLife;
    byte lastPhase;

    Image[] icons = new Image[3];
    boolean dirty2 = false;

    int activeBoard = -1;
    Board2[] boards;

    Image headerImage = null;
    int keyCode = -1;

    // Draws a green check mark when positive, a red cross otherwise.
    private void drawMark(Graphics graphics, int centerX, int centerY, boolean positive) {
        // Each stroke is drawn three times with one-pixel offsets to make it three pixels thick.
        // The check rises lineHeight above centerY; the cross fills centerX ± lineHeight/2 by
        // centerY..centerY + lineHeight.
        if (positive) {
            graphics.setColor(0, 255, 0);
            graphics.drawLine(centerX - this.plainFont.lineHeight / 2, centerY, centerX, centerY + this.plainFont.lineHeight);
            graphics.drawLine(centerX - this.plainFont.lineHeight / 2, centerY + 1, centerX - 1, centerY + this.plainFont.lineHeight);
            graphics.drawLine(centerX - this.plainFont.lineHeight / 2 + 1, centerY, centerX, centerY + this.plainFont.lineHeight - 1);
            graphics.drawLine(centerX, centerY + this.plainFont.lineHeight, centerX + this.plainFont.lineHeight, centerY - this.plainFont.lineHeight);
            graphics.drawLine(centerX + 1, centerY + this.plainFont.lineHeight, centerX + this.plainFont.lineHeight, centerY - this.plainFont.lineHeight + 1);
            graphics.drawLine(centerX - 1, centerY + this.plainFont.lineHeight, centerX + this.plainFont.lineHeight, centerY - this.plainFont.lineHeight - 1);
        } else {
            graphics.setColor(255, 0, 0);
            graphics.drawLine(centerX - this.plainFont.lineHeight / 2, centerY + this.plainFont.lineHeight, centerX + this.plainFont.lineHeight / 2, centerY);
            graphics.drawLine(centerX - this.plainFont.lineHeight / 2, centerY + this.plainFont.lineHeight - 1, centerX + this.plainFont.lineHeight / 2 - 1, centerY);
            graphics.drawLine(centerX - this.plainFont.lineHeight / 2 + 1, centerY + this.plainFont.lineHeight, centerX + this.plainFont.lineHeight / 2, centerY + 1);
            graphics.drawLine(centerX - this.plainFont.lineHeight / 2, centerY, centerX + this.plainFont.lineHeight / 2, centerY + this.plainFont.lineHeight);
            graphics.drawLine(centerX - this.plainFont.lineHeight / 2, centerY + 1, centerX + this.plainFont.lineHeight / 2 - 1, centerY + this.plainFont.lineHeight);
            graphics.drawLine(centerX - this.plainFont.lineHeight / 2 + 1, centerY, centerX + this.plainFont.lineHeight / 2, centerY + this.plainFont.lineHeight - 1);
        }

    }

    private void drawLevelBars(Graphics graphics, int levelValue) {
        int levelValue1 = -1;
        int screenHeight = this.height;
        int barWidth = this.width / 16;
        this.rowY = this.height - screenHeight / 8;
        int divider1;
        // For keyCode 19, the value moves to levelValue1 and levelValue becomes -1, so only the
        // levelValue1 thresholds (>0, >1, >2, >3) apply. The bars are also measured from rowY,
        // three quarters down the screen, with thicker segments (divider 10), and subtitleText
        // replaces the level label.
        if (this.keyCode == 19) {
            this.rowY = screenHeight / 2 + screenHeight / 4;
            levelValue1 = levelValue;
            levelValue = -1;
            screenHeight = this.rowY;
            divider1 = 10;
        } else {
            divider1 = 24;
        }

        int centerScreenHeight;
        // Each test adds two segments, each width/9 wide, stepping from green to red. In normal
        // mode the thresholds are >-1, >=3, >=6 and >8, so a value of -1 draws no bars but still
        // gets label 4.
        if (levelValue1 > 0 || levelValue > -1) {
            graphics.setColor(0, 255, 0);
            // Worked example with 128x128 and divider 24: 128/5 = 25, 128/16 = 8 and 128/24 = 5,
            // so each segment's top is 128 - (25 - 8 + 5) = 106 and its height is 6. With a
            // segment width of 14, the first segment starts at x = 8.
            graphics.fillRect(barWidth, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1), this.width / 9, screenHeight / divider1 + 1);
            barWidth += this.width / 9;
            graphics.setColor(110, 255, 0);
            graphics.fillRect(barWidth, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1), this.width / 9, screenHeight / divider1 + 1);
        }

        int barHigh;
        if (levelValue >= 3 || levelValue1 > 1) {
            barWidth += this.width / 9;
            graphics.setColor(170, 255, 0);
            graphics.fillRect(barWidth, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1), this.width / 9, screenHeight / divider1 + 1);
            barHigh = barWidth + this.width / 9;
            graphics.setColor(210, 255, 0);
            graphics.fillRect(barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1), this.width / 9, screenHeight / divider1 + 1);
            barWidth = barHigh;
        }

        if (levelValue >= 6 || levelValue1 > 2) {
            barWidth += this.width / 9;
            graphics.setColor(255, 255, 0);
            graphics.fillRect(barWidth, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1), this.width / 9, screenHeight / divider1 + 1);
            barHigh = barWidth + this.width / 9;
            graphics.setColor(255, 170, 0);
            graphics.fillRect(barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1), this.width / 9, screenHeight / divider1 + 1);
            barWidth = barHigh;
        }

        if (levelValue > 8 || levelValue1 > 3) {
            barWidth += this.width / 9;
            graphics.setColor(255, 85, 0);
            graphics.fillRect(barWidth, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1), this.width / 9, screenHeight / divider1 + 1);
            barHigh = barWidth + this.width / 9;
            graphics.setColor(255, 0, 0);
            graphics.fillRect(barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1), this.width / 9, screenHeight / divider1 + 1);
            if (this.keyCode != 19) {
                this.drawColoredText(graphics, -1, 0, this.formatText(0, 9, 1), -10, this.rowY);
            }
        }

        // Only one label is drawn: values above 8 are labelled inside the block above, and none of
        // these ranges covers them.
        if (this.keyCode != 19) {
            if (levelValue >= 6 && levelValue <= 8) {
                this.drawColoredText(graphics, -1, 0, this.formatText(0, 9, 2), -10, this.rowY);
            } else if (levelValue >= 3 && levelValue < 6) {
                this.drawColoredText(graphics, -1, 0, this.formatText(0, 9, 3), -10, this.rowY);
            } else if (levelValue < 3) {
                this.drawColoredText(graphics, -1, 0, this.formatText(0, 9, 4), -10, this.rowY);
            }
        } else {
            this.drawColoredText(graphics, -1, 0, this.subtitleText, -10, this.rowY);
        }

        // Scale ticks: full-height and half-height marks alternate.
        centerScreenHeight = this.width / 16;
        graphics.setColor(0, 0, 0);
        // Ticks sit width/9 apart starting at width/16, and full-height and half-height ticks
        // alternate. With width 128 they fall at 8, 22, 36 and so on up to 134. Half-height ticks
        // use twice the divider.
        graphics.drawLine(centerScreenHeight, screenHeight - (screenHeight / 5 - screenHeight / 16), centerScreenHeight, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1));
        barHigh = centerScreenHeight + this.width / 9;
        graphics.drawLine(barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16), barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / (divider1 * 2)));
        centerScreenHeight = barHigh + this.width / 9;
        graphics.drawLine(centerScreenHeight, screenHeight - (screenHeight / 5 - screenHeight / 16), centerScreenHeight, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1));
        barHigh = centerScreenHeight + this.width / 9;
        graphics.drawLine(barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16), barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / (divider1 * 2)));
        centerScreenHeight = barHigh + this.width / 9;
        graphics.drawLine(centerScreenHeight, screenHeight - (screenHeight / 5 - screenHeight / 16), centerScreenHeight, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1));
        barHigh = centerScreenHeight + this.width / 9;
        graphics.drawLine(barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16), barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / (divider1 * 2)));
        centerScreenHeight = barHigh + this.width / 9;
        graphics.drawLine(centerScreenHeight, screenHeight - (screenHeight / 5 - screenHeight / 16), centerScreenHeight, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1));
        barHigh = centerScreenHeight + this.width / 9;
        graphics.drawLine(barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16), barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / (divider1 * 2)));
        centerScreenHeight = barHigh + this.width / 9;
        graphics.drawLine(centerScreenHeight, screenHeight - (screenHeight / 5 - screenHeight / 16), centerScreenHeight, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1));
        barHigh = centerScreenHeight + this.width / 9;
        graphics.drawLine(barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16), barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / (divider1 * 2)));
        // Here barHigh is the last half tick. Taking back 2*width/18 (14 for width 128) ends the
        // baseline at 120, under the fifth full tick and the right edge of the eighth segment.
        graphics.drawLine(this.width / 16, screenHeight - (screenHeight / 5 - screenHeight / 16), barHigh - 2 * this.width / 18, screenHeight - (screenHeight / 5 - screenHeight / 16));
    }

    private void drawRoundScreen(Graphics graphics) {
        this.gameState.redrawRequested = false;
        this.detailLevel = 1;
        this.colorIndex = 1;
        int faceHeight = 0;
        int questionHeight = 0;
        int answerHeight = 0;
        this.animFrame2 = 0;
        // headerImage must be set before the first paint. The panel below it leaves a strip of
        // font.lineHeight + 2 pixels at the bottom.
        this.rowY = this.headerImage.getHeight();
        graphics.setColor(14804714);
        graphics.fillRect(this.margin, this.rowY, this.width - 1, this.height - this.rowY - (this.font.lineHeight + 2));
        graphics.setColor(0);
        graphics.drawRect(this.margin, this.rowY, this.width - 1, this.height - this.rowY - (this.font.lineHeight + 2));
        if (this.dirty2) {
            this.lastDirection = (byte)this.boards[this.activeBoard].getDirection();
            this.playerIndex = (byte)this.boards[this.activeBoard].getPlayerIndex();
            this.lastLife = (byte)this.boards[this.activeBoard].getLife();
            this.lastPhase = (byte)this.boards[this.activeBoard].getPhase();
            // Setup runs only when dirty2 is set. The board's four stats are snapshotted and every
            // slot is marked unanswered (0) before new faces and choices are picked.
            this.answered[0] = this.answered[1] = this.answered[2] = 0;
            this.dirty2 = false;
            this.faceIds[0] = this.faceIds[1] = this.faceIds[2] = -1;

            // Pick three distinct faces out of eight.
            do {
                if (this.faceIds[0] == -1) {
                    this.faceIds[0] = (byte)Math.abs(this.gameState.lookup.nextInt() % 8);
                }

                if (this.faceIds[1] == this.faceIds[0] || this.faceIds[1] == -1) {
                    this.faceIds[1] = (byte)Math.abs(this.gameState.lookup.nextInt() % 8);
                }

                if (this.faceIds[2] == this.faceIds[1] || this.faceIds[2] == this.faceIds[0] || this.faceIds[2] == -1) {
                    this.faceIds[2] = (byte)Math.abs(this.gameState.lookup.nextInt() % 8);
                }
            } while (this.faceIds[0] == this.faceIds[1] || this.faceIds[0] == this.faceIds[2] || this.faceIds[1] == this.faceIds[2]);

            for(int index = 0; index < 3; ++index) {
                String iconPath = "/res/face" + this.faceIds[index] + ".png";

                // A failed load is ignored, and the slot keeps the image from the previous round.
                try {
                    this.icons[index] = Image.createImage(iconPath);
                } catch (Exception ignored) {
                }
            }

            this.choiceIds[0] = this.choiceIds[1] = this.choiceIds[2] = -1;
            byte select = 0;
            // Each choice set is six ids wide. Slots 0 to 4 (and -1) use offsets 0, 6, 12, 18 and
            // 24 with cellCount 8; for example, cursorSlot2 3 yields choices 18 to 23. Slots 5 and
            // up use cellCount 12 and offset 0, except slot 6, which uses offset 6.
            if (this.cursorSlot2 < 5) {
                this.cellCount = 8;
                if (this.cursorSlot2 == 1) {
                    select = 6;
                }

                if (this.cursorSlot2 == 2) {
                    select += 12;
                }

                if (this.cursorSlot2 == 3) {
                    select += 18;
                }

                if (this.cursorSlot2 == 4) {
                    select += 24;
                }
            } else {
                this.cellCount = 12;
                if (this.cursorSlot2 == 6) {
                    select = 6;
                }
            }

            byte target = -1;
            this.gameState.buildSelection(0, 0);

            // If several entries match, the last one wins; if none match, target stays -1.
            // buildSelection must run first, because it fills selectionIds and selectionCount.
            for(int index = 0; index < this.gameState.selectionCount; ++index) {
                if (this.activeBoard == this.gameState.selectionIds[index]) {
                    target = (byte)index;
                }
            }

            byte targetIndex = (byte)this.boards[this.activeBoard].getGroupIndex();
            // The text must parse as an integer, or parseInt throws NumberFormatException and the
            // round screen is not drawn.
            boolean isLightTn = Integer.parseInt(this.gameState.getText(9, targetIndex, target)) <= 2;

            // Pick three distinct choices out of six, skipping 4 or 5 depending on the lookup above.
            do {
                if (this.choiceIds[0] == -1) {
                    this.choiceIds[0] = (byte)Math.abs(this.gameState.lookup.nextInt() % 6);
                }

                if (this.choiceIds[1] == this.choiceIds[0] || this.choiceIds[1] == -1) {
                    this.choiceIds[1] = (byte)Math.abs(this.gameState.lookup.nextInt() % 6);
                }

                if (this.choiceIds[2] == this.choiceIds[1] || this.choiceIds[2] == this.choiceIds[0] || this.choiceIds[2] == -1) {
                    this.choiceIds[2] = (byte)Math.abs(this.gameState.lookup.nextInt() % 6);
                }

                // The 4/5 exclusion applies only for cursorSlot2 1 to 3. There, 4 is allowed only
                // when isLightTn and 5 only when it is not, leaving five candidates for three
                // slots, so the loop can finish.
                if (this.cursorSlot2 == 1 || this.cursorSlot2 == 2 || this.cursorSlot2 == 3) {
                    if (this.choiceIds[0] == 4 && !isLightTn) {
                        this.choiceIds[0] = -1;
                    }

                    if (this.choiceIds[0] == 5 && isLightTn) {
                        this.choiceIds[0] = -1;
                    }

                    if (this.choiceIds[1] == 4 && !isLightTn) {
                        this.choiceIds[1] = -1;
                    }

                    if (this.choiceIds[1] == 5 && isLightTn) {
                        this.choiceIds[1] = -1;
                    }

                    if (this.choiceIds[2] == 4 && !isLightTn) {
                        this.choiceIds[2] = -1;
                    }

                    if (this.choiceIds[2] == 5 && isLightTn) {
                        this.choiceIds[2] = -1;
                    }
                }
            } while(this.choiceIds[0] == -1 || this.choiceIds[1] == -1 || this.choiceIds[2] == -1 || this.choiceIds[0] == this.choiceIds[1] || this.choiceIds[0] == this.choiceIds[2] || this.choiceIds[1] == this.choiceIds[2]);

            // The offset is added after the distinctness loop, so that loop only ever compares the
            // raw values 0 to 5.
            this.choiceIds[0] += select;
            this.choiceIds[1] += select;
            this.choiceIds[2] += select;
        }

        // The title goes just above the header's bottom edge. Entries then start at height/8 +
        // height/9; with height 128 that is 30.
        this.rowY -= this.height / 19;
        this.drawColoredText(graphics, -1, 0, this.formatText(0, 7, 2), -10, this.rowY);
        this.rowY = this.height / 8;
        this.rowY += this.height / 9;
        faceHeight = this.rowY;
        // An answered entry (nonzero) uses color -5 instead of -1 for both its lines.
        if (this.answered[0] == 0) {
            this.drawColoredText(graphics, -1, 1, this.gameState.getText(1, 2, this.faceIds[0]), -10, this.rowY);
        } else {
            this.drawColoredText(graphics, -5, 1, this.gameState.getText(1, 2, this.faceIds[0]), -10, this.rowY);
        }

        this.rowY += this.plainFont.lineHeight + 3;
        if (this.answered[0] == 0) {
            this.drawColoredText(graphics, -1, 0, this.gameState.getText(0, 4, this.faceIds[0]), -10, this.rowY);
        } else {
            this.drawColoredText(graphics, -5, 0, this.gameState.getText(0, 4, this.faceIds[0]), -10, this.rowY);
        }

        // Each entry begins height/6 after the previous one, whatever its two lines used. With
        // height 128 the entries start at 30, 51 and 72.
        this.rowY += this.height / 6 - (this.plainFont.lineHeight + 3);
        questionHeight = this.rowY;
        if (this.answered[1] == 0) {
            this.drawColoredText(graphics, -1, 1, this.gameState.getText(1, 2, this.faceIds[1]), -10, this.rowY);
        } else {
            this.drawColoredText(graphics, -5, 1, this.gameState.getText(1, 2, this.faceIds[1]), -10, this.rowY);
        }

        this.rowY += this.plainFont.lineHeight + 3;
        if (this.answered[1] == 0) {
            this.drawColoredText(graphics, -1, 0, this.gameState.getText(0, 4, this.faceIds[1]), -10, this.rowY);
        } else {
            this.drawColoredText(graphics, -5, 0, this.gameState.getText(0, 4, this.faceIds[1]), -10, this.rowY);
        }

        this.rowY += this.height / 6 - (this.plainFont.lineHeight + 3);
        answerHeight = this.rowY;
        if (this.answered[2] == 0) {
            this.drawColoredText(graphics, -1, 1, this.gameState.getText(1, 2, this.faceIds[2]), -10, this.rowY);
        } else {
            this.drawColoredText(graphics, -5, 1, this.gameState.getText(1, 2, this.faceIds[2]), -10, this.rowY);
        }

        this.rowY += this.plainFont.lineHeight + 3;
        if (this.answered[2] == 0) {
            this.drawColoredText(graphics, -1, 0, this.gameState.getText(0, 4, this.faceIds[2]), -10, this.rowY);
        } else {
            this.drawColoredText(graphics, -5, 0, this.gameState.getText(0, 4, this.faceIds[2]), -10, this.rowY);
        }

        byte iconWidth = (byte)(this.width / 70);

        for(int index = 0; index < 3; ++index) {
            if (index == 0) {
                // Every icon is centred using icons[0]'s width, so the three faces must share one
                // size. Anchor 20 is Graphics.TOP | Graphics.LEFT.
                graphics.drawImage(this.icons[0], iconWidth, faceHeight + this.font.lineHeight + 2 - this.icons[0].getWidth() / 2, 20);
            }

            if (index == 1) {
                graphics.drawImage(this.icons[1], iconWidth, questionHeight + this.font.lineHeight + 2 - this.icons[0].getWidth() / 2, 20);
            }

            if (index == 2) {
                graphics.drawImage(this.icons[2], iconWidth, answerHeight + this.font.lineHeight + 2 - this.icons[0].getWidth() / 2, 20);
            }
        }

        if (this.needRefresh == 1) {
            this.needRefresh = 0;
            if (this.answered[0] != 0 && this.answered[1] != 0 && this.answered[2] != 0) {
                this.activeSlot = -1;
            } else {
                // This loop stops only on an unanswered slot, which the all-answered test above
                // guarantees exists. An activeSlot of -1 steps to 0. After the scan, slot 0 wins
                // whenever it is still open; otherwise the next open slot after the current one is
                // chosen, wrapping at 3.
                do {
                    ++this.activeSlot;
                    if (this.activeSlot == 3) {
                        this.activeSlot = 0;
                    }
                } while(this.answered[this.activeSlot] != 0);

                if (this.answered[0] == 0) {
                    this.activeSlot = 0;
                }
            }
        }

        graphics.setColor(-1154718);
        if (this.activeSlot == 0) {
            // The box is inset by icon width plus 2*(width/70) on both sides, and its height
            // covers the two text lines.
            graphics.drawRect(this.icons[0].getWidth() + 2 * (this.width / 70), faceHeight - 1, this.width - 2 * (this.icons[0].getWidth() + 2 * (this.width / 70)), 2 * this.font.lineHeight + 8);
        }

        if (this.activeSlot == 1) {
            graphics.drawRect(this.icons[1].getWidth() + 2 * (this.width / 70), questionHeight - 1, this.width - 2 * (this.icons[0].getWidth() + 2 * (this.width / 70)), 2 * this.font.lineHeight + 8);
        }

        if (this.activeSlot == 2) {
            graphics.drawRect(this.icons[2].getWidth() + 2 * (this.width / 70), answerHeight - 1, this.width - 2 * (this.icons[0].getWidth() + 2 * (this.width / 70)), 2 * this.font.lineHeight + 8);
        }

        if (this.answered[0] == 0) {
            // The check mark reaches lineHeight to the right of its centre, while the cross
            // reaches only lineHeight/2. Checks are therefore centred at width/9 from the edge and
            // crosses at width/10.
            this.drawMark(graphics, this.width - this.width / 10, faceHeight + this.font.lineHeight, false);
        } else {
            this.drawMark(graphics, this.width - this.width / 9, faceHeight + this.font.lineHeight, true);
        }

        if (this.answered[1] == 0) {
            this.drawMark(graphics, this.width - this.width / 10, questionHeight + this.font.lineHeight, false);
        } else {
            this.drawMark(graphics, this.width - this.width / 9, questionHeight + this.font.lineHeight, true);
        }

        if (this.answered[2] == 0) {
            this.drawMark(graphics, this.width - this.width / 10, answerHeight + this.font.lineHeight, false);
        } else {
            this.drawMark(graphics, this.width - this.width / 9, answerHeight + this.font.lineHeight, true);
        }

        this.leftLabel = this.formatText(0, 5, 2);
        this.backLabel = this.formatText(0, 5, 3);
        // The left label is hidden when the highlighted slot is already answered or when no slot
        // is active (-1).
        if (this.activeSlot == 0 && this.answered[0] > 0) {
            this.leftLabel = "";
        }

        if (this.activeSlot == 1 && this.answered[1] > 0) {
            this.leftLabel = "";
        }

        if (this.activeSlot == 2 && this.answered[2] > 0) {
            this.leftLabel = "";
        }

        if (this.activeSlot < 0) {
            this.leftLabel = "";
        }

        // Weighted rating of the active board; the first value counts three times.
        int levelSum = (3 * GameState.convertStat(this.boards[this.activeBoard].getPhase(), true) + GameState.convertStat(this.boards[this.activeBoard].getLife(), true) + GameState.convertStat(this.boards[this.activeBoard].getDirection(), true) + GameState.convertStat(this.boards[this.activeBoard].getPlayerIndex(), true)) / 6;
        // levelSum is already the 3-1-1-1 weighted average, and dividing by 6 again makes the
        // total divisor 36. For example, all four stats converting to 240 give (720 + 240 + 240 +
        // 240) / 6 = 240, then 40, so difficulty is 7.
        int levelValue = levelSum / 6;
        // A lower rating gives a higher difficulty. drawLevelBars turns 9, 7, 5 and 2 into four,
        // three, two and one bar pairs, each with its own label (formatText 0,9,1 to 0,9,4).
        if (levelValue < 40) {
            this.difficulty = 9;
        } else if (levelValue < 50) {
            this.difficulty = 7;
        } else if (levelValue < 75) {
            this.difficulty = 5;
        } else {
            this.difficulty = 2;
        }

        this.drawLevelBars(graphics, this.difficulty);
    }

    private void updateHintText() {
        // Slots 0 to 6 map to texts 5 to 11. Any other value leaves titleText unchanged.
        if (this.cursorSlot2 == 0) {
            this.titleText = this.formatText(0, 9, 5);
        } else if (this.cursorSlot2 == 1) {
            this.titleText = this.formatText(0, 9, 6);
        } else if (this.cursorSlot2 == 2) {
            this.titleText = this.formatText(0, 9, 7);
        } else if (this.cursorSlot2 == 3) {
            this.titleText = this.formatText(0, 9, 8);
        } else if (this.cursorSlot2 == 4) {
            this.titleText = this.formatText(0, 9, 9);
        } else if (this.cursorSlot2 == 5) {
            this.titleText = this.formatText(0, 9, 10);
        } else if (this.cursorSlot2 == 6) {
            this.titleText = this.formatText(0, 9, 11);
        }

    }
}

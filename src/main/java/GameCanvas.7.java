import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameCanvas extends FullCanvas {
    int lastMenuIndex = 0;
    int selectedIndex = -1;
    int keyCode = -1;
    int currentLevel = 0;
    int mode = -1;
    int cardLimit;
    Page currentPage = null;
    byte cursorSlot2 = -1;
    byte difficulty = 0;
    byte colorIndex = 1;
    byte cellCount = -1;
    /**
     * These three arrays are indexed by activeSlot, 0 to 2. -1 marks an empty slot.
     */
    byte[] faceIds = { -1, -1, -1 };
    byte[] choiceIds = { -1, -1, -1 };
    byte[] answered = { -1, -1, -1 };
    byte activeSlot = 0;
    byte speedLevel = 1;
    byte detailLevel = 1;
    Image faceImage = null;
    Image[] icons = new Image[3];
    int activeBoard = -1;
    int camY = 0;
    /**
     * Replaced by each findSlot result. It holds [0] the page kind (-1 when none was found), [1]
     * and [2] the cell indices, [3] the unit, and [4] the index passed to isUnlocked and getLimit.
     */
    int[] selection = new int[5];
    boolean flipped;
    boolean canRetreat;
    Image headerImage = null;
    final int width;
    final int height;
    String statusText = "";
    String leftLabel = "";
    String backLabel = "";
    String centerSoftKey = "";
    int margin;
    int rowY = 0;
    private BitmapFont font = new BitmapFont(this, "/font.bin");
    int unitIndex = 0;
    int animFrame2 = 0;
    int fontScale = 1;
    GameState gameState;

    private void drawInfoPanel(Graphics graphics) {
        // The panel spans from under the header down to one text line plus 2 pixels above the
        // bottom.
        this.rowY = this.headerImage.getHeight();
        graphics.setColor(14804714);
        graphics.fillRect(this.margin, this.rowY, this.width - 1, this.height - this.rowY - (font.lineHeight + 2));
        graphics.setColor(0);
        graphics.drawRect(this.margin, this.rowY, this.width - 1, this.height - this.rowY - (font.lineHeight + 2));
        this.rowY -= this.height / 19;
        this.drawColoredText(graphics, -1, 0, this.formatText(0, 7, 4), -10, this.rowY);
        this.rowY = this.height / 8;
        this.drawNavButton(graphics, this.width / 2, this.height / 2 - this.height / 22, this.width / 2 - this.width / 20, this.height / 4, 45, false);
        // Only activeSlot 0 to 2 draws text. speedLevel reaches describeChoice as its third
        // argument, and the value shown is stored in answered[slot].
        if (this.activeSlot == 0) {
            if (this.speedLevel == (byte) 1) {
                this.drawWrappedText(graphics, -3, this.formatText(0, 5, 2) + " " + this.colorIndex + ":~" + this.gameState.describeChoice(this.cellCount, this.choiceIds[0], this.speedLevel), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.animFrame2, 5);
            } else if (this.speedLevel == (byte) 2) {
                this.drawWrappedText(graphics, -3, this.formatText(0, 5, 2) + " " + this.colorIndex + ":~" + this.gameState.describeChoice(this.cellCount, this.choiceIds[0], this.speedLevel), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.animFrame2, 5);
            } else {
                this.drawWrappedText(graphics, -3, this.formatText(0, 5, 2) + " " + this.colorIndex + ":~" + this.gameState.describeChoice(this.cellCount, this.choiceIds[0], this.speedLevel), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.animFrame2, 5);
            }
            this.answered[0] = this.speedLevel;
        }
        if (this.activeSlot == 1) {
            if (this.speedLevel == (byte) 1) {
                this.drawWrappedText(graphics, -3, this.formatText(0, 5, 2) + " " + this.colorIndex + ":~" + this.gameState.describeChoice(this.cellCount, this.choiceIds[1], this.speedLevel), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.animFrame2, 5);
            } else if (this.speedLevel == (byte) 2) {
                this.drawWrappedText(graphics, -3, this.formatText(0, 5, 2) + " " + this.colorIndex + ":~" + this.gameState.describeChoice(this.cellCount, this.choiceIds[1], this.speedLevel), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.animFrame2, 5);
            } else {
                this.drawWrappedText(graphics, -3, this.formatText(0, 5, 2) + " " + this.colorIndex + ":~" + this.gameState.describeChoice(this.cellCount, this.choiceIds[1], this.speedLevel), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.animFrame2, 5);
            }
            this.answered[1] = this.speedLevel;
        }
        if (this.activeSlot == 2) {
            if (this.speedLevel == (byte) 1) {
                this.drawWrappedText(graphics, -3, this.formatText(0, 5, 2) + " " + this.colorIndex + ":~" + this.gameState.describeChoice(this.cellCount, this.choiceIds[2], this.speedLevel), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.animFrame2, 5);
            } else if (this.speedLevel == (byte) 2) {
                this.drawWrappedText(graphics, -3, this.formatText(0, 5, 2) + " " + this.colorIndex + ":~" + this.gameState.describeChoice(this.cellCount, this.choiceIds[2], this.speedLevel), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.animFrame2, 5);
            } else {
                this.drawWrappedText(graphics, -3, this.formatText(0, 5, 2) + " " + this.colorIndex + ":~" + this.gameState.describeChoice(this.cellCount, this.choiceIds[2], this.speedLevel), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.animFrame2, 5);
            }
            this.answered[2] = this.speedLevel;
        }
        this.leftLabel = this.formatText(0, 4, 0);
        this.backLabel = this.formatText(0, 21, 14);
        // The arrows mark that left and right change the selection.
        this.centerSoftKey = "<-" + this.formatText(0, 17, 0) + "->";
        this.drawLevelBars(graphics, this.difficulty);
    }

    private void drawFacePanel(Graphics graphics) {
        this.rowY = this.headerImage.getHeight();
        graphics.setColor(14804714);
        graphics.fillRect(this.margin, this.rowY, this.width - 1, this.height - this.rowY - (font.lineHeight + 2));
        graphics.setColor(0);
        graphics.drawRect(this.margin, this.rowY, this.width - 1, this.height - this.rowY - (font.lineHeight + 2));
        this.rowY -= this.height / 19;
        if (this.activeSlot == 0) {
            this.drawColoredText(graphics, -1, 0, this.gameState.describe(1, 2, this.faceIds[0]) + this.formatText(0, 7, 5), -10, this.rowY);
        }

        if (this.activeSlot == 1) {
            this.drawColoredText(graphics, -1, 0, this.gameState.describe(1, 2, this.faceIds[1]) + this.formatText(0, 7, 5), -10, this.rowY);
        }

        if (this.activeSlot == 2) {
            this.drawColoredText(graphics, -1, 0, this.gameState.describe(1, 2, this.faceIds[2]) + this.formatText(0, 7, 5), -10, this.rowY);
        }

        this.drawNavButton(graphics, this.width / 2, this.height / 2 - this.height / 10, this.width / 2 - this.width / 20, this.height / 5, 45, true);
        if (this.activeSlot == 0) {
            this.drawWrappedText(graphics, -3, this.gameState.describeChoice(this.cellCount, this.choiceIds[0], 0), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.animFrame2, 4);
        }

        if (this.activeSlot == 1) {
            this.drawWrappedText(graphics, -3, this.gameState.describeChoice(this.cellCount, this.choiceIds[1], 0), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.animFrame2, 4);
        }

        if (this.activeSlot == 2) {
            this.drawWrappedText(graphics, -3, this.gameState.describeChoice(this.cellCount, this.choiceIds[2], 0), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.animFrame2, 4);
        }

        String faceResPath = "";
        if (this.activeSlot == 0) {
            faceResPath = "/res/face" + this.faceIds[0] + ".png";
        }

        if (this.activeSlot == 1) {
            faceResPath = "/res/face" + this.faceIds[1] + ".png";
        }

        if (this.activeSlot == 2) {
            faceResPath = "/res/face" + this.faceIds[2] + ".png";
        }

        // the face image is loaded once and then reused until detailLevel is reset
        try {
            // If createImage fails, detailLevel stays 1, so the next repaint tries again. An
            // activeSlot outside 0..2 leaves the path empty.
            if (this.detailLevel == (byte) 1) {
                this.faceImage = Image.createImage(faceResPath);
                this.detailLevel = 0;
            }
        } catch (Exception e) {
        }

        // The face is centred on width/6, under the bubble's tail. With width 176 and a 40-pixel
        // image, x is 29 - 20 = 9. Anchor 20 is TOP|LEFT.
        int faceX = this.width / 6 - this.faceImage.getWidth() / 2;
        int faceY = this.height / 2 + this.height / 10 + this.height / 9 - this.faceImage.getHeight() / 2;
        graphics.drawImage(this.faceImage, faceX, faceY, 20);
        this.backLabel = this.formatText(0, 7, 6);
        this.drawLevelBars(graphics, this.difficulty);
    }

    private void drawNavButton(Graphics graphics, int centerX, int centerY, int halfWidth, int halfHeight, int radius, boolean isTalkMode) {
        graphics.setColor(15659509);
        graphics.fillRoundRect(centerX - halfWidth, centerY - halfHeight, halfWidth * 2, halfHeight * 2, radius, radius);
        graphics.setColor(0, 0, 0);
        graphics.drawRoundRect(centerX - halfWidth, centerY - halfHeight, halfWidth * 2, halfHeight * 2, radius, radius);
        int btnLeft;
        int btnRight;
        int btnBottom;
        // btnLeft holds the bubble's bottom y, not an x. In talk mode the tail base spans from
        // about 0.6 to 0.7 of the width and the tip points to width/4. Otherwise the base spans
        // 0.3 to 0.4 and the tip points to 3/4 of the width.
        if (isTalkMode) {
            btnLeft = centerY + halfHeight;
            btnRight = this.width / 2;
            btnBottom = this.width / 2 + this.width / 5;
            graphics.setColor(15659509);
            this.drawTriangle(graphics, btnBottom - this.width / 10, btnLeft, btnBottom, btnLeft, btnRight - this.width / 4, btnLeft + this.height / 10);
            graphics.setColor(0, 0, 0);
            // Only the two slanted sides are outlined, so the tail's base merges into the bubble
            // border.
            graphics.drawLine(btnBottom - this.width / 10, btnLeft, btnRight - this.width / 4, btnLeft + this.height / 10);
            graphics.drawLine(btnBottom, btnLeft, btnRight - this.width / 4, btnLeft + this.height / 10);
        } else {
            btnLeft = centerY + halfHeight;
            btnRight = this.width / 2;
            btnBottom = this.width / 2 - this.width / 5;
            graphics.setColor(15659509);
            this.drawTriangle(graphics, btnBottom + this.width / 10, btnLeft, btnRight + this.width / 4, btnLeft + this.height / 10, btnBottom, btnLeft);
            graphics.setColor(0, 0, 0);
            graphics.drawLine(btnBottom + this.width / 10, btnLeft, btnRight + this.width / 4, btnLeft + this.height / 10);
            graphics.drawLine(btnBottom, btnLeft, btnRight + this.width / 4, btnLeft + this.height / 10);
        }

    }

    /**
     * The rating maps to seven labels. For example, 101 gives 0, 31 gives 1, 16 gives 2, 6 gives
     * 3, 0 gives 4, -4 gives 5, and -5 gives 6. A boundary value falls into the lower label.
     */
    private String getRatingLabel(int rating) {
        byte ratingIndex = 0;
        if (rating > 100) {
            ratingIndex = 0;
        } else if (rating > 30) {
            ratingIndex = 1;
        } else if (rating > 15) {
            ratingIndex = 2;
        } else if (rating > 5) {
            ratingIndex = 3;
        } else if (rating >= 0) {
            ratingIndex = 4;
        } else if (rating < 0 && rating > -5) {
            ratingIndex = 5;
        } else {
            ratingIndex = 6;
        }

        return this.gameState.describe(1, 14, ratingIndex);
    }

    /**
     * Draws text at an anchored x and returns its width, measured in the final font index (100 is
     * measured as 0).
     */
    private int drawColoredText(Graphics graphics, int textColor, int color, String text, int x, int y) {
        // x values from -10 to -14 pick an anchor around the screen centre
        if (x == -10) {
            x = this.width / 2 - this.measureText(color, text) / 2;
        } else if (x == -11) {
            x = this.width / 2 - this.measureText(color, text);
        } else if (x == -12) {
            x = this.width / 2 + this.width / 25;
        } else if (x == -13) {
            x = this.width / 2 - this.measureText(color, text) - this.width / 25;
        } else if (x == -14) {
            x = this.width / 2 - (this.measureText(color, text) - 20);
        }

        graphics.setColor(0);
        // -1 first draws a black copy at fontScale 3, shifted one pixel up and left, and then
        // draws the main text in white on top. Note that this copy is drawn with the unmapped font
        // index, so 100 stays 100 here.
        if (textColor == -1) {
            this.fontScale = 3;
            this.drawTextAligned(graphics, color, text, x - 1, y - 1);
            this.fontScale = 1;
            textColor = -1;
        }

        if (color == 100) {
            color = 0;
        }

        graphics.setColor(255, 255, 255);
        if (textColor == -4) {
            graphics.setColor(8619396);
        } else if (textColor != -2 && textColor != -3 && textColor != 0) {
            if (textColor == -5) {
                graphics.setColor(-5068523);
            } else if (textColor == -6) {
                graphics.setColor(-16384);
            } else if (textColor == -7) {
                graphics.setColor(-65536);
            } else if (textColor == -8) {
                graphics.setColor(-15279872);
            } else if (textColor == -10) {
                graphics.setColor(-16776961);
            } else if (textColor == -11) {
                graphics.setColor(255, 128, 0);
            } else if (textColor < -20 || textColor > 0) {
                graphics.setColor(textColor);
            }
        } else {
            graphics.setColor(0);
        }

        this.drawTextAligned(graphics, color, text, x, y);
        return this.measureText(color, text);
    }

    /**
     * Page kinds 0 to 3 select a fixed page. Any other kind returns currentPage unchanged.
     */
    private Page getRegionByKind(int kind) {
        int pageKind = this.gameState.pageKind(kind);
        if (pageKind == 0) {
            return this.gameState.basePage;
        } else if (pageKind == 2) {
            return this.gameState.pageTwo;
        } else if (pageKind == 3) {
            return this.gameState.pageThree;
        } else {
            return pageKind == 1 ? this.gameState.pageOne : this.currentPage;
        }
    }

    /**
     * The unitIndex parameter and the unitIndex field are different values: the parameter seeds
     * the search, while the field is always passed as findSlot's second argument.
     */
    private boolean drawSelectedRegion(Graphics graphics, int unitIndex) {
        this.currentPage = this.gameState.basePage;
        this.selection[0] = -1;
        this.selection[3] = unitIndex;
        int afterUnit;
        int line;
        // A negative camY walks backwards one slot per step. Each call starts just before the unit
        // of the previous result. If the walk runs off the start, the first slot is used, camY
        // moves one step back toward zero and flipped is set.
        if (this.camY < 0) {
            for (line = 0; line > this.camY; --line) {
                this.selection = this.gameState.findSlot(this.selection[3] - 1, this.unitIndex, false);
            }

            if (this.selection[0] == -1) {
                this.selection = this.gameState.findSlot(0, this.unitIndex, true);
                ++this.camY;
                this.flipped = true;
            }
        } else {
            if (this.camY == 0) {
                this.selection = this.gameState.findSlot(this.selection[3], this.unitIndex, true);
            }

            // Forward search. At camY 0 this runs once from unitIndex+1. At camY n it runs n+1
            // times, because selection[0] was reset to -1 above.
            if (this.selection[0] == -1) {
                for (afterUnit = 0; afterUnit < this.camY + 1; ++afterUnit) {
                    this.selection = this.gameState.findSlot(this.selection[3] + 1, this.unitIndex, true);
                }

                // When the forward walk overruns, it is repeated one step shorter and camY is
                // pulled back by one, so the view stops at the last slot that exists.
                if (this.selection[0] == -1) {
                    this.selection[3] = unitIndex;

                    for (line = 0; line < this.camY; ++line) {
                        this.selection = this.gameState.findSlot(this.selection[3] + 1, this.unitIndex, true);
                    }

                    --this.camY;
                    this.canRetreat = true;
                }

                // Last resort: a backward search from unitIndex itself, with camY lowered again.
                if (this.selection[0] == -1) {
                    this.selection = this.gameState.findSlot(unitIndex, this.unitIndex, false);
                    --this.camY;
                }
            }
        }

        afterUnit = this.selection[3];
        line = 0;
        // selection[0] picks the page: 1 to 3 as listed. Any other value keeps basePage, set at
        // the top of the method.
        if (this.selection[0] == 1) {
            this.currentPage = this.gameState.pageOne;
        } else if (this.selection[0] == 2) {
            this.currentPage = this.gameState.pageTwo;
        } else if (this.selection[0] == 3) {
            this.currentPage = this.gameState.pageThree;
        }

        // A cell holds [0] and [1], the two boards; [2] and [3], the two scores, where [2] == -1
        // means no result yet; [4] and [5], an extra pair, where -99 means absent.
        byte boardA = this.currentPage.cells[this.selection[1]][this.selection[2]][0];
        byte boardB = this.currentPage.cells[this.selection[1]][this.selection[2]][1];
        int regionColor = -1;
        this.margin = this.width / 36;
        this.rowY = this.height / 4;
        if (boardA == this.activeBoard || boardB == this.activeBoard) {
            regionColor = -6;
        }

        this.statusText = this.gameState.getTitle(afterUnit) + " ";
        // The shown offset leads the stored one by direction. For example, offset 4 shows as 5
        // with direction 1, as 3 with direction -1, and as 4 otherwise.
        if (this.gameState.direction == 1) {
            this.statusText = this.statusText + (this.gameState.offset + 1);
        } else if (this.gameState.direction == -1) {
            this.statusText = this.statusText + (this.gameState.offset - 1);
        } else {
            this.statusText = this.statusText + this.gameState.offset;
        }

        this.drawColoredText(graphics, -1, 1, this.statusText, this.margin, this.rowY);
        this.rowY += this.height / 9;
        int boardC;
        if (this.selection[0] == 0) {
            this.statusText = "";
        } else if (this.selection[0] == 3 && this.selection[1] <= 5) {
            // Rows 0 to 5 of page three are lettered by column pair. Columns 0 and 1 give 'A', 2
            // and 3 give 'B', and so on.
            this.statusText = this.formatText(1, 6, 4) + (char) (this.selection[2] / 2 + 65);
        } else if (this.selection[0] == 3 && this.selection[1] > 5) {
            // Higher rows of page three come in pairs: rows 6–7 map to text 15, 8–9 to 16, 10–11
            // to 17, and 12 and above to 18. Below row 12, even rows are leg 1 and odd rows leg 2.
            boardC = 0;
            if (this.selection[1] > 5 && this.selection[1] <= 7) {
                boardC = 15;
            } else if (this.selection[1] > 7 && this.selection[1] <= 9) {
                boardC = 16;
            } else if (this.selection[1] > 9 && this.selection[1] <= 11) {
                boardC = 17;
            } else {
                boardC = 18;
            }

            this.statusText = this.formatText(1, 6, boardC);
            if (this.selection[1] < 12) {
                if (this.selection[1] % 2 == 0) {
                    this.statusText = this.statusText + this.formatText(1, 6, 3) + "1";
                } else {
                    this.statusText = this.statusText + this.formatText(1, 6, 3) + "2";
                }
            }
        } else if (this.selection[0] == 1 || this.selection[0] == 2) {
            // When the page has two legs for selection[4], rows beyond getLimit belong to leg 2.
            // Otherwise rows 0 to 3 map to texts 14 to 17 and any later row to 18.
            if (this.currentPage.isUnlocked(this.selection[4], 2)) {
                this.statusText = this.formatText(1, 6, 14 + this.selection[4]);
                this.statusText = this.statusText + this.formatText(1, 6, 3);
                if (this.selection[1] > this.currentPage.getLimit(this.selection[4])) {
                    this.statusText = this.statusText + "2";
                } else {
                    this.statusText = this.statusText + "1";
                }
            } else {
                boardC = 0;
                if (this.selection[1] == 0) {
                    boardC = 14;
                } else if (this.selection[1] == 1) {
                    boardC = 15;
                } else if (this.selection[1] == 2) {
                    boardC = 16;
                } else if (this.selection[1] == 3) {
                    boardC = 17;
                } else {
                    boardC = 18;
                }

                this.statusText = this.formatText(1, 6, boardC);
            }
        }

        this.drawColoredText(graphics, -1, 0, this.formatText(0, 20, 28 + this.selection[0]) + ", " + this.statusText, this.margin, this.rowY);
        this.rowY += this.height / 9;
        // Without a result both boards are centred as "A v B". With a result, "-" is centred, and
        // A's side is right-aligned against it (-11) while B's side starts just right of centre
        // (-12).
        if (this.currentPage.cells[this.selection[1]][this.selection[2]][2] == -1) {
            this.drawColoredText(graphics, regionColor, 0, this.gameState.describeBoard(boardA, 0) + " v " + this.gameState.describeBoard(boardB, 0), -10, this.rowY);
        } else {
            this.drawColoredText(graphics, regionColor, 0, "-", -10, this.rowY);
            this.drawColoredText(graphics, regionColor, 0, this.clipText(boardA, this.width / 3) + " " + this.currentPage.cells[this.selection[1]][this.selection[2]][2] + " ", -11, this.rowY);
            this.drawColoredText(graphics, regionColor, 0, "" + this.currentPage.cells[this.selection[1]][this.selection[2]][3] + " " + this.clipText(boardB, this.width / 3), -12, this.rowY);
        }

        this.drawSwatch(graphics, boardA, 0, this.rowY);
        this.drawSwatch(graphics, boardB, this.width - this.width / 10, this.rowY);
        this.rowY += this.height / 9;
        this.drawColoredText(graphics, -1, 1, this.gameState.describeBoard(boardA, 6), this.margin, this.rowY);
        this.rowY += this.height / 13;
        // This note is shown only for a played second-leg cell.
        if (this.currentPage.isUnlocked(this.selection[4], 2) && this.selection[1] > this.currentPage.getLimit(this.selection[4]) && this.currentPage.cells[this.selection[1]][this.selection[2]][2] != -1) {
            this.drawColoredText(graphics, -1, 0, this.formatText(0, 13, 3), this.margin, this.rowY);
        }

        // Page three rows 0 to 6 never show the extra pair, and neither does a cell without a
        // result or with [5] == -99.
        if ((this.selection[0] != 3 || this.selection[1] > 6) && this.currentPage.isUnlocked(this.selection[4], 3) && this.currentPage.cells[this.selection[1]][this.selection[2]][2] != -1 && this.currentPage.cells[this.selection[1]][this.selection[2]][5] != -99) {
            // If either value of the pair lies between -99 and 0, both are printed negated with
            // the other suffix text. For example, -2 and -1 print as "( 2-1…".
            if ((this.currentPage.cells[this.selection[1]][this.selection[2]][4] < 0 && this.currentPage.cells[this.selection[1]][this.selection[2]][4] > -99) || (this.currentPage.cells[this.selection[1]][this.selection[2]][5] < 0 && this.currentPage.cells[this.selection[1]][this.selection[2]][5] > -99)) {
                this.drawColoredText(graphics, -1, 1, "( " + -1 * this.currentPage.cells[this.selection[1]][this.selection[2]][4] + "-" + -1 * this.currentPage.cells[this.selection[1]][this.selection[2]][5] + this.formatText(0, 12, 4) + ". )", this.margin, this.rowY + this.height / 13);
            } else {
                this.drawColoredText(graphics, -1, 1, "( " + this.currentPage.cells[this.selection[1]][this.selection[2]][4] + "-" + this.currentPage.cells[this.selection[1]][this.selection[2]][5] + this.formatText(0, 12, 5) + ". )", this.margin, this.rowY + this.height / 13);
            }
        }

        // Key 11 records the board facing activeBoard. If neither board is activeBoard, boardA is
        // taken.
        if (this.keyCode == 11) {
            if (boardA == this.activeBoard) {
                this.lastMenuIndex = boardB;
            } else {
                this.lastMenuIndex = boardA;
            }
        }

        // True only when the selected cell has a result.
        return this.currentPage.cells[this.selection[1]][this.selection[2]][2] != -1;
    }

    private void drawChevrons(Graphics graphics, boolean pointUp, int leftX, int rightInset, int y, boolean centered) {
        if (pointUp) {
            if (!centered) {
                // One unit is width/58, so widths 174 to 231 give triangles 6 pixels across. The
                // return stops the centred arrow from being drawn too.
                this.drawTriangle(graphics, leftX, y, leftX + this.width / 58, y - this.width / 58 * 2, leftX + this.width / 58 * 2, y);
                this.drawTriangle(graphics, this.width - rightInset - rightInset, y, this.width - rightInset - rightInset + this.width / 58, y - 6, this.width - rightInset - rightInset + this.width / 58 * 2, y);
                return;
            }

            // centerX is shifted by one unit so the two-unit-wide triangle sits centred on
            // width/2.
            int centerX = this.width / 2 - this.width / 58;
            this.drawTriangle(graphics, centerX, y, centerX + this.width / 58, y - this.width / 58 * 2, centerX + this.width / 58 * 2, y);
        } else if (!centered) {
            this.drawTriangle(graphics, leftX, y, leftX + 6, y, leftX + 3, y + 6);
            this.drawTriangle(graphics, this.width - rightInset - rightInset, y - 1, this.width - rightInset - rightInset + this.width / 58 * 2, y - 1, this.width - rightInset - rightInset + this.width / 58, y + this.width / 58 * 2);
        } else {
            int centerX = this.width / 2 - this.width / 58;
            this.drawTriangle(graphics, centerX, y, centerX + 6, y, centerX + 3, y + 6);
        }

    }
}

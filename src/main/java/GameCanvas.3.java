import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameCanvas extends FullCanvas {

    int lastMenuIndex = 0;
    int selectedIndex = -1;
    Graphics canvasGraphics = null;
    Image backBuffer = null;
    int[][] cellGrid = new int[gridRows][gridColumns];
    Image overlayImage = null;
    /**
     * Running y position. Drawing methods advance it row by row and leave it at the next free
     * line.
     */
    int rowY;
    /**
     * Shared scratch value: drawTeamOverview uses it as its row counter, drawSelectionGrid stores
     * the cursor slot's value in it and drawDetails stores a computed capacity, so nothing should
     * rely on it surviving from one of these calls to the next.
     */
    int resultCode;
    int keyCode = -1;
    int mode = -1;
    int flashState;
    int minValue;
    int maxValue;
    int activeBoard = -1;
    /**
     * -1 marks an empty slot. resetSlots sets all 15 slots to -1 except slot 0, which it sets to
     * 0.
     */
    int[] slotStates;

    {
        slotStates = new int[15];
    }

    boolean editing;
    int cursorSlot;
    final int width;
    final int height;
    String statusText = "";
    String titleText = "";
    String subtitleText = "";
    int highlightColor = 0xFFFFFF;
    /**
     * Reset at each row and then advanced past each drawn piece, so it serves as both the indent
     * and the running x.
     */
    int margin;
    int unitIndex;
    int animFrame2;
    GameState gameState;
    Board2[] boards;

    /**
     * Draws one record as a team row, three labelled values and then the honours list, each row
     * height/13 below the last.
     */
    private void drawRecordEntry(Graphics graphics, String s, int i) {
        gameState.fantasyMode = 0;
        // '~' separators become ',' and a trailing ',' closes the last field, so "a~b" becomes
        // "a,b,".
        s = (new StringBuffer()).append(s.replace('~', ',')).append(",").toString();
        margin = width / 25;
        // Each value starts half a margin past the label's returned width. With width 176 the
        // label sits at x 7 and the value at 7 + 3 + label width.
        margin = margin + margin / 2 + drawColoredText(graphics, -3, 1, formatText(0, 10, 11), margin, rowY);
        drawColoredText(graphics, -3, 0, (new StringBuffer()).append("").append(i).toString(), margin, rowY);
        rowY += height / 13;
        margin = width / 25;
        margin = margin + margin / 2 + drawColoredText(graphics, -3, 1, formatText(0, 10, 12), margin, rowY);
        String s1;
        if ((s1 = gameState.nextToken(s)) != "") {
            // The first field is a team index. It is stored in activeBoard before buildHonoursText
            // runs, because honours are matched against it. A non-numeric field throws
            // NumberFormatException.
            activeBoard = Integer.parseInt(s1);
            s1 = gameState.getTeamField(Integer.parseInt(s1), 0);
        } else {
            s1 = formatText(0, 8, 3);
        }
        drawColoredText(graphics, -3, 0, s1, margin, rowY);
        rowY += height / 13;
        margin = width / 25;
        margin = margin + margin / 2 + drawColoredText(graphics, -3, 1, (new StringBuffer()).append(formatText(1, 10, 4)).append(":").toString(), margin, rowY);
        drawColoredText(graphics, -3, 0, gameState.nextToken(s), margin, rowY);
        rowY += height / 13;
        margin = width / 25;
        margin = margin + margin / 2 + drawColoredText(graphics, -3, 1, (new StringBuffer()).append(formatText(1, 10, 5)).append(":").toString(), margin, rowY);
        drawColoredText(graphics, -3, 0, gameState.nextToken(s), margin, rowY);
        rowY += height / 13;
        margin = width / 25;
        margin = margin + margin / 2 + drawColoredText(graphics, -3, 1, (new StringBuffer()).append(formatText(1, 10, 6)).append(":").toString(), margin, rowY);
        drawColoredText(graphics, -3, 0, gameState.nextToken(s), margin, rowY);
        rowY += height / 13;
        margin = width / 25;
        drawColoredText(graphics, -3, 1, formatText(0, 10, 8), margin, rowY);
        rowY += height / 13;
        drawWrappedText(graphics, -3, buildHonoursText(s), width - margin * 2, margin, rowY, height / 14, 0, 0, true, animFrame2, 4);
        // buildHonoursText leaves its result in statusText; it is cleared here so it is not drawn
        // elsewhere.
        statusText = "";
    }

    /**
     * Draws rows 0 to 8 with resultCode as the row index. Indices 0, 2 and 4 each share a line
     * with the next index, so one pass consumes two indices. Index 8 draws the honours list and
     * returns, which is how the loop normally ends.
     */
    private void drawTeamOverview(Graphics graphics) {
        resultCode = 0;
        do {
            if (resultCode >= 9) {
                return;
            }
            margin = width / 25;
            margin = margin + margin / 2 + drawColoredText(graphics, -3, 1, formatText(0, 10, resultCode), margin, rowY);
            if (resultCode == 0 || resultCode == 2 || resultCode == 4) {
                if (resultCode == 0) {
                    margin += drawColoredText(graphics, -3, 0, gameState.getTeamInfo(boards[activeBoard].teamId, 2, activeBoard), margin, rowY);
                } else if (resultCode == 2) {
                    margin += drawColoredText(graphics, -3, 0, (new StringBuffer()).append("").append(gameState.currentYear).toString(), margin, rowY);
                } else if (resultCode == 4) {
                    margin += drawColoredText(graphics, -3, 0, (new StringBuffer()).append("").append(gameState.getTeamInfo(boards[activeBoard].teamId, 3, unitIndex)).toString(), margin, rowY);
                }
                // Moves to the paired index on the same line; its label is drawn right after the
                // first value.
                resultCode++;
                margin += drawColoredText(graphics, -3, 1, formatText(0, 10, resultCode), margin, rowY);
                if (resultCode == 1) {
                    statusText = gameState.getTeamField(activeBoard, 0);
                } else if (resultCode == 3) {
                    // From season index 8 on, "8,end" is shown; below that the row shows
                    // seasonIndex + 1, so 0 shows "1".
                    if (gameState.seasonIndex >= 8) {
                        statusText = "8,end";
                    } else {
                        statusText = (new StringBuffer()).append("").append(gameState.seasonIndex + 1).toString();
                    }
                } else if (resultCode == 5) {
                    // Filled fixture slots out of 12, shown as for example "7/12".
                    margin += drawColoredText(graphics, -3, 0, (new StringBuffer()).append(fixtureByTeam(boards[unitIndex].teamId)).append("/12").toString(), margin, rowY);
                }
            } else if (resultCode == 6) {
                statusText = (new StringBuffer()).append("\u00a3").append(gameState.getPrizeString(boards[unitIndex].getStat(2) - boards[unitIndex].getStat(5), 1)).toString();
            } else if (resultCode == 7) {
                statusText = (new StringBuffer()).append("").append(gameState.getScore(activeBoard)).toString();
                drawColoredText(graphics, -6, 0, statusText, margin, rowY);
            } else {
                rowY += height / 13;
                margin = width / 25;
                statusText = buildHonoursText("");
                drawWrappedText(graphics, -3, statusText, width - margin * 2, margin, rowY, height / 14, 0, 0, true, animFrame2, 4);
                return;
            }
            // Index 5 already drew its fixture count inline and index 7 drew its score in another
            // colour, so only the other rows draw statusText here.
            if (resultCode != 7 && resultCode != 5) {
                drawColoredText(graphics, -3, 0, statusText, margin, rowY);
            }
            rowY += height / 13;
            resultCode++;
        } while (true);
    }

    /**
     * Builds a '~'-terminated list of the honours held by activeBoard across 8 seasons and 4
     * categories, and leaves the same text in statusText.
     */
    private String buildHonoursText(String s) {
        statusText = "";
        // Non-empty input other than a lone "," is merged into gameState.honours. A lone ","
        // instead resets every entry to -1 below, and empty input changes nothing.
        if (s != "" && s.compareTo(",") != 0) {
            gameState.nextToken(s);
            gameState.honours = gameState.mergeHonours(gameState.honours, s);
        }
        if (s.compareTo(",") == 0) {
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 4; j++) {
                    gameState.honours[j][i][1] = -1;
                    gameState.honours[j][i][0] = -1;
                }

            }

        }
        for (int k = 0; k < 8; k++) {
            for (int l = 0; l < 4; l++) {
                // Categories 1 and 2 are swapped so the list shows them in the order 0, 2, 1, 3.
                int j1 = l;
                if (l == 1) {
                    j1 = 2;
                } else if (j1 == 2) {
                    j1 = 1;
                }
                // Position 0 of an entry selects text 9 and position 1 selects text 10; a board
                // found at position 0 is not checked at position 1.
                if (gameState.honours[j1][k][0] == activeBoard) {
                    // Season k is labelled 2007 + k + 1, so season 0 reads 2008.
                    statusText = (new StringBuffer()).append(statusText).append(formatText(0, 20, 28 + j1)).append(" ").append(2007 + k + 1).append(" ").append(formatText(0, 10, 9)).append("~").toString();
                } else if (gameState.honours[j1][k][1] == activeBoard) {
                    statusText = (new StringBuffer()).append(statusText).append(formatText(0, 20, 28 + j1)).append(" ").append(2007 + k + 1).append(" ").append(formatText(0, 10, 10)).append("~").toString();
                }
            }

        }

        return statusText;
    }

    // Remainder up to the limit when allowed, else a step that grows with the current total
    private static int stepSize(int i, int j, int k, boolean flag) {
        // With the flag set and j + k at or past i, the result is zero or negative (i = 100 with j
        // + k = 120 gives -20). Otherwise the step is 5 below a total of 100, 10 below 500 and 50
        // below 1000; j + k = 480 gives 10.
        if (j + k >= i && flag) {
            return i - j - k;
        }
        if (j + k < 100) {
            return 5;
        }
        if (j + k < 500) {
            return 10;
        }
        if (j + k < 1000) {
            return 50;
        } else {
            return 100;
        }
    }

    /**
     * Fills the 4 by 6 formationGrid from four text rows, one digit per cell, so "120300" gives 1,
     * 2, 0, 3, 0, 0. Index 7 leaves the grid unchanged. A row shorter than 6 characters or holding
     * a non-digit throws.
     */
    final void loadFormation(int i) {
        if (i == 7) {
            return;
        }

        for (int k = 0; k < 4; k++) {
            String s1 = formatText(3, 22 + i, k + 1);
            for (int i1 = 0; i1 < 6; i1++) {
                gameState.formationGrid[k][i1] = (byte) Integer.parseInt((new StringBuffer()).append("").append(s1.charAt(i1)).toString());
            }
        }
    }

    /**
     * Wraps s, then draws a box height/2 tall with its two halves split at height/4, and
     * highlights row i, each row height/12 tall.
     */
    private void drawTitledBox(Graphics graphics, String s, int i) {
        margin = width / 11;
        rowY = drawWrappedText(graphics, -1, s, width - margin * 2, margin, rowY + 2, height / 16, 0, 0, false, 0, 0);
        rowY += height / 20;
        graphics.setColor(0xEEF1F5);
        graphics.fillRect(margin, rowY + height / 4, width - margin * 2, height / 4);
        // On keyCode -5 or -6 the upper half keeps the lower half's colour and is split into three
        // rows. Otherwise it is a darker block with only the middle line.
        if (keyCode == -5 || keyCode == -6) {
        } else {
            graphics.setColor(0xE1E6EA);
        }
        graphics.fillRect(margin, rowY, width - margin * 2, height / 4);
        // MIDP ignores the top byte in setColor, so the 0xFF prefix has no effect.
        graphics.setColor(0xFFD3E8FB);
        graphics.fillRect(margin, rowY + height / 12 * i, width - margin * 2, height / 12);
        graphics.setColor(0xFFEE6162);
        graphics.drawRect(margin + 1, rowY + height / 12 * i + 1, (width - margin * 2) - 3, height / 12 - 4);
        graphics.drawRect(margin, rowY + height / 12 * i, (width - margin * 2) - 1, height / 12 - 2);
        graphics.setColor(0, 0, 0);
        graphics.drawRect(margin, rowY, width - margin * 2, height / 2);
        // Style 1 is Graphics.DOTTED; it is reset to SOLID after the dividers.
        graphics.setStrokeStyle(1);
        if (keyCode == -5 || keyCode == -6) {
            graphics.drawLine(margin, rowY + height / 6, width - margin, rowY + height / 6);
            graphics.drawLine(margin, rowY + height / 4 + height / 12, width - margin, rowY + height / 4 + height / 12);
            graphics.drawLine(margin, rowY + height / 4 + height / 6, width - margin, rowY + height / 4 + height / 6);
            graphics.drawLine(margin, rowY + height / 12, width - margin, rowY + height / 12);
        }
        graphics.drawLine(margin, rowY + height / 4, width - margin, rowY + height / 4);
        graphics.setStrokeStyle(Graphics.SOLID);
        rowY += 2;
    }

    private void resetSlots() {
        for (int i = 0; i < 15; i++) {
            slotStates[i] = -1;
        }

        slotStates[0] = 0;

    }

    /**
     * Only slots 6 to 13 are checked. Slots 0 to 5 and 14 never affect the result, so this returns
     * true straight after resetSlots.
     */
    private boolean areSlotsEmpty() {
        for (int i = 6; i < 14; i++) {
            if (slotStates[i] != -1) {
                return false;
            }
        }

        return true;
    }

    private int fixtureByTeam(int i) {
        int j = 0;
        for (int k = 0; k < 12; k++) {
            if (gameState.isSlotFilled(i, k)) {
                j++;
            }
        }
        return j;
    }

    private void drawSelectionGrid(Graphics graphics) {
        margin = width / 15;
        graphics.drawLine(width / 2, rowY, width / 2, height - rowY);
        graphics.drawLine(margin, height / 2, width - margin, height / 2);
        // The highlight and the percentage footer show only on the player's own board and not
        // while keyCode is -12.
        if (unitIndex == activeBoard && keyCode != -12) {
            graphics.setColor(0xFFD3E8FB);
            // Slots 0-5 form the left column and 6-11 the right. The lower three of each column
            // sit under a second heading, so rowY is pushed down by height/13 for them and
            // restored straight after.
            if (cursorSlot < 6) {
                if (cursorSlot >= 3) {
                    rowY += height / 13;
                }
                graphics.fillRoundRect(margin / 2, rowY + height / 12 * ((cursorSlot + 1)), width / 2 - margin / 2, height / 15, width / 20, width / 20);
                graphics.setColor(0xFFEE6162);
                graphics.drawRoundRect(margin / 2, rowY + height / 12 * ((cursorSlot + 1)), width / 2 - margin / 2, height / 15, width / 20, width / 20);
                if (cursorSlot >= 3) {
                    rowY -= height / 13;
                }
            } else {
                if (cursorSlot >= 9) {
                    rowY += height / 13;
                }
                graphics.fillRoundRect(width / 2 + margin / 2, rowY + height / 12 * ((cursorSlot + 1) - 6), width / 2 - margin / 2, height / 15, width / 20, width / 20);
                graphics.setColor(0xFFEE6162);
                graphics.drawRoundRect(width / 2 + margin / 2, rowY + height / 12 * ((cursorSlot + 1) - 6), width / 2 - margin / 2, height / 15, width / 20, width / 20);
                if (cursorSlot >= 9) {
                    rowY -= height / 13;
                }
            }
        }
        // Cursor slots map to GameState slot indices column by column: left 0-2 are 1, 3, 11 and
        // 3-5 are 4, 6, 7; right 6-8 are 0, 9, 10 and 9-11 are 2, 5, 8. The highlight above and
        // the checks below must keep this order.
        drawColoredText(graphics, -8, 1, formatText(1, 14, 7), margin / 2, rowY);
        // For the cursor's slot exactly one thing happens: a filled slot sets editing, an empty
        // one copies its value into resultCode. The footer below relies on that.
        if (gameState.isSlotFilled(boards[unitIndex].teamId, 1)) {
            drawColoredText(graphics, -8, 0, gameState.getString(2, 0, 1), margin, rowY + height / 12);
            if (cursorSlot == 0) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.getString(2, 0, 1), margin, rowY + height / 12);
            if (cursorSlot == 0) {
                resultCode = gameState.slotValues[1];
            }
        }
        if (gameState.isSlotFilled(boards[unitIndex].teamId, 3)) {
            drawColoredText(graphics, -8, 0, gameState.getString(2, 0, 3), margin, rowY + height / 12 * 2);
            if (cursorSlot == 1) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.getString(2, 0, 3), margin, rowY + height / 12 * 2);
            if (cursorSlot == 1) {
                resultCode = gameState.slotValues[3];
            }
        }
        if (gameState.isSlotFilled(boards[unitIndex].teamId, 11)) {
            drawColoredText(graphics, -8, 0, gameState.getString(2, 0, 11), margin, rowY + height / 12 * 3);
            if (cursorSlot == 2) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.getString(2, 0, 11), margin, rowY + height / 12 * 3);
            if (cursorSlot == 2) {
                resultCode = gameState.slotValues[11];
            }
        }
        drawColoredText(graphics, -11, 1, formatText(1, 14, 21), margin / 2, (height + 4) / 2);
        if (gameState.isSlotFilled(boards[unitIndex].teamId, 4)) {
            drawColoredText(graphics, -11, 0, gameState.getString(2, 0, 4), margin, (height + 4) / 2 + height / 12);
            if (cursorSlot == 3) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.getString(2, 0, 4), margin, (height + 4) / 2 + height / 12);
            if (cursorSlot == 3) {
                resultCode = gameState.slotValues[4];
            }
        }
        if (gameState.isSlotFilled(boards[unitIndex].teamId, 6)) {
            drawColoredText(graphics, -11, 0, gameState.getString(2, 0, 6), margin, (height + 4) / 2 + height / 12 * 2);
            if (cursorSlot == 4) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.getString(2, 0, 6), margin, (height + 4) / 2 + height / 12 * 2);
            if (cursorSlot == 4) {
                resultCode = gameState.slotValues[6];
            }
        }
        if (gameState.isSlotFilled(boards[unitIndex].teamId, 7)) {
            drawColoredText(graphics, -11, 0, gameState.getString(2, 0, 7), margin, (height + 4) / 2 + height / 12 * 3);
            if (cursorSlot == 5) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.getString(2, 0, 7), margin, (height + 4) / 2 + height / 12 * 3);
            if (cursorSlot == 5) {
                resultCode = gameState.slotValues[7];
            }
        }
        drawColoredText(graphics, -7, 1, formatText(1, 14, 22), width / 2 + margin / 2, rowY);
        if (gameState.isSlotFilled(boards[unitIndex].teamId, 0)) {
            drawColoredText(graphics, -7, 0, gameState.getString(2, 0, 0), width / 2 + margin, rowY + height / 12);
            if (cursorSlot == 6) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.getString(2, 0, 0), width / 2 + margin, rowY + height / 12);
            if (cursorSlot == 6) {
                resultCode = gameState.slotValues[0];
            }
        }
        if (gameState.isSlotFilled(boards[unitIndex].teamId, 9)) {
            drawColoredText(graphics, -7, 0, gameState.getString(2, 0, 9), width / 2 + margin, rowY + height / 12 * 2);
            if (cursorSlot == 7) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.getString(2, 0, 9), width / 2 + margin, rowY + height / 12 * 2);
            if (cursorSlot == 7) {
                resultCode = gameState.slotValues[9];
            }
        }
        if (gameState.isSlotFilled(boards[unitIndex].teamId, 10)) {
            drawColoredText(graphics, -7, 0, gameState.getString(2, 0, 10), width / 2 + margin, rowY + height / 12 * 3);
            if (cursorSlot == 8) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.getString(2, 0, 10), width / 2 + margin, rowY + height / 12 * 3);
            if (cursorSlot == 8) {
                resultCode = gameState.slotValues[10];
            }
        }
        drawColoredText(graphics, -10, 1, formatText(1, 14, 23), width / 2 + margin / 2, (height + 4) / 2);
        if (gameState.isSlotFilled(boards[unitIndex].teamId, 2)) {
            drawColoredText(graphics, -10, 0, gameState.getString(2, 0, 2), width / 2 + margin, (height + 4) / 2 + height / 12);
            if (cursorSlot == 9) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.getString(2, 0, 2), width / 2 + margin, (height + 4) / 2 + height / 12);
            if (cursorSlot == 9) {
                resultCode = gameState.slotValues[2];
            }
        }
        if (gameState.isSlotFilled(boards[unitIndex].teamId, 5)) {
            drawColoredText(graphics, -10, 0, gameState.getString(2, 0, 5), width / 2 + margin, (height + 4) / 2 + height / 12 * 2);
            if (cursorSlot == 10) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.getString(2, 0, 5), width / 2 + margin, (height + 4) / 2 + height / 12 * 2);
            if (cursorSlot == 10) {
                resultCode = gameState.slotValues[5];
            }
        }
        if (gameState.isSlotFilled(boards[unitIndex].teamId, 8)) {
            drawColoredText(graphics, -10, 0, gameState.getString(2, 0, 8), width / 2 + margin, (height + 4) / 2 + height / 12 * 3);
            if (cursorSlot == 11) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.getString(2, 0, 8), width / 2 + margin, (height + 4) / 2 + height / 12 * 3);
            if (cursorSlot == 11) {
                resultCode = gameState.slotValues[8];
            }
        }
        if (activeBoard == unitIndex && keyCode != -12) {
            if (editing) {
                drawColoredText(graphics, highlightColor, 1, (new StringBuffer()).append(formatText(1, 14, 25)).append(formatText(1, 14, 26)).append(formatText(1, 14, 27)).toString(), margin / 2, (height + 8) / 2 + height / 12 * 4);
            } else if (resultCode * GameState.slotFactor(cursorSlot) > 100) {
                drawColoredText(graphics, 0xFF6DCCFF, 1, (new StringBuffer()).append(formatText(1, 14, 25)).append("100% ").append(formatText(1, 14, 27)).toString(), margin / 2, (height + 8) / 2 + height / 12 * 4);
            } else {
                drawColoredText(graphics, 0xFF6DCCFF, 1, (new StringBuffer()).append(formatText(1, 14, 25)).append(resultCode * GameState.slotFactor(cursorSlot)).append("% ").append(formatText(1, 14, 27)).toString(), margin / 2, (height + 8) / 2 + height / 12 * 4);
            }
        }
        // Cleared so that a filled slot under the cursor does not carry into the next frame.
        editing = false;
    }

    /**
     * Counts the first j slots of board i that are non-zero and whose player value lies from
     * minValue to maxValue, both ends included.
     */
    private int countInRange(int i, int j) {
        int k = 0;
        for (int l = 0; l < j; l++) {
            if (boards[i].getSlot(l) == 0) {
                continue;
            }
            short word0 = boards[i].getPlayerValue(l);
            if (word0 >= minValue && word0 <= maxValue) {
                k++;
            }
        }

        return k;
    }

    /**
     * True when i is one of the three keyPlayers of the board at unitIndex.
     */
    private boolean isTeamMember(int i) {
        boolean flag = false;
        for (int j = 0; j < 3; j++) {
            if (i == boards[unitIndex].keyPlayers[j]) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    private int drawFooter(Graphics graphics) {
        int i = height / 4;
        drawColoredText(graphics, -3, 1, (new StringBuffer()).append("***").append(titleText).append("***").toString(), -10, rowY - 3);
        // With keyCode 2 the subtitle starts just under the title; otherwise it starts at a fixed
        // height/4.
        if (keyCode == 2) {
            i = rowY + height / 14;
        }
        int j;
        return j = drawWrappedText(graphics, -3, subtitleText, width - width / 20 - width / 6, width / 20, i, height / 14, 0, 1, false, 0, 0);
    }

    private void drawDetails(Graphics graphics) {
        margin = width / 35;
        rowY -= height / 41;
        graphics.setColor(0xEEF1F5);
        graphics.fillRect(margin, rowY - 3 + height / 4, width - margin * 2, 6 + height / 4);
        rowY += width / 35;
        margin += width / 35;
        int i = 0;
        int k = margin + 5 + drawColoredText(graphics, -3, 1, formatText(1, 13, 5), margin, rowY);
        // Fields 11, 10 and 9 are shown only while the board's scoutLevel is below knowledgeLevel;
        // otherwise "*****" is shown.
        if (boards[unitIndex].scoutLevel < gameState.knowledgeLevel) {
            statusText = gameState.getTeamField(unitIndex, 11);
        } else {
            statusText = "*****";
        }
        drawColoredText(graphics, -3, 0, statusText, k, rowY);
        rowY += height / 14;
        k = margin + 5 + drawColoredText(graphics, -3, 1, formatText(1, 13, 7), margin, rowY);
        if (boards[unitIndex].scoutLevel < gameState.knowledgeLevel) {
            statusText = gameState.getTeamField(unitIndex, 10);
        } else {
            statusText = "*****";
        }
        drawColoredText(graphics, -3, 0, statusText, k, rowY);
        rowY += height / 14;
        k = margin + 5 + drawColoredText(graphics, -3, 1, formatText(1, 13, 4), margin, rowY);
        // The player's own board uses gameState.playerCapacity. Any other board gets its capacity
        // computed with i, which is always 0 here.
        if (unitIndex != activeBoard) {
            resultCode = gameState.computeCapacity((short) unitIndex, (short) 0, (short) i);
        }
        System.out.println((new StringBuffer()).append("CAP=").append(resultCode).toString());
        // A negative capacity from either source shows text 21,4 instead of a label.
        if ((unitIndex == activeBoard && gameState.playerCapacity < 0) || (unitIndex != activeBoard && resultCode <= -1)) {
            statusText = formatText(0, 21, 4);
        } else if (unitIndex == activeBoard) {
            statusText = buildLabel(1, unitIndex, gameState.playerCapacity, width / 2, false);
        } else {
            statusText = buildLabel(1, unitIndex, resultCode, width / 2, false);
        }
        drawColoredText(graphics, -3, 0, statusText, k, rowY);
        rowY += height / 12;
        k = margin + 5 + drawColoredText(graphics, -4, 1, formatText(1, 13, 10), margin, rowY);
        statusText = (new StringBuffer()).append(currencySymbol()).append("").append(gameState.getPrizeString(boards[unitIndex].budget, 0)).append(formatText(0, 22, 4)).toString();
        drawColoredText(graphics, -4, 0, statusText, k, rowY);
        rowY += height / 14;
        k = margin + 5 + drawColoredText(graphics, -4, 1, formatText(1, 13, 6), margin, rowY);
        statusText = gameState.getTeamField(unitIndex, 6);
        drawColoredText(graphics, -4, 0, statusText, k, rowY);
        rowY += height / 14;
        k = margin + 5 + drawColoredText(graphics, -4, 1, formatText(1, 13, 11), margin, rowY);
        statusText = formatThousands((new StringBuffer()).append("").append(gameState.getTeamField(unitIndex, 7)).toString());
        drawColoredText(graphics, -4, 0, statusText, k, rowY);
        rowY += height / 14;
        k = margin + 5 + drawColoredText(graphics, -4, 1, formatText(1, 13, 16), margin, rowY);
        statusText = gameState.getString(1, 17, boards[unitIndex].styleIndex);
        drawColoredText(graphics, -4, 0, statusText, k, rowY);
        rowY += height / 14;
        k = margin + 5 + drawColoredText(graphics, -3, 1, formatText(1, 13, 12), margin, rowY);
        if (boards[unitIndex].scoutLevel < gameState.knowledgeLevel) {
            statusText = gameState.getTeamField(unitIndex, 9);
        } else {
            statusText = "*****";
        }
        drawColoredText(graphics, -3, 0, statusText, k, rowY);
        rowY += height / 14;
        k = margin + 5 + drawColoredText(graphics, -3, 1, formatText(1, 13, 13), margin, rowY);
        statusText = buildLabel(0, unitIndex, gameState.getRating(unitIndex), width / 3, false);
        drawColoredText(graphics, -3, 0, statusText, k, rowY);
        rowY += height / 14;
        k = margin + 5 + drawColoredText(graphics, -3, 1, formatText(1, 13, 14), margin, rowY);
        statusText = (new StringBuffer()).append("").append(boards[unitIndex].computeRating()).toString();
        drawColoredText(graphics, -3, 0, statusText, k, rowY);
        rowY += height / 14;
        k = margin + 5 + drawColoredText(graphics, -3, 1, formatText(1, 13, 15), margin, rowY);
        statusText = gameState.getTeamField(gameState.linkedTeam[unitIndex], 0);
        drawColoredText(graphics, -3, 0, statusText, k, rowY);
    }

    /**
     * drawTeamOverview writes the same sign as a literal, so changing it here does not change that
     * row.
     */
    static char currencySymbol() {
        return '\u00A3';
    }
}

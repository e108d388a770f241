import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas that draws the game's list and table screens.
 */
final class GameCanvas extends FullCanvas {
    int choice = -1;
    Graphics screenGraphics = null;
    int[][] grid = new int[gridRows][gridColumns];
    int[] columnValues = new int[11];
    /**
     * drawRows uses this as its column loop counter, and also as a font flag, and leaves it
     * changed.
     */
    int column;
    int keyCode = -1;
    int previousScreen = -1;
    int subScreen = -1;
    int mark = -1;
    Fixtures fixtures = null;
    byte[] picks = {-1, -1, -1};
    byte level = 1;
    int tab = 0;
    int columnMode = 0;
    int teamSide = 0;
    /**
     * Cursor row in the current list, or -1 for none. drawRows highlights it and draws the soft
     * key bar only while it is -1. On line-up screens, values above 10 point into the right column
     * at row cardYen - 7.
     */
    int cardYen = -1;
    int rowCount = 0;
    int listFilter;
    int listEnd;
    /**
     * Player index of the row under the cursor, set while rows are drawn. On two-column screens,
     * values above 10 point into the right column.
     */
    int cardCheck = 0;
    int cardOwner = -1;
    int listStart = -1;
    int pageStart = -1;
    short[][] slots = new short[3][2];
    int ownTeam = -1;
    boolean ready = false;
    CMMIDlet midlet;
    int sectionMode;
    Thread startThread;
    int[] blockTable = new int[15];
    boolean outlineOnly;
    int selectedColumn = 0;
    /**
     * Index of the first fixture on the current page. The up arrow is shown when it is above 0.
     */
    int firstRow = 0;
    /**
     * Index of the last fixture to draw on the page. drawRows adds the extra result lines to it
     * and sets it to -1 after the last game.
     */
    int scrollOffset = 0;
    /**
     * Count of second result lines drawn on the current fixture page. drawRows clears it once the
     * round ends.
     */
    int extraRows = 0;
    int acCount = 0;
    int listingGroup = 0;
    final int width;
    final int height;
    String text = "";
    /**
     * Y of the next row. drawRows starts from its current value and advances it by a row height
     * per row, or sets it to 0 after a fixture round ends.
     */
    int rowY = 0;
    private BitmapFont plFont = new BitmapFont(this, "/fontpl.bin");
    private BitmapFont font = new BitmapFont(this, "/font.bin");
    int[] dataBuffer = new int[20];
    int team = 0;
    GameState gameState;
    Board[] boards;
    Match match;

    /** Draws the rows of the current list screen, starting with a header row when withHeader is set. */
    private void drawRows(Graphics graphics, int section, int table, boolean withHeader) {
        // The screen is laid out on an 11-cell grid, and table columns give x as a count of cells.
        // For example, a width of 176 gives 16-pixel cells, and column entry 3 lands at x = 48.
        int cellWidth = this.width / 11;
        int columnWidth = this.width;
        // Screens 19 and 50 split the width into two columns. The divider is at columnWidth, for
        // example 88 on a 176-wide screen.
        if (keyCode == 19 || keyCode == 50) {
            columnWidth /= 2;
        }
        int item = 0;
        int entry = 0;
        int entryCount = 0;
        int spare = 0;
        // The fixture screen starts height / 20 lower and uses bands of width - cellWidth,
        // starting at cellWidth / 2 so they sit centred. The fixtures are loaded for
        // gameState.competition before any row reads them.
        if (keyCode == 92) {
            rowY += height / 20;
            columnWidth = this.width - cellWidth;
            fixtures = fixturesFor(gameState.competition);
        }
        if (keyCode == 8) {
            item = listFilter;
        } else if (keyCode == 43 || keyCode == 44) {
            if (listStart == -2) {
                Object placeholder = null;
                // Screen 43 reads board 69 and screen 44 reads board 20. team keeps that value for
                // the rows below.
                if (keyCode == 43) {
                    team = 69;
                } else {
                    team = 20;
                }
                // listFilter picks where the list starts: 0 starts at item 0, and 1, 4 and 13
                // start at the board's defence, midfield and attack starts. Any other value leaves
                // item at 0.
                if (listFilter == 0) {
                    item = 0;
                } else if (listFilter == 1) {
                    item = boards[team].defenceStart();
                } else if (listFilter == 4) {
                    item = boards[team].midfieldStart();
                } else if (listFilter == 13) {
                    item = boards[team].attackStart();
                }
                int index = 0;
                if (tab == 0) {
                    for (; index < 10; index++) {
                        readValue(item, index % 10, true);
                    }
                } else {
                    // On page tab, tab * 10 + 1 lookups are chained, each one starting after the
                    // last index found. For example, tab 2 makes 21 lookups.
                    for (; index < tab * 10 + 1; index++) {
                        int[] found;
                        item = (found = readValue(item, index % 10, true))[1] + 1;
                    }
                }
                item = pageStart;
            } else if (listStart != -1) {
                item = listStart;
            } else if (listFilter == 0) {
                item = 0;
            } else if (listFilter == 1) {
                item = boards[team].defenceStart();
            } else if (listFilter == 4) {
                item = boards[team].midfieldStart();
            } else if (listFilter == 13) {
                item = boards[team].attackStart();
            }
        }
        int shade = 0;
        int row = 0;
        // A header row is drawn first as row -1, so the loop below starts one earlier.
        if (withHeader) {
            row = -1;
        }
        // rowCount is a field, and some screens shrink it during the loop to end it early. It
        // keeps the smaller value afterwards.
        for (; row < this.rowCount; row++) {
            int drawn = 0;
            if (row == -1) {
                if (keyCode == 19) {
                    drawHeader(graphics, 1);
                } else if (keyCode != 50) {
                    if (keyCode == 42 && section == 12) {
                        graphics.setColor(-3875895);
                    } else {
                        graphics.setColor(8232959);
                    }
                    if (keyCode == 92) {
                        graphics.fillRect(cellWidth / 2, rowY, columnWidth, height / 16);
                    } else {
                        graphics.fillRect(0, rowY, columnWidth, height / 16);
                    }
                }
                // Screen 8 with no filter shows only a message. cardYen is cleared so no row is
                // selected, and the method returns after the soft key bar.
                if (keyCode == 8 && listFilter == -1) {
                    drawColoredText(graphics, -4, 0, formatText(1, 3, 1), -10, rowY);
                    cardYen = -1;
                    drawSoftKeyBar(graphics);
                    return;
                }
            } else if (row < this.rowCount) {
                if (keyCode == 10 && cardYen != -1) {
                    // alternate row shading
                    if (shade == 0) {
                        graphics.setColor(14804714);
                        shade = 1;
                    } else {
                        graphics.setColor(15659509);
                        shade = 0;
                    }
                    if (keyCode == 92) {
                        graphics.fillRect(cellWidth / 2, rowY, columnWidth, height / 16);
                    } else {
                        graphics.fillRect(0, rowY, columnWidth, height / 16);
                    }
                    if (row == cardYen) {
                        graphics.setColor(-1154718);
                        if (outlineOnly) {
                            // The cursor box on screen 10 is two cells wide and starts at cell 3 +
                            // 2 * selectedColumn. For example, selectedColumn 1 with 16-pixel
                            // cells gives x = 80 and width 32.
                            graphics.drawRect(cellWidth * 3 + cellWidth * 2 * selectedColumn + 1, rowY, cellWidth * 2 - 2,
                                    height / 16 - 2);
                        } else {
                            graphics.setColor(-2889477);
                            graphics.fillRect(cellWidth * 3 + cellWidth * 2 * selectedColumn, rowY, cellWidth * 2,
                                    height / 16);
                            graphics.setColor(-1154718);
                            graphics.drawRect(cellWidth * 3 + cellWidth * 2 * selectedColumn + 1, rowY + 1,
                                    cellWidth * 2 - 3, height / 16 - 4);
                            graphics.drawRect(cellWidth * 3 + cellWidth * 2 * selectedColumn, rowY, cellWidth * 2 - 1,
                                    height / 16 - 2);
                        }
                    }
                } else {
                    if (shade == 0) {
                        if (keyCode == 42) {
                            graphics.setColor(14804714);
                            graphics.fillRect(0, rowY, columnWidth, height / 16);
                            // The cursor is drawn only in its own section: cardYen 0 in section 0,
                            // 1 in section 2, 2 in sections 4 and 8, 3 in sections 6 and 10, and 4
                            // in section 12.
                            if (section == 0 && cardYen == 0 || section == 2 && cardYen == 1
                                    || (section == 4 || section == 8) && cardYen == 2
                                    || (section == 6 || section == 10) && cardYen == 3 || section == 12 && cardYen == 4) {
                                graphics.setColor(-1154718);
                                if (outlineOnly) {
                                    // The box spans the table's column starts at entries
                                    // selectedColumn + 1 and + 2, in cell units. For example,
                                    // entries "3" and "6" give x = 48 and width 48. Those text
                                    // entries must parse as integers, or parseInt throws.
                                    graphics.drawRect(
                                            cellWidth * Integer.parseInt(formatText(table, section + 1, selectedColumn + 1))
                                            + 1, rowY,
                                            cellWidth * (Integer.parseInt(formatText(table, section + 1, selectedColumn + 2))
                                            - Integer.parseInt(formatText(table, section + 1, selectedColumn + 1))) - 2,
                                            height / 16);
                                } else {
                                    graphics.setColor(-2889477);
                                    graphics.fillRect(
                                            cellWidth * Integer.parseInt(formatText(table, section + 1, selectedColumn + 1)),
                                            rowY,
                                            cellWidth * (Integer.parseInt(formatText(table, section + 1, selectedColumn + 2))
                                            - Integer.parseInt(formatText(table, section + 1, selectedColumn + 1))),
                                            height / 16);
                                    graphics.setColor(-1154718);
                                    graphics.drawRect(
                                            cellWidth * Integer.parseInt(formatText(table, section + 1, selectedColumn + 1))
                                            + 1, rowY + 1,
                                            cellWidth * (Integer.parseInt(formatText(table, section + 1, selectedColumn + 2))
                                            - Integer.parseInt(formatText(table, section + 1, selectedColumn + 1))) - 3,
                                            height / 16 - 4);
                                    graphics.drawRect(
                                            cellWidth * Integer.parseInt(formatText(table, section + 1, selectedColumn + 1)),
                                            rowY,
                                            cellWidth * (Integer.parseInt(formatText(table, section + 1, selectedColumn + 2))
                                            - Integer.parseInt(formatText(table, section + 1, selectedColumn + 1))) - 1,
                                            height / 16 - 2);
                                }
                            }
                        }
                        // This cursor test is repeated at two more places below; keep all three
                        // the same. On screen 93, rows 0–2 show the first list when sectionMode is
                        // 0, and cardYen 0–2 matches the row. When sectionMode is 1, cardYen 3 and
                        // above match row cardYen - 3. For example, cardYen 4 lights row 1.
                        if (row == cardYen && keyCode != 93
                                || keyCode == 93 && (cardYen > 2 && row + 3 == cardYen && sectionMode == 1
                                || cardYen < 3 && row == cardYen && sectionMode == 0)) {
                            graphics.setColor(-1154718);
                        } else if (acCount == 1 && row == 8 && keyCode == 64) {
                            graphics.setColor(15646394);
                        } else if (acCount == 0 && keyCode == 64 && (row == 0 || row == 2)) {
                            graphics.setColor(12901321);
                        } else {
                            graphics.setColor(14804714);
                        }
                        shade = 1;
                    } else {
                        if (row == cardYen && keyCode != 93
                                || keyCode == 93 && (cardYen > 2 && row + 3 == cardYen && sectionMode == 1
                                || cardYen < 3 && row == cardYen && sectionMode == 0)) {
                            graphics.setColor(-1154718);
                        } else if (acCount == 1 && (row == 7 || row == 9) && keyCode == 64) {
                            graphics.setColor(15639728);
                        } else if (acCount == 0 && keyCode == 64 && (row == 1 || row == 3)) {
                            graphics.setColor(13100255);
                        } else {
                            graphics.setColor(15659509);
                        }
                        shade = 0;
                    }
                    // Screens 24 and 93 with outlineOnly set draw the cursor row, and the
                    // selectedColumn row, as an outlined box in the else branch. On 93 the same
                    // sectionMode mapping applies, with an offset of 3. Every other row takes the
                    // plain band drawing in the first branch.
                    if (keyCode != 24 && keyCode != 93 || !outlineOnly
                            || (keyCode == 93 || row != cardYen && selectedColumn != row) && (keyCode != 93
                            || (selectedColumn <= 2 || row + 3 != selectedColumn || sectionMode != 1)
                            && (selectedColumn >= 3 || row != selectedColumn || sectionMode != 0)
                            && (cardYen <= 2 || row + 3 != cardYen || sectionMode != 1)
                            && (cardYen >= 3 || row != cardYen || sectionMode != 0))) {
                        if (keyCode != 42) {
                            if (keyCode == 92) {
                                graphics.fillRect(cellWidth / 2, rowY, columnWidth, height / 16);
                            } else if (keyCode != 19 && keyCode != 50) {
                                if (graphics.getColor() == 15622498) {
                                    graphics.setColor(-2889477);
                                    graphics.fillRect(0, rowY, columnWidth, height / 16);
                                    graphics.setColor(-1154718);
                                    graphics.drawRect(1, rowY + 1, columnWidth - 3, height / 16 - 4);
                                    graphics.drawRect(0, rowY, columnWidth - 1, height / 16 - 2);
                                } else {
                                    graphics.fillRect(0, rowY, columnWidth, height / 16);
                                }
                            } else {
                                if (row < 11) {
                                    if (graphics.getColor() == 15622498) {
                                        graphics.setColor(-2889477);
                                        graphics.fillRect(0, rowY, columnWidth, height / 16);
                                        graphics.setColor(-1154718);
                                        graphics.drawRect(1, rowY + 1, columnWidth - 3, height / 16 - 4);
                                        graphics.drawRect(0, rowY, columnWidth - 1, height / 16 - 2);
                                    } else {
                                        graphics.fillRect(0, rowY, columnWidth, height / 16);
                                    }
                                    // The highlight colour must not carry into the right-hand cell
                                    // below. Shade has already been flipped for the next row, so
                                    // the two colours here are swapped on purpose.
                                    if (graphics.getColor() == 15622498) {
                                        if (shade == 0) {
                                            graphics.setColor(15659509);
                                        } else {
                                            graphics.setColor(14804714);
                                        }
                                    }
                                }
                                // Rows from 4 on also have a right-hand cell. cardYen above 10 is
                                // a cursor in that column, and cardYen - 7 is its row, so cardYen
                                // 11 lights row 4 and cardYen 12 lights row 5.
                                if (row > 3) {
                                    if (cardYen > 10 && cardYen - 7 == row) {
                                        graphics.setColor(-1154718);
                                    } else if (shade == 0) {
                                        graphics.setColor(15659509);
                                    } else {
                                        graphics.setColor(14804714);
                                    }
                                    if (graphics.getColor() == 15622498) {
                                        graphics.setColor(-2889477);
                                        graphics.fillRect(columnWidth, rowY, columnWidth, height / 16);
                                        graphics.setColor(-1154718);
                                        graphics.drawRect(columnWidth + 1, rowY + 1, columnWidth - 3, height / 16 - 4);
                                        graphics.drawRect(columnWidth, rowY, columnWidth - 1, height / 16 - 2);
                                    } else {
                                        graphics.fillRect(columnWidth, rowY, columnWidth, height / 16);
                                    }
                                }
                                // The cardCheck row gets a -16384 outline, drawn on the right when
                                // cardCheck is above 10. It uses the same -7 row mapping as
                                // cardYen.
                                if (row == cardCheck || cardCheck > 10 && cardCheck - 7 == row) {
                                    graphics.setColor(-16384);
                                    if (cardCheck > 10) {
                                        graphics.drawRect(columnWidth, rowY, columnWidth - 1, height / 16 - 1);
                                    } else {
                                        graphics.drawRect(0, rowY, columnWidth - 1, height / 16 - 1);
                                    }
                                }
                            }
                        }
                    } else {
                        if (shade == 0) {
                            graphics.setColor(15659509);
                        } else {
                            graphics.setColor(14804714);
                        }
                        graphics.fillRect(0, rowY, columnWidth, height / 16);
                        if (row == cardYen && keyCode != 93
                                || keyCode == 93 && (cardYen > 2 && row + 3 == cardYen && sectionMode == 1
                                || cardYen < 3 && row == cardYen && sectionMode == 0)) {
                            graphics.setColor(-1154718);
                        } else {
                            graphics.setColor(-16384);
                        }
                        graphics.drawRect(0, rowY, columnWidth - 1, height / 16 - 1);
                    }
                    // Rows 0 and 3 also fill the right half. On screen 50, row 0 takes the team's
                    // colours from match.colors[teamSide]: index 0 for the fill and index 1 for
                    // the border.
                    if ((keyCode == 19 || keyCode == 50 && row >= 0 && row != 1 && row != 2) && (row == 3 || row == 0)) {
                        if (keyCode == 50 && row == 0) {
                            graphics.setColor(match.colors[this.teamSide][0]);
                        } else {
                            graphics.setColor(15659509);
                        }
                        graphics.fillRect(columnWidth, rowY, this.width, height / 16);
                        if (keyCode == 50 && row == 0) {
                            graphics.setColor(match.colors[this.teamSide][1]);
                        } else {
                            graphics.setColor(8619396);
                        }
                        graphics.drawRect(columnWidth, rowY, this.width, height / 16 - 1);
                    }
                }
            }
            // Inside the loop, row is always below rowCount. Screens 19 and 50 therefore always
            // take the two-column line-up branch at the end.
            if (keyCode != 19 && (keyCode != 50 || row >= this.rowCount)) {
                if (keyCode >= 25 && keyCode <= 32) {
                    if (row < 3) {
                        // Three stats per row over three rows: row 0 draws stats 0–2, row 1 draws
                        // 3–5 and row 2 draws 6–8. cellWidth is reused as a running x that starts
                        // at width / 35 and moves width / 3 for each stat. For example, on a
                        // 176-wide screen the x values are 5, 63 and 121.
                        cellWidth = this.width / 35;
                        column = row * 3;
                        while (column < 3 * (row + 1)) {
                            byte trend;
                            int color;
                            // A trend of -1 draws in colour -7, a trend of 1 draws in colour -8,
                            // and any other value draws in -4. The same scheme is used in the
                            // stats mode of the list below.
                            if ((trend = gameState.trends[cardCheck][column]) == -1) {
                                color = -7;
                            } else if (trend == 1) {
                                color = -8;
                            } else {
                                color = -4;
                            }
                            // A player whose role is 0 takes its labels from text group 16. Any
                            // other role takes them from group 17.
                            if (boards[team].role(cardCheck) == 0) {
                                text = formatText(1, 16, column);
                            } else {
                                text = formatText(1, 17, column);
                            }
                            drawColoredText(graphics, -4, 1, new StringBuffer().append(text).append(":").toString(),
                                    cellWidth, rowY);
                            cellWidth += this.width / 3;
                            // Stat 8, the last in the grid, is shown as attribute text 11 rather
                            // than a number from statValue.
                            if (column >= 8) {
                                text = gameState.attributeText(boards[team].player(cardCheck), 11);
                            } else {
                                text = new StringBuffer().append("")
                                        .append(gameState.statValue(boards[team].player(cardCheck), 34, team, column))
                                        .toString();
                            }
                            drawColoredText(graphics, color, 0, text, cellWidth - this.width / 9, rowY);
                            column++;
                        }
                    }
                    // Rows 3 and beyond only move rowY, so these screens leave blank lines under
                    // the grid.
                    rowY += height / 16;
                } else if (keyCode == 92) {
                    int round = 0;
                    if (row == -1) {
                        // The up arrow is shown only when the list is scrolled, that is when
                        // firstRow is above 0.
                        if (firstRow != 0) {
                            graphics.setColor(-1154718);
                            drawChevrons(graphics, true, 0, this.width / 36, rowY - 2, true);
                        }
                        text = formatText(0, 20, 28 + section);
                        if (section > 0) {
                            // The heading suffix is 20 + stage, so stage 2 gives label 22. Stage 0
                            // uses 32, except in section 3. Stages 3 and 4 use 33 and 34.
                            int labelIndex = 20 + fixtures.stage;
                            if (section != 3 && fixtures.stage == 0) {
                                labelIndex = 32;
                            } else if (fixtures.stage == 3) {
                                labelIndex = 33;
                            } else if (fixtures.stage == 4) {
                                labelIndex = 34;
                            }
                            text = new StringBuffer().append(text).append(", ").append(formatText(0, 20, labelIndex))
                                    .toString();
                        }
                        drawColoredText(graphics, -3, 0, text, cellWidth, rowY);
                    } else {
                        // Legs count from 1, so a stage's first leg is its stageOffset. For
                        // example, a stage offset of 4 on leg 2 gives round 5. round - 1 below is
                        // therefore the previous leg of the same stage.
                        round = fixtures.stageOffset(fixtures.stage) + fixtures.leg - 1;
                        byte home = fixtures.games[round][row + firstRow][0];
                        byte away = fixtures.games[round][row + firstRow][1];
                        // arrow below the list when more results follow
                        if (rowY > height - height / 16 * 5 && (firstRow < scrollOffset - this.rowCount
                                && row == this.rowCount - 1 || row + firstRow + 1 < fixtures.games[round].length
                                && fixtures.games[round].length > 7
                                && (rowY > height - height / 16 * 4 || row < fixtures.games[round].length - 1))) {
                            graphics.setColor(-1154718);
                            drawChevrons(graphics, false, 0, this.width / 36, rowY + 2 + height / 16, true);
                        }
                        // Games with ownTeam are drawn in -6. In section 3, other games with a
                        // team id below 20 are drawn in -3.
                        int color = -4;
                        if (home != ownTeam && away != ownTeam) {
                            if (section == 3 && (home < 20 || away < 20)) {
                                color = -3;
                            }
                        } else {
                            color = -6;
                        }
                        // Only the first game of the round is tested. If its column 2 is -1, every
                        // row of the round is drawn unplayed, with "v" and no scores.
                        if (fixtures.games[round][0][2] == -1) {
                            drawColoredText(graphics, color, 0, "v", -10, rowY);
                            drawColoredText(graphics, color, 0,
                                    new StringBuffer().append(gameState.teamName(home, 0)).append("  ").toString(), -11,
                                    rowY);
                            drawColoredText(graphics, color, 0, gameState.teamName(away, 0), -12, rowY);
                        } else {
                            drawColoredText(graphics, color, 0, "-", -10, rowY);
                            if (fixtures.hasFlag(fixtures.stage, 3)) {
                                if (fixtures.games[round][0][2] != -1) {
                                    if (fixtures.hasFlag(fixtures.stage, 2) && fixtures.leg == 2) {
                                        // For a second leg under flag 2, each side's number is
                                        // this round's value minus the opposite column of the
                                        // previous round. For example, column 2 = 3 now and column
                                        // 3 = 1 in round - 1 shows 3 - 1 = 2 for the home side.
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append(gameState.teamName(home, 0)).append(" ")
                                                .append(fixtures.games[round][row + firstRow][2]
                                                - fixtures.games[round - 1][row + firstRow][3])
                                                .append(" ").toString(), -11, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(fixtures.games[round][row + firstRow][3]
                                                - fixtures.games[round - 1][row + firstRow][2])
                                                .append(" ").append(gameState.teamName(away, 0)).toString(), -12, rowY);
                                    } else {
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append(gameState.teamName(home, 0)).append(" ")
                                                .append(fixtures.games[round][row + firstRow][2]).append(" ").toString(),
                                                -11, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("").append(fixtures.games[round][row + firstRow][3])
                                                .append(" ").append(gameState.teamName(away, 0)).toString(), -12, rowY);
                                    }
                                    // Column 5 equal to -99 means the game has no second line. A
                                    // value between -99 and 0 in column 4 or 5 is shown negated
                                    // with label (0,12,4). Any other value is shown as stored with
                                    // label (0,12,5). Both go one row lower, on the line counted
                                    // by extraRows below.
                                    if (fixtures.games[round][row + firstRow][5] != -99) {
                                        if (fixtures.games[round][row + firstRow][4] < 0
                                                && fixtures.games[round][row + firstRow][4] > -99
                                                || fixtures.games[round][row + firstRow][5] < 0
                                                && fixtures.games[round][row + firstRow][5] > -99) {
                                            drawColoredText(graphics, -3, 0,
                                                    new StringBuffer().append("(")
                                                    .append(-1 * fixtures.games[round][row + firstRow][4])
                                                    .append("-").append(-1 * fixtures.games[round][row + firstRow][5])
                                                    .append(formatText(0, 12, 4)).append(".)").toString(), -10,
                                                    rowY + height / 16);
                                        } else {
                                            drawColoredText(graphics, -3, 0,
                                                    new StringBuffer().append("(")
                                                    .append(fixtures.games[round][row + firstRow][4])
                                                    .append("-").append(fixtures.games[round][row + firstRow][5])
                                                    .append(formatText(0, 12, 5)).append(".)").toString(), -10,
                                                    rowY + height / 16);
                                        }
                                    }
                                }
                            } else {
                                drawColoredText(graphics, color, 0,
                                        new StringBuffer().append(gameState.teamName(home, 0)).append(" ")
                                        .append(fixtures.games[round][row + firstRow][2]).append(" ").toString(), -11,
                                        rowY);
                                drawColoredText(graphics, color, 0,
                                        new StringBuffer().append("").append(fixtures.games[round][row + firstRow][3])
                                        .append(" ").append(gameState.teamName(away, 0)).toString(), -12, rowY);
                            }
                        }
                        if (fixtures.hasFlag(fixtures.stage, 2) && fixtures.leg >= 2) {
                            if (fixtures.games[round][0][2] == -1) {
                                // A leg that is not yet played shows the previous round's numbers
                                // with the columns crossed: column 3 on the left, column 2 on the
                                // right. Once played, the current round's 2 and 3 are shown in
                                // order.
                                drawColoredText(graphics, -3, 0,
                                        new StringBuffer().append("").append(fixtures.games[round - 1][row + firstRow][3])
                                        .toString(), cellWidth / 2 + 1, rowY);
                                drawColoredText(graphics, -3, 0,
                                        new StringBuffer().append("").append(fixtures.games[round - 1][row + firstRow][2])
                                        .toString(),
                                        this.width - 1 - cellWidth / 2 - plFont.measure(new StringBuffer().append("")
                                        .append(fixtures.games[round - 1][row + firstRow][2]).toString(), graphics, -1, -1),
                                        rowY);
                            } else {
                                drawColoredText(graphics, -3, 0,
                                        new StringBuffer().append("").append(fixtures.games[round][row + firstRow][2])
                                        .toString(), cellWidth / 2 + 1, rowY);
                                drawColoredText(graphics, -3, 0,
                                        new StringBuffer().append("").append(fixtures.games[round][row + firstRow][3])
                                        .toString(),
                                        this.width - 1 - cellWidth / 2 - plFont.measure(new StringBuffer().append("")
                                        .append(fixtures.games[round][row + firstRow][3]).toString(), graphics, -1, -1),
                                        rowY);
                            }
                        }
                        // A game with a second line moves rowY down one more row. extraRows counts
                        // these lines so the page split above can repay them.
                        if (fixtures.hasFlag(fixtures.stage, 3) && fixtures.games[round][row + firstRow][5] != -99) {
                            rowY += height / 16;
                            extraRows++;
                        }
                    }
                    rowY += height / 16;
                    // When stage flag 3 is set, a fixture can take a second line. Drawing stops
                    // near the bottom, three rows from the edge, or at the last game of the round.
                    // extraRows is moved out of rowCount and into scrollOffset so the next page
                    // starts at the right game. After the last game, scrollOffset = -1, rowY = 0
                    // and extraRows = 0 reset the pager. The return skips the soft key bar and the
                    // closing steps at the end of the method.
                    if (fixtures.hasFlag(fixtures.stage, 3)
                            && (rowY > height - height / 16 * 3 || row + firstRow + 1 > fixtures.games[round].length - 1)) {
                        scrollOffset += extraRows;
                        this.rowCount -= extraRows;
                        if (row + firstRow + 1 > fixtures.games[round].length - 1) {
                            scrollOffset = -1;
                            rowY = 0;
                            extraRows = 0;
                        }
                        return;
                    }
                    // scrollOffset doubles as the index of the last fixture on this page. Reaching
                    // it returns at once, with the same skipped closing steps as above.
                    if (row + firstRow == scrollOffset) {
                        return;
                    }
                } else if (row < this.rowCount || row == -1) {
                    graphics.setColor(8619396);
                    int color = -4;
                    column = 0;
                    // The column count is entry 0 of table row section + 1, and entries 1 to n
                    // give each column's start in cells. The loop draws a rule for every column.
                    // Row data is drawn only once, because drawn is set to 1 on the first pass.
                    while (column < Integer.parseInt(formatText(table, section + 1, 0))) {
                        graphics.setColor(-3354668);
                        graphics.drawLine(0, rowY - 1, this.width, rowY - 1);
                        Integer.parseInt(formatText(table, section + 1, 0));
                        // The header labels come from table row section. The positions of those
                        // same columns come from row section + 1.
                        if (row == -1) {
                            drawColoredText(graphics, -3, 0, formatText(table, section, column),
                                    cellWidth * Integer.parseInt(formatText(table, section + 1, 1 + column)) + 2, rowY);
                        } else if (drawn == 0) {
                            if (keyCode != 8 && keyCode != 44 && keyCode != 41 && keyCode != 43 && keyCode != 45
                                    && keyCode != 46) {
                                if (keyCode == 10) {
                                    drawColoredText(graphics, -3, 0, formatText(4, 16, row / 2), 1, rowY);
                                    int firstColor = -4;
                                    // A result code of 5 is drawn in colour -8 and any other code
                                    // in -4. Each of the four columns tests its own code.
                                    if (gameState.resultCode(0, row) == 5) {
                                        firstColor = -8;
                                    }
                                    drawColoredText(graphics, firstColor, 0, formatText(4, 17, gameState.resultCode(0, row)),
                                            cellWidth * 3 + 2, rowY);
                                    int secondColor = -4;
                                    if (gameState.resultCode(1, row) == 5) {
                                        secondColor = -8;
                                    }
                                    drawColoredText(graphics, secondColor, 0,
                                            formatText(4, 18, gameState.resultCode(1, row)), cellWidth * 5 + 2, rowY);
                                    int thirdColor = -4;
                                    if (gameState.resultCode(2, row) == 5) {
                                        thirdColor = -8;
                                    }
                                    drawColoredText(graphics, thirdColor, 0, formatText(4, 18, gameState.resultCode(2, row)),
                                            cellWidth * 7 + 2, rowY);
                                    color = -4;
                                    if (gameState.resultCode(3, row) == 5) {
                                        color = -8;
                                    }
                                    drawColoredText(graphics, color, 0, formatText(4, 18, gameState.resultCode(3, row)),
                                            cellWidth * 9 + 2, rowY);
                                    drawn = 1;
                                } else if (keyCode == 15) {
                                    color = -4;
                                    graphics.setColor(-3354668);
                                    graphics.drawLine(0, rowY - 1, this.width, rowY - 1);
                                    // A stage of -1 shows a message instead of the table.
                                    if (gameState.fixtureList.stage == -1) {
                                        drawColoredText(graphics, -4, 0, formatText(0, 28, 7), cellWidth + 2, rowY);
                                    } else {
                                        // standings is read by row, so it is sorted again before
                                        // every row is drawn.
                                        gameState.sortTable(tab, 3);
                                        byte teamId;
                                        if ((teamId = gameState.standings[row]) == ownTeam) {
                                            color = -6;
                                        }
                                        drawColoredText(graphics, color, 0, clipText(teamId, cellWidth * 4 - 2),
                                                cellWidth + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(boards[teamId].played(gameState.competitionKey(3), 0)).toString(),
                                                cellWidth * 5 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(boards[teamId].count(3, gameState.competitionKey(3), 0)).toString(),
                                                cellWidth * 6 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(boards[teamId].count(1, gameState.competitionKey(3), 0)).toString(),
                                                cellWidth * 7 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(boards[teamId].count(0, gameState.competitionKey(3), 0)).toString(),
                                                cellWidth * 8 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(boards[teamId].goalDifference(gameState.competitionKey(3), 0))
                                                .toString(), cellWidth * 9 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(boards[teamId].points(gameState.competitionKey(3), 0)).toString(),
                                                cellWidth * 10 + 2, rowY);
                                    }
                                    drawn = 1;
                                } else if (keyCode == 16) {
                                    // Pages hold ten entries, so row 3 on acCount 1 reads index
                                    // 13. An entry below 0 in list 4, or a league with leg 0, ends
                                    // the list with a message.
                                    if (gameState.league.leg > 0 && gameState.listData[4][row + acCount * 10] > -1) {
                                        color = -4;
                                        if (gameState.listData[3][row + acCount * 10] == ownTeam) {
                                            color = -6;
                                        }
                                        // Drawing the cursor row also sets team and cardCheck. The
                                        // selected player's card reads these fields, so it follows
                                        // whatever row was last drawn under the cursor.
                                        if (row == cardYen) {
                                            team = gameState.listData[3][row + acCount * 10];
                                            cardCheck = gameState.playerIndex(gameState.listData[3][row + acCount * 10],
                                                    gameState.listData[4][row + acCount * 10]);
                                        }
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(readValueLabel(0, gameState.listData[3][row + acCount * 10],
                                                gameState.listData[4][row + acCount * 10], cellWidth * 3 - 2, false))
                                                .toString(), cellWidth + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                clipText(gameState.listData[3][row + acCount * 10], cellWidth * 4 - 2),
                                                cellWidth * 4 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("").append(gameState.listData[1][row + acCount * 10])
                                                .toString(), cellWidth * 8 + 2, rowY);
                                        if (tab == 0) {
                                            drawColoredText(graphics, color, 0,
                                                    new StringBuffer().append("")
                                                    .append(formatRating(gameState.listData[3][row + acCount * 10],
                                                    gameState.playerIndex(gameState.listData[3][row + acCount * 10],
                                                    gameState.listData[4][row + acCount * 10])))
                                                    .toString(), cellWidth * 9 + 2, rowY);
                                        } else {
                                            drawColoredText(graphics, color, 0,
                                                    new StringBuffer().append("")
                                                    .append(gameState.listData[0][row + acCount * 10]).toString(),
                                                    cellWidth * 9 + 2, rowY);
                                        }
                                        drawn = 1;
                                    } else {
                                        drawColoredText(graphics, -4, 0, formatText(1, 13, 8), -10, rowY);
                                        entry = -1;
                                        // An empty or finished listing ends the page here.
                                        // rowCount is cut to the current row, so the field keeps
                                        // the shorter count after this call. row = 1000 and column
                                        // = 10000 end both loops on the next test. 1000 is also
                                        // the value the row-number step checks for, so no number
                                        // is drawn beside the message.
                                        this.rowCount = row;
                                        row = 1000;
                                        column = 10000;
                                    }
                                } else if (keyCode == 17) {
                                    color = -4;
                                    if (gameState.listData[3][row + acCount * 10] == ownTeam) {
                                        color = -6;
                                    }
                                    if (row == cardYen) {
                                        team = gameState.listData[3][row + acCount * 10];
                                    }
                                    if (tab == 1) {
                                        drawColoredText(graphics, color, 0,
                                                clipText(gameState.listData[3][row + acCount * 10], cellWidth * 3 - 2),
                                                cellWidth + 2, rowY);
                                    } else {
                                        drawColoredText(graphics, color, 0,
                                                clipText(gameState.listData[3][row + acCount * 10], cellWidth * 4 - 2),
                                                cellWidth + 2, rowY);
                                    }
                                    if (tab == 0) {
                                        drawColoredText(graphics, color, 0,
                                                boards[gameState.listData[3][row + acCount * 10]].description(),
                                                cellWidth * 5 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("").append(gameState.listData[1][row + acCount * 10])
                                                .append("/1").toString(), cellWidth * 9 + 2, rowY);
                                    } else if (tab == 1) {
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("").append(gameState.listData[0][row + acCount * 10])
                                                .toString(), cellWidth * 4 + 2, rowY);
                                        // Reputation is shown with 100 added.
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(boards[gameState.listData[3][row + acCount * 10]].reputation() + 100)
                                                .toString(), cellWidth * 6 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(boards[gameState.listData[3][row + acCount * 10]].capacity())
                                                .toString(), cellWidth * 7 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(boards[gameState.listData[3][row + acCount * 10]].fanBase())
                                                .toString(), cellWidth * 8 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("").append(gameState.listData[1][row + acCount * 10])
                                                .append("/1").toString(), cellWidth * 9 + 2, rowY);
                                    } else if (tab == 7) {
                                        drawColoredText(graphics, color, 0,
                                                getRatingLabel(gameState.listData[0][row + acCount * 10]),
                                                cellWidth * 5 + 2, rowY);
                                    } else {
                                        if (tab == 6) {
                                            drawColoredText(graphics, color, 0,
                                                    new StringBuffer().append(currencySymbol())
                                                    .append(gameState.formatNumber(gameState.listData[0][row + acCount * 10],
                                                    2)).toString(), cellWidth * 5 + 2, rowY);
                                        } else if (tab == 2) {
                                            text = new StringBuffer().append("")
                                                    .append(gameState.listData[0][row + acCount * 10]).toString();
                                            // Only values above 1000 get thousands grouping; 1000
                                            // itself is printed plain.
                                            if (gameState.listData[0][row + acCount * 10] > 1000) {
                                                text = formatThousands(text);
                                            }
                                            drawColoredText(graphics, color, 0, text, cellWidth * 5 + 2, rowY);
                                        } else {
                                            drawColoredText(graphics, color, 0,
                                                    new StringBuffer().append("")
                                                    .append(gameState.listData[0][row + acCount * 10]).toString(),
                                                    cellWidth * 5 + 2, rowY);
                                        }
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("").append(gameState.listData[1][row + acCount * 10])
                                                .append("/1").toString(), cellWidth * 9 + 2, rowY);
                                    }
                                    drawn = 1;
                                } else if (keyCode == 18) {
                                    color = -4;
                                    if (gameState.listData[3][row + acCount * 10] == ownTeam) {
                                        color = -6;
                                    }
                                    if (row == cardYen) {
                                        team = gameState.listData[3][row + acCount * 10];
                                    }
                                    text = gameState.formatName(boards[gameState.listData[3][row + acCount * 10]].nameId, 0,
                                            gameState.listData[3][row + acCount * 10]);
                                    drawColoredText(graphics, color, 0, truncateToWidth(cellWidth * 3, text), cellWidth + 2,
                                            rowY);
                                    drawColoredText(graphics, color, 0,
                                            clipText(gameState.listData[3][row + acCount * 10], cellWidth * 4 - 2),
                                            cellWidth * 4 + 2, rowY);
                                    if (tab < 4) {
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(GameState.formatAmount(gameState.listData[0][row + acCount * 10],
                                                false)).append("%").toString(), cellWidth * 8 + 2, rowY);
                                    } else {
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(boards[gameState.listData[3][row + acCount * 10]]
                                                .played(gameState.league, 0)).toString(), cellWidth * 8 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("").append(gameState.listData[0][row + acCount * 10])
                                                .toString(), cellWidth * 9 + 2, rowY);
                                    }
                                    drawn = 1;
                                } else if (keyCode == 24) {
                                    if (row == cardYen) {
                                        team = gameState.listData[3][row + acCount * 10];
                                    }
                                    drawColoredText(graphics, -4, 0,
                                            readValueLabel(0, ownTeam, gameState.squadList[row], cellWidth * 4 - 2, false),
                                            cellWidth + 2, rowY);
                                    drawColoredText(graphics, -4, 0,
                                            new StringBuffer().append("")
                                            .append(describeEntry(ownTeam, gameState.squadList[row], false)).toString(),
                                            cellWidth * 5 + 2, rowY);
                                    drawColoredText(graphics, -4, 0,
                                            gameState.attributeText(boards[ownTeam]
                                            .player(gameState.playerIndex(ownTeam, gameState.squadList[row])), 11),
                                            cellWidth * 8 + 2, rowY);
                                    drawColoredText(graphics, -4, 0,
                                            new StringBuffer().append("")
                                            .append(gameState.statValue(boards[ownTeam]
                                            .player(gameState.playerIndex(ownTeam, gameState.squadList[row])), 34, ownTeam,
                                            7)).toString(), cellWidth * 9 + 2, rowY);
                                    drawn = 1;
                                } else if (keyCode == 93) {
                                    if (row == cardYen) {
                                        team = gameState.listData[3][row + acCount * 10];
                                    }
                                    if (sectionMode == 0) {
                                        drawColoredText(graphics, -4, 0,
                                                readValueLabel(0, ownTeam, gameState.primaryList[row], cellWidth * 4 - 2,
                                                false), cellWidth + 2, rowY);
                                        drawColoredText(graphics, -4, 0,
                                                new StringBuffer().append("")
                                                .append(describeEntry(ownTeam, gameState.primaryList[row], false))
                                                .toString(), cellWidth * 5 + 2, rowY);
                                        drawColoredText(graphics, -4, 0,
                                                gameState.attributeText(boards[ownTeam]
                                                .player(gameState.playerIndex(ownTeam, gameState.primaryList[row])), 11),
                                                cellWidth * 8 + 2, rowY);
                                        drawColoredText(graphics, -4, 0,
                                                new StringBuffer().append("")
                                                .append(gameState.statValue(boards[ownTeam]
                                                .player(gameState.playerIndex(ownTeam, gameState.primaryList[row])), 34,
                                                ownTeam, 3)).toString(), cellWidth * 9 + 2, rowY);
                                    } else {
                                        drawColoredText(graphics, -4, 0,
                                                readValueLabel(0, ownTeam, gameState.secondaryList[row], cellWidth * 4 - 2,
                                                false), cellWidth + 2, rowY);
                                        drawColoredText(graphics, -4, 0,
                                                new StringBuffer().append("")
                                                .append(describeEntry(ownTeam, gameState.secondaryList[row], false))
                                                .toString(), cellWidth * 5 + 2, rowY);
                                        drawColoredText(graphics, -4, 0,
                                                gameState.attributeText(boards[ownTeam]
                                                .player(gameState.playerIndex(ownTeam, gameState.secondaryList[row])), 11),
                                                cellWidth * 8 + 2, rowY);
                                        drawColoredText(graphics, -4, 0,
                                                new StringBuffer().append("")
                                                .append(gameState.statValue(boards[ownTeam]
                                                .player(gameState.playerIndex(ownTeam, gameState.secondaryList[row])), 34,
                                                ownTeam, 2)).toString(), cellWidth * 9 + 2, rowY);
                                    }
                                    drawn = 1;
                                } else if (keyCode == 90) {
                                    if (row == cardYen) {
                                        team = gameState.rowTeams[row];
                                    }
                                    drawColoredText(graphics, -4, 0,
                                            new StringBuffer().append("").append(gameState.tableText(2, 10, row)).toString(),
                                            2, rowY);
                                    drawColoredText(graphics, -4, 0,
                                            new StringBuffer().append("").append(gameState.tableText(2, 11, row)).toString(),
                                            cellWidth * 4 + 2, rowY);
                                    drawn = 1;
                                } else if (keyCode == 73) {
                                    if (row == cardYen) {
                                        team = gameState.rowTeams[row];
                                    }
                                    String[] cells = gameState.rowTexts(row);
                                    drawColoredText(graphics, -4, 0, cells[0], cellWidth + 2, rowY);
                                    drawColoredText(graphics, -4, 0, cells[1], cellWidth * 5 + 2, rowY);
                                    drawColoredText(graphics, -4, 0, cells[2], cellWidth * 9 + 2, rowY);
                                    drawn = 1;
                                } else if (keyCode == 64) {
                                    int index;
                                    if (acCount == 1) {
                                        // The second page (acCount 1) shows the lower half of the
                                        // table. For example, a teamCount of 20 makes row 0 show
                                        // standings[10].
                                        index = row + gameState.teamCount / 2;
                                    } else {
                                        index = row;
                                    }
                                    byte teamId = gameState.standings[index];
                                    color = -4;
                                    if (teamId == ownTeam) {
                                        color = -6;
                                    }
                                    drawColoredText(graphics, color, 0, gameState.teamName(teamId, 0), cellWidth + 2, rowY);
                                    drawColoredText(graphics, color, 0,
                                            new StringBuffer().append("")
                                            .append(boards[teamId].played(gameState.competitionKey(0), 0)).toString(),
                                            cellWidth * 5 + 2, rowY);
                                    drawColoredText(graphics, color, 0,
                                            new StringBuffer().append("")
                                            .append(boards[teamId].count(3, gameState.competitionKey(0), 0)).toString(),
                                            cellWidth * 6 + 2, rowY);
                                    drawColoredText(graphics, color, 0,
                                            new StringBuffer().append("")
                                            .append(boards[teamId].count(1, gameState.competitionKey(0), 0)).toString(),
                                            cellWidth * 7 + 2, rowY);
                                    drawColoredText(graphics, color, 0,
                                            new StringBuffer().append("")
                                            .append(boards[teamId].count(0, gameState.competitionKey(0), 0)).toString(),
                                            cellWidth * 8 + 2, rowY);
                                    int difference;
                                    // two-digit negatives: draw the minus sign as a short line
                                    if ((difference = boards[teamId].goalDifference(gameState.competitionKey(0), 0)) < -9) {
                                        graphics.drawLine(cellWidth * 9 + 1, rowY + height / 32, cellWidth * 9 + 3,
                                                rowY + height / 32);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("").append(difference * -1).toString(),
                                                cellWidth * 9 + 5, rowY);
                                    } else {
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("").append(difference).toString(),
                                                cellWidth * 9 + 2, rowY);
                                    }
                                    drawColoredText(graphics, color, 0,
                                            new StringBuffer().append("")
                                            .append(boards[teamId].points(gameState.competitionKey(0), 0)).toString(),
                                            cellWidth * 10 + 2, rowY);
                                    drawn = 1;
                                } else if (keyCode == 91) {
                                    int owner;
                                    // A stored owner of -1 is looked up from the player id. If the
                                    // player is not found with the stored owner, the owner is
                                    // looked up again and written back into listings, so drawing
                                    // can change listings.
                                    if (gameState.listings[listingGroup][row + tab * 12][1] == -1) {
                                        owner = gameState.teamOf(gameState.listings[listingGroup][row + tab * 12][0]);
                                    } else {
                                        owner = gameState.listings[listingGroup][row + tab * 12][1];
                                    }
                                    color = -4;
                                    if (owner == ownTeam) {
                                        color = -6;
                                    }
                                    int playerIdx;
                                    if ((playerIdx = gameState.playerIndex(owner,
                                            gameState.listings[listingGroup][row + tab * 12][0])) == -1) {
                                        owner = gameState.teamOf(gameState.listings[listingGroup][row + tab * 12][0]);
                                        gameState.listings[listingGroup][row + tab * 12][1] = (short) owner;
                                        playerIdx = gameState.playerIndex(owner,
                                                gameState.listings[listingGroup][row + tab * 12][0]);
                                    }
                                    drawColoredText(graphics, color, 0,
                                            readValueLabel(0, owner, playerIdx, cellWidth * 3 - 2, true), 2, rowY);
                                    drawColoredText(graphics, color, 0, clipText(owner, cellWidth * 4 - 2),
                                            cellWidth * 3 + 2, rowY);
                                    if (columnMode == 0) {
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("").append(describeEntry(owner, playerIdx, true))
                                                .toString(), cellWidth * 7 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                gameState.attributeText(gameState.listings[listingGroup][row + tab * 12][0],
                                                11), cellWidth * 10 + 2, rowY);
                                    } else if (columnMode == 1) {
                                        drawColoredText(graphics, -4, 0,
                                                gameState.attributeText(boards[owner].player(playerIdx), 2),
                                                cellWidth * 7 + 2, rowY);
                                        // The value column depends on the owner. Owners below 20
                                        // use statValue 31. Owners from 20 up to 20 + leagueSize
                                        // use marketValue. All other owners use valueFor.
                                        if (owner < 20) {
                                            drawColoredText(graphics, -4, 0,
                                                    gameState.formatNumber(gameState.statValue(boards[owner]
                                                    .player(playerIdx), 31, owner, -1), 1), cellWidth * 9 + 2, rowY);
                                        } else if (owner >= 20 && owner < 20 + gameState.leagueSize) {
                                            drawColoredText(graphics, -4, 0,
                                                    gameState.formatNumber(gameState.marketValue(owner,
                                                    boards[owner].player(playerIdx)), 1), cellWidth * 9 + 2, rowY);
                                        } else {
                                            drawColoredText(graphics, color, 0,
                                                    gameState.formatNumber(gameState.valueFor(owner,
                                                    boards[owner].player(playerIdx)), 1), cellWidth * 9 + 2, rowY);
                                        }
                                    }
                                    if (row == cardYen) {
                                        cardCheck = playerIdx;
                                        cardOwner = owner;
                                    }
                                    drawn = 1;
                                } else if (keyCode == 42) {
                                    text = formatText(0, 18, 3);
                                    if (section == 0) {
                                        drawColoredText(graphics, -4, 0, gameState.tableText(2, 1, blockTable[0]), 2, rowY);
                                        if (blockTable[1] == -1) {
                                            drawColoredText(graphics, -4, 0, text, cellWidth * 2 + 2, rowY);
                                        } else {
                                            drawColoredText(graphics, -4, 0, gameState.tableText(2, 5, blockTable[1]),
                                                    cellWidth * 2 + 2, rowY);
                                        }
                                    } else if (section == 2) {
                                        if (blockTable[2] == -1) {
                                            drawColoredText(graphics, -4, 0, text, 2, rowY);
                                        } else {
                                            drawColoredText(graphics, -4, 0, formatText(5, 14, blockTable[2]), 2, rowY);
                                        }
                                        if (blockTable[3] == -1) {
                                            drawColoredText(graphics, -4, 0, text, cellWidth * 2 + 2, rowY);
                                        } else {
                                            drawColoredText(graphics, -4, 0, formatText(5, 17, blockTable[3]),
                                                    cellWidth * 2 + 1, rowY);
                                        }
                                        if (blockTable[4] == -1) {
                                            drawColoredText(graphics, -4, 0, text, cellWidth * 6 + 2, rowY);
                                        } else {
                                            drawColoredText(graphics, -4, 0, formatText(5, 18, blockTable[4]),
                                                    cellWidth * 6 + 2, rowY);
                                        }
                                        if (blockTable[5] == -1) {
                                            drawColoredText(graphics, -4, 0, text, cellWidth * 9 + 2, rowY);
                                        } else {
                                            drawColoredText(graphics, -4, 0, formatText(5, 19, blockTable[5]),
                                                    cellWidth * 9 + 2, rowY);
                                        }
                                    } else if (section >= 4 && section <= 10) {
                                        int base = 6;
                                        if (section == 6 || section == 10) {
                                            base = 10;
                                        }
                                        if (blockTable[base] == -1) {
                                            drawColoredText(graphics, -4, 0, text, 2, rowY);
                                        } else {
                                            drawColoredText(graphics, -4, 0, formatText(5, 18, blockTable[base]), 2, rowY);
                                        }
                                        if (blockTable[base + 1] == -1) {
                                            drawColoredText(graphics, -4, 0, text, cellWidth * 3 + 2, rowY);
                                        } else {
                                            drawColoredText(graphics, -4, 0, formatText(5, 18, blockTable[base + 1]),
                                                    cellWidth * 3 + 2, rowY);
                                        }
                                        if (blockTable[base + 2] == -1) {
                                            drawColoredText(graphics, -4, 0, text, cellWidth * 6 + 2, rowY);
                                        } else {
                                            drawColoredText(graphics, -4, 0, formatText(5, 18, blockTable[base + 2]),
                                                    cellWidth * 6 + 2, rowY);
                                        }
                                        if (blockTable[base + 3] == -1) {
                                            drawColoredText(graphics, -4, 0, text, cellWidth * 9 + 2, rowY);
                                        } else {
                                            drawColoredText(graphics, -4, 0, formatText(5, 18, blockTable[base + 3]),
                                                    cellWidth * 9 + 2, rowY);
                                        }
                                    } else if (section == 12) {
                                        drawLetterPicker(graphics, 4, rowY, dataBuffer, true);
                                    }
                                }
                            } else {
                                // Setting cardCheck and cardOwner here keeps the cursor row's
                                // player and team available for the card view.
                                if (row == cardYen) {
                                    cardCheck = item;
                                    cardOwner = team;
                                }
                                if (keyCode != 44 && keyCode != 43 && keyCode != 41 && keyCode != 45) {
                                    if (keyCode == 46) {
                                        // Search results come eleven to a page, indexed row + tab
                                        // * 11. A team of -1 shows the empty-entry message.
                                        team = gameState.searchResults[row + tab * 11][0];
                                        item = gameState.playerIndex(team, gameState.searchResults[row + tab * 11][1]);
                                        if (row == cardYen) {
                                            cardCheck = item;
                                            cardOwner = team;
                                        }
                                        if (team == -1) {
                                            drawColoredText(graphics, -4, 0, formatText(1, 13, 8), -10, rowY);
                                        } else {
                                            drawColoredText(graphics, -4, 0,
                                                    readValueLabel(0, team, item, cellWidth * 3 - 2, true), 1, rowY);
                                            if (columnMode != 2) {
                                                drawColoredText(graphics, -4, 0, clipText(team, cellWidth * 3 - 2),
                                                        cellWidth * 3 + 2, rowY);
                                            }
                                            if (columnMode == 0) {
                                                drawColoredText(graphics, -4, 0, describeEntry(team, item, true),
                                                        cellWidth * 6 + 2, rowY);
                                                // Here teams below 20 use statValue 31 and all
                                                // others use marketValue, with no separate valueFor
                                                // case.
                                                if (team < 20) {
                                                    drawColoredText(graphics, -4, 0,
                                                            gameState.formatNumber(gameState.statValue(boards[team]
                                                            .player(item), 31, team, -1), 1), cellWidth * 9 + 2, rowY);
                                                } else {
                                                    drawColoredText(graphics, -4, 0,
                                                            gameState.formatNumber(gameState.marketValue(team,
                                                            boards[team].player(item)), 1), cellWidth * 9 + 2, rowY);
                                                }
                                            } else if (columnMode == 1) {
                                                drawColoredText(graphics, -4, 0,
                                                        gameState.attributeText(boards[team].player(item), 11),
                                                        cellWidth * 10 + 2, rowY);
                                                drawColoredText(graphics, -4, 0,
                                                        gameState.attributeText(boards[team].player(item), 2),
                                                        cellWidth * 6 + 2, rowY);
                                                if (team < 20) {
                                                    drawColoredText(graphics, -4, 0,
                                                            gameState.attributeText(boards[team].player(item), 30),
                                                            cellWidth * 8 + 2, rowY);
                                                } else {
                                                    drawColoredText(graphics, -4, 0,
                                                            gameState.positionText(boards[team].player(item)),
                                                            cellWidth * 8 + 2, rowY);
                                                }
                                            } else if (columnMode == 2) {
                                                for (int stat = 0; stat < 8; stat++) {
                                                    drawColoredText(graphics, -4, 0,
                                                            text = new StringBuffer().append("")
                                                            .append(gameState.statValue(boards[team].player(item), 34, team,
                                                            stat)).toString(), cellWidth * (3 + stat * 1) + 2, rowY);
                                                }
                                            }
                                        }
                                    } else {
                                        if (columnMode != 2) {
                                            int slot;
                                            // Slots 11 and above are shown as "S" plus slot - 10,
                                            // so slot 12 shows "S2". Slots 0–10 show the first two
                                            // characters of their position label, and -1 shows
                                            // nothing. The label must be at least two characters
                                            // long for substring(0, 2).
                                            if ((slot = indexOfValue(team, boards[team].player(item))) >= 11) {
                                                drawColoredText(graphics, -4, 0,
                                                        new StringBuffer().append("S").append(slot - 10).toString(), 1,
                                                        rowY);
                                            } else if (slot != -1) {
                                                drawColoredText(graphics, -4, 0,
                                                        gameState.tableText(2, 1,
                                                        Integer.parseInt(gameState.tableText(3, boards[team].region, slot)))
                                                        .substring(0, 2), 1, rowY);
                                            }
                                            drawColoredText(graphics, -4, 0,
                                                    gameState.attributeText(boards[team].player(item), 29), cellWidth + 2,
                                                    rowY);
                                        }
                                        if (columnMode != 0 && columnMode != 3) {
                                            if (columnMode == 1) {
                                                if (isTeamMember(boards[team].player(item))) {
                                                    // A team member is drawn with font 1 and a leading
                                                    // '*'. The name's width is cut by the width of "**"
                                                    // so the mark still fits in three cells.
                                                    drawColoredText(graphics, -4, 1,
                                                            new StringBuffer().append('*')
                                                            .append(readValueLabel(1, team, item,
                                                            cellWidth * 3 - 3 - measureText(1, "**"), true)).toString(),
                                                            cellWidth * 2 + 2, rowY);
                                                } else {
                                                    drawColoredText(graphics, -4, 0,
                                                            readValueLabel(0, team, item, cellWidth * 3 - 2, true),
                                                            cellWidth * 2 + 2, rowY);
                                                }
                                                drawColoredText(graphics, -4, 0,
                                                        new StringBuffer().append("")
                                                        .append(gameState.attributeText(boards[team].player(item), 16))
                                                        .toString(), cellWidth * 5 + 2, rowY);
                                                drawColoredText(graphics, -4, 0,
                                                        new StringBuffer().append("")
                                                        .append(gameState.attributeText(boards[team].player(item), 21))
                                                        .toString(), cellWidth * 6 + 2, rowY);
                                                drawColoredText(graphics, -4, 0,
                                                        new StringBuffer().append("").append(formatRating2(team, item))
                                                        .toString(), cellWidth * 7 + 2, rowY);
                                                drawColoredText(graphics, -4, 0, formatRating(team, item),
                                                        cellWidth * 9 + 2, rowY);
                                            } else if (columnMode == 2) {
                                                drawColoredText(graphics, -4, 0,
                                                        readValueLabel(0, team, item, cellWidth * 3 - 2, true), 1, rowY);
                                                for (int stat = 0; stat < 8; stat++) {
                                                    byte trend;
                                                    if ((trend = gameState.trends[item][stat]) == -1) {
                                                        color = -7;
                                                    } else if (trend == 1) {
                                                        color = -8;
                                                    } else {
                                                        color = -4;
                                                    }
                                                    drawColoredText(graphics, color, 0,
                                                            text = new StringBuffer().append("")
                                                            .append(gameState.statValue(boards[team].player(item), 34, team,
                                                            stat)).toString(), cellWidth * (3 + stat * 1) + 2, rowY);
                                                }
                                            }
                                        } else {
                                            if (isTeamMember(boards[team].player(item))) {
                                                drawColoredText(graphics, -4, 1,
                                                        new StringBuffer().append('*')
                                                        .append(readValueLabel(1, team, item,
                                                        cellWidth * 3 - 3 - measureText(1, "**"), true)).toString(),
                                                        cellWidth * 2 + 2, rowY);
                                            } else {
                                                drawColoredText(graphics, -4, 0,
                                                        readValueLabel(0, team, item, cellWidth * 3 - 2, true),
                                                        cellWidth * 2 + 2, rowY);
                                            }
                                            if (columnMode == 3) {
                                                // The percentage is 100 - (15 - attribute 15) * 5.
                                                // For example, a value of 13 shows 90% and 15 shows
                                                // 100%.
                                                drawColoredText(graphics, -4, 0,
                                                        new StringBuffer()
                                                        .append(100 - (15 - gameState.attributeValue(boards[team].player(item),
                                                        15)) * 5).append("% ").toString(), cellWidth * 5 + 2, rowY);
                                                drawColoredText(graphics, -4, 0,
                                                        gameState.formatWage(gameState.statValue(boards[team].player(item),
                                                        32, team, -1), false), cellWidth * 8 + 2, rowY);
                                                drawColoredText(graphics, -4, 0,
                                                        new StringBuffer().append("")
                                                        .append(GameState.formatAmount(gameState.attributeValue(boards[team]
                                                        .player(item), 14), true)).toString(), cellWidth * 10 + 2, rowY);
                                            } else {
                                                drawColoredText(graphics, -4, 0, describeEntry(team, item, true),
                                                        cellWidth * 5 + 2, rowY);
                                                drawColoredText(graphics, -4, 0,
                                                        gameState.formatNumber(gameState.statValue(boards[team].player(item),
                                                        31, team, -1), 1), cellWidth * 8 + 2, rowY);
                                                drawColoredText(graphics, -4, 0,
                                                        gameState.attributeText(boards[team].player(item), 11),
                                                        cellWidth * 10 + 2, rowY);
                                            }
                                        }
                                    }
                                } else {
                                    if (keyCode != 43 && keyCode != 44) {
                                        if (keyCode == 41) {
                                            // Shortlist pages hold ten rows, indexed row + tab *
                                            // 10.
                                            entry = gameState.shortlist[row + tab * 10][0];
                                        } else {
                                            // entryCount counts only the listings found, so the
                                            // next row asks for the next one.
                                            entry = gameState.nextListing(ownTeam, entryCount);
                                        }
                                        if (entry != -1) {
                                            if (keyCode == 41) {
                                                team = gameState.shortlist[row + tab * 10][0];
                                                item = gameState.playerIndex(gameState.shortlist[row + tab * 10][0],
                                                        gameState.shortlist[row + tab * 10][1]);
                                            } else {
                                                // An offer's team is in column 2 and its player id
                                                // is in column 1.
                                                team = gameState.offers[entry][2];
                                                item = gameState.playerIndex(gameState.offers[entry][2],
                                                        gameState.offers[entry][1]);
                                            }
                                            if (row == cardYen) {
                                                cardCheck = item;
                                                cardOwner = team;
                                            }
                                            entryCount++;
                                        }
                                    } else {
                                        // Screens 43 and 44 look for the next entry from item.
                                        // When readValue gives index -1 in found[1], the search
                                        // moves on to origin + 1, origin + 2 and so on. It stops
                                        // once a real index comes back or entry is -1, so
                                        // readValue must reach one of those for the loop to end.
                                        int searching = 1;
                                        int offset = 1;
                                        int origin = item;
                                        // found[0] is the entry and found[1] is the index where it
                                        // was found. The next row continues from found[1], after
                                        // the item++ below.
                                        do {
                                            int[] found;
                                            entry = (found = readValue(item, row, false))[0];
                                            if ((item = found[1]) == -1) {
                                                item = origin + offset;
                                            } else {
                                                searching = 0;
                                            }
                                            if (entry == -1) {
                                                searching = 0;
                                            }
                                            offset++;
                                        } while (searching != 0);
                                    }
                                    if (entry == -1) {
                                        drawColoredText(graphics, color, 0, formatText(1, 13, 8), -10, rowY);
                                    } else {
                                        // Shortlisted players already with ownTeam are drawn in
                                        // -6.
                                        if (keyCode == 41 && ownTeam == gameState.shortlist[row + tab * 10][0]) {
                                            color = -6;
                                        }
                                        drawColoredText(graphics, color, 0,
                                                readValueLabel(0, team, item, cellWidth * 3 - 2, true), 1, rowY);
                                        if (columnMode != 2) {
                                            drawColoredText(graphics, color, 0, clipText(team, cellWidth * 3 - 2),
                                                    cellWidth * 3 + 2, rowY);
                                        }
                                        if (columnMode == 0) {
                                            drawColoredText(graphics, color, 0, describeEntry(team, item, true),
                                                    cellWidth * 6 + 2, rowY);
                                            // Teams below 20 use statValue 31. Teams from 20 up to
                                            // 20 + leagueSize use marketValue. All others use
                                            // valueFor.
                                            if (team < 20) {
                                                drawColoredText(graphics, color, 0,
                                                        gameState.formatNumber(gameState.statValue(boards[team].player(item),
                                                        31, team, -1), 1), cellWidth * 9 + 2, rowY);
                                            } else if (team >= 20 && team < 20 + gameState.leagueSize) {
                                                drawColoredText(graphics, color, 0,
                                                        gameState.formatNumber(gameState.marketValue(team,
                                                        boards[team].player(item)), 1), cellWidth * 9 + 2, rowY);
                                            } else {
                                                drawColoredText(graphics, color, 0,
                                                        gameState.formatNumber(gameState.valueFor(team,
                                                        boards[team].player(item)), 1), cellWidth * 9 + 2, rowY);
                                            }
                                        } else if (columnMode == 1) {
                                            drawColoredText(graphics, color, 0,
                                                    gameState.attributeText(boards[team].player(item), 11),
                                                    cellWidth * 10 + 2, rowY);
                                            drawColoredText(graphics, color, 0,
                                                    gameState.attributeText(boards[team].player(item), 2),
                                                    cellWidth * 6 + 2, rowY);
                                            if (team < 20) {
                                                drawColoredText(graphics, color, 0,
                                                        gameState.attributeText(boards[team].player(item), 30),
                                                        cellWidth * 8 + 2, rowY);
                                            } else {
                                                drawColoredText(graphics, color, 0,
                                                        gameState.positionText(boards[team].player(item)),
                                                        cellWidth * 8 + 2, rowY);
                                            }
                                        } else if (columnMode == 2) {
                                            for (int stat = 0; stat < 8; stat++) {
                                                drawColoredText(graphics, color, 0,
                                                        text = new StringBuffer().append("")
                                                        .append(gameState.statValue(boards[team].player(item), 34, team,
                                                        stat)).toString(), cellWidth * (3 + stat * 1) + 2, rowY);
                                            }
                                        }
                                    }
                                }
                                // The next row's lookup starts after this item.
                                item++;
                                // Screen 8 stops once item reaches listEnd. Every other screen in
                                // this branch stops when its lookup gives entry -1. rowCount is
                                // cut to this row and row = 999 ends the outer loop, so a later
                                // call draws no more rows than were found this time.
                                if (item >= listEnd && keyCode == 8 || entry == -1 && keyCode != 8) {
                                    this.rowCount = row;
                                    row = 999;
                                }
                                drawn = 1;
                            }
                        }
                        column++;
                    }
                    if (keyCode == 72 && row != -1) {
                        drawColoredText(graphics, -4, 1, new StringBuffer().append("").append(2008 + row).toString(),
                                this.width / 15, rowY);
                        int history = 0;
                        // The honours list depends on the screen that led here. 65 with subScreen
                        // 1 uses list 2, 65 with subScreen 2 uses list 1, and 4 uses list 3.
                        // Everything else, 60 and 61 included, uses list 0.
                        if (previousScreen != 61 && previousScreen != 60) {
                            if (previousScreen == 65 && subScreen == 1) {
                                history = 2;
                            } else if (previousScreen == 65 && subScreen == 2) {
                                history = 1;
                            } else if (previousScreen == 4) {
                                history = 3;
                            }
                        }
                        // An entry of -1 in column 0 leaves the row blank apart from its label.
                        if (gameState.honours[history][row][0] != -1) {
                            int homeColor = -4;
                            if (gameState.honours[history][row][0] == ownTeam) {
                                homeColor = -6;
                            }
                            drawColoredText(graphics, homeColor, 0,
                                    clipText(gameState.teamIndex(gameState.honours[history][row][0]), this.width / 11 * 4),
                                    cellWidth * 3 + 2, rowY);
                            int awayColor = -4;
                            if (gameState.honours[history][row][1] == ownTeam) {
                                awayColor = -6;
                            }
                            drawColoredText(graphics, awayColor, 0,
                                    clipText(gameState.teamIndex(gameState.honours[history][row][1]), this.width / 11 * 4),
                                    cellWidth * 7 + 2, rowY);
                        }
                    } else if (row != 1000) {
                        // Screens 64, 16, 17 and 18 number rows across pages. With 12 teams or
                        // fewer, the count continues from acCount * teamCount. Otherwise it
                        // continues from (acCount * teamCount) / 2, so acCount 1 with 20 teams
                        // starts at 11. Other screens add acCount * 11.
                        if (keyCode != 64 && keyCode != 16 && keyCode != 17 && keyCode != 18 || row == -1) {
                            if (keyCode != 10 && keyCode != 8 && keyCode != 41 && keyCode != 92 && keyCode != 42
                                    && keyCode != 43 && keyCode != 44 && keyCode != 45 && keyCode != 46 && keyCode != 90
                                    && keyCode != 91 && row != -1) {
                                drawColoredText(graphics, -4, 0,
                                        new StringBuffer().append("").append(row + 1 + acCount * 11).append(".").toString(),
                                        1, rowY);
                            }
                        } else if (gameState.teamCount <= 12) {
                            drawColoredText(graphics, -4, 0,
                                    new StringBuffer().append("").append(row + 1 + acCount * gameState.teamCount).append(".")
                                    .toString(), 1, rowY);
                        } else {
                            drawColoredText(graphics, -4, 0,
                                    new StringBuffer().append("").append(row + 1 + acCount * gameState.teamCount / 2)
                                    .append(".").toString(), 1, rowY);
                        }
                    }
                    // Screens 90 and 91 step by height / 17, so they fit more rows than the height
                    // / 16 bands drawn behind them.
                    if (keyCode != 90 && keyCode != 91) {
                        rowY += height / 16;
                    } else {
                        rowY += height / 17;
                    }
                    // On the third page (acCount 2), row becomes 50 after row 9. Its increment
                    // makes 51, so the loop ends after ten rows unless rowCount is above 51.
                    if (acCount == 2 && row >= 9) {
                        row = 50;
                    }
                }
            } else {
                // two-column line-up of a match
                graphics.setColor(8619396);
                // Line-up grid: mode 0 has a width / 13 rating column and a width / 7 column, mode
                // 2 has only the width / 7 column, and mode 1 has a width * 3 / 11 column. The
                // right side gets these lines only from row 4, where its entries begin.
                if (row != -1) {
                    graphics.drawLine(columnWidth, rowY, columnWidth, rowY + height / 16);
                    if (columnMode != 1) {
                        if (columnMode == 0) {
                            graphics.drawLine(columnWidth - this.width / 13, rowY, columnWidth - this.width / 13,
                                    rowY + height / 16);
                            if (row >= 4) {
                                graphics.drawLine(this.width - this.width / 13, rowY, this.width - this.width / 13,
                                        rowY + height / 16);
                            }
                        }
                        graphics.drawLine(columnWidth - this.width / 7, rowY, columnWidth - this.width / 7,
                                rowY + height / 16);
                    } else {
                        graphics.drawLine(columnWidth - this.width / 11 * 3, rowY, columnWidth - this.width / 11 * 3,
                                rowY + height / 16);
                    }
                    if (row >= 4) {
                        if (columnMode != 1) {
                            graphics.drawLine(this.width - this.width / 7, rowY, this.width - this.width / 7,
                                    rowY + height / 16);
                        } else {
                            graphics.drawLine(this.width - this.width / 11 * 3, rowY, this.width - this.width / 11 * 3,
                                    rowY + height / 16);
                        }
                    }
                }
                if (row == 0) {
                    if (keyCode == 19) {
                        drawColoredText(graphics, -4, 0, formatText(1, 13, 1), columnWidth + 2, rowY);
                    } else {
                        graphics.setColor(match.colors[this.teamSide][1]);
                        drawEmblem(graphics, 0, match.emblems[this.teamSide], columnWidth + 2, rowY);
                    }
                } else if (row == 1) {
                    // A finished match shows its label and final minute. Minute 45 has its own
                    // label. Before minute 130 without extra time, the minute is shown. Anything
                    // else shows the last label.
                    if (match.finished) {
                        drawColoredText(graphics, -3, 0,
                                new StringBuffer().append(formatText(1, 13, 2)).append(" ").append(match.minute).toString(),
                                columnWidth + 2, rowY);
                    } else if (match.minute == 45) {
                        drawColoredText(graphics, -3, 0, formatText(1, 12, 12), columnWidth + 2, rowY);
                    } else if (match.minute < 130 && !match.extraTime) {
                        drawColoredText(graphics, -3, 0,
                                new StringBuffer().append(formatText(1, 12, 9)).append(" ").append(match.minute).toString(),
                                columnWidth + 2, rowY);
                    } else {
                        drawColoredText(graphics, -3, 0, formatText(0, 21, 15), columnWidth + 2, rowY);
                    }
                } else if (row == 2) {
                    drawColoredText(graphics, -3, 0,
                            new StringBuffer().append(formatText(1, 13, 3)).append(" ").append(match.spectators).toString(),
                            columnWidth + 2, rowY);
                } else if (row == 3) {
                    drawColoredText(graphics, -4, 0, formatText(1, 13, 0), columnWidth + 2, rowY);
                }
                int side;
                // Screen 50 shows the side in teamSide. Otherwise match.side 0 shows side 0, and
                // any other value shows side 1.
                if (keyCode == 50) {
                    side = this.teamSide;
                } else if (match.side == 0) {
                    side = 0;
                } else {
                    side = 1;
                }
                if (row != -1) {
                    text = "";
                    // The left column holds line-up slots 0–10 numbered 1–11. The right column,
                    // from row 4, holds slot row + 7 numbered row + 8, so row 4 shows slot 11 as
                    // "12.".
                    if (row < 11) {
                        if (columnMode != 1) {
                            text = new StringBuffer().append("").append(row + 1).append(". ").toString();
                            // In match mode 1 on tab 3, the own player is wrapped in '*' and drawn
                            // with font 1. Its width budget is the column minus two width / 13
                            // cells, the marked prefix and 5 more pixels.
                            if (match.mode == 1 && tab == 3 && match.lineups[side][row] == match.ownPlayer) {
                                text = new StringBuffer().append(text).append("*")
                                        .append(readValueLabel(1, match.teams[side], match.lineups[side][row],
                                        columnWidth - this.width / 13 - this.width / 13 - font.measure(new StringBuffer()
                                        .append("*").append(text).append("*").toString(), graphics, -1, -1) - 5, false))
                                        .append("*").toString();
                            } else if (match.captains[side] != row) {
                                text = new StringBuffer().append(text)
                                        .append(readValueLabel(0, match.teams[side], match.lineups[side][row],
                                        columnWidth - this.width / 13 - this.width / 13 - plFont.measure(text, graphics, -1,
                                        -1), false)).toString();
                            } else {
                                // The captain's name gets "(c)". The suffix is measured before the
                                // name is cut, so it always fits.
                                text = new StringBuffer().append(text)
                                        .append(readValueLabel(0, match.teams[side], match.lineups[side][row],
                                        columnWidth - this.width / 13 - this.width / 13 - plFont.measure(new StringBuffer()
                                        .append(text).append("(c)").toString(), graphics, -1, -1), false)).append("(c)")
                                        .toString();
                            }
                        } else {
                            text = readValueLabel(0, match.teams[side], match.lineups[side][row],
                                    columnWidth - this.width / 11 * 3, false);
                        }
                        // column is reused here as the font argument: 1 for the own player, 0
                        // otherwise.
                        column = 0;
                        if (match.mode == 1 && tab == 3 && match.lineups[side][row] == match.ownPlayer) {
                            column = 1;
                        }
                        // The player at activeIndex is drawn in -7 only while match.highlighted is
                        // set and state is 66. Players with column 1 above 0 are drawn in -5.
                        if (match.lineups[side][row] == match.lineups[side][match.activeIndex] && match.highlighted
                                && match.state == 66) {
                            drawColoredText(graphics, -7, column, text, 1, rowY);
                        } else if (match.playerStats[side][row][1] > 0) {
                            drawColoredText(graphics, -5, column, text, 1, rowY);
                        } else {
                            drawColoredText(graphics, -3, column, text, 1, rowY);
                        }
                        if (columnMode == 0) {
                            // Column 4 set to 3 fills the box red. Values 1 and 2 fill it with
                            // -16384, and 2 also paints the right half red.
                            if (match.playerStats[side][row][4] == 3) {
                                graphics.setColor(255, 0, 0);
                                graphics.fillRect(columnWidth - this.width / 13 + 1, rowY, this.width / 13 - 1, height / 16);
                                graphics.setColor(0, 0, 0);
                                graphics.drawRect(columnWidth - this.width / 13, rowY, this.width / 13, height / 16 - 1);
                            } else if (match.playerStats[side][row][4] > 0) {
                                graphics.setColor(-16384);
                                graphics.fillRect(columnWidth - this.width / 13 + 1, rowY, this.width / 13 - 1, height / 16);
                                graphics.setColor(0, 0, 0);
                                graphics.drawRect(columnWidth - this.width / 13, rowY, this.width / 13, height / 16 - 1);
                                if (match.playerStats[side][row][4] == 2) {
                                    graphics.setColor(255, 0, 0);
                                    graphics.fillRect(columnWidth - this.width / 13 / 2 + 1, rowY + 1,
                                            this.width / 13 / 2 - 1, height / 16 - 2);
                                }
                            }
                            if (match.playerStats[side][row][2] > 0) {
                                drawColoredText(graphics, -3, 0,
                                        new StringBuffer().append("").append(match.playerStats[side][row][2]).toString(),
                                        columnWidth - this.width / 7 + 2, rowY);
                            }
                            // The rating is stored at ten times its shown value, so 67 shows as 6.
                            drawColoredText(graphics, -3, 0,
                                    new StringBuffer().append("").append(match.playerStats[side][row][0] / 10).toString(),
                                    columnWidth - this.width / 13 + 2, rowY);
                        } else if (columnMode == 1) {
                            text = describeEntry(match.teams[side], match.lineups[side][row], false);
                            if (match.playerStats[side][row][1] > 0) {
                                drawColoredText(graphics, -5, 0, text, columnWidth - this.width / 11 * 3 + 2, rowY);
                            } else {
                                drawColoredText(graphics, -3, 0, text, columnWidth - this.width / 11 * 3 + 2, rowY);
                            }
                        } else {
                            // Percentages above 99 are shown as 99%.
                            if (match.playerStats[side][row][9] > 99) {
                                text = "99%";
                            } else {
                                text = new StringBuffer().append(match.playerStats[side][row][9]).append("%").toString();
                            }
                            if (match.playerStats[side][row][1] > 0) {
                                drawColoredText(graphics, -5, 0, text, columnWidth - this.width / 7 + 2, rowY);
                            } else {
                                drawColoredText(graphics, -3, 0, text, columnWidth - this.width / 7 + 2, rowY);
                            }
                        }
                    }
                    if (row > 3) {
                        if (columnMode != 1) {
                            text = new StringBuffer().append("").append(row + 8).append(". ").toString();
                            if (match.mode == 1 && tab == 3 && match.lineups[side][row + 7] == match.ownPlayer) {
                                text = new StringBuffer().append(text).append("*")
                                        .append(readValueLabel(1, match.teams[side], match.lineups[side][row + 7],
                                        columnWidth - this.width / 13 - this.width / 13 - font.measure(new StringBuffer()
                                        .append("*").append(text).append("*").toString(), graphics, -1, -1), false))
                                        .append("*").toString();
                            } else if (match.captains[side] != row + 7) {
                                text = new StringBuffer().append(text)
                                        .append(readValueLabel(0, match.teams[side], match.lineups[side][row + 7],
                                        columnWidth - this.width / 13 - this.width / 13 - plFont.measure(text, graphics, -1,
                                        -1), false)).toString();
                            } else {
                                text = new StringBuffer().append(text)
                                        .append(readValueLabel(0, match.teams[side], match.lineups[side][row + 7],
                                        columnWidth - this.width / 13 - this.width / 13 - plFont.measure(new StringBuffer()
                                        .append(text).append("(c)").toString(), graphics, -1, -1), false)).append("(c)")
                                        .toString();
                            }
                        } else {
                            text = readValueLabel(0, match.teams[side], match.lineups[side][row + 7],
                                    columnWidth - this.width / 11 * 3, false);
                        }
                        column = 0;
                        if (match.mode == 1 && tab == 3 && match.lineups[side][row + 7] == match.ownPlayer) {
                            column = 1;
                        }
                        if (match.lineups[side][row + 7] == match.lineups[side][match.activeIndex] && match.highlighted
                                && match.state == 66) {
                            drawColoredText(graphics, -7, column, text, columnWidth + 2, rowY);
                        } else if (match.playerStats[side][row + 7][1] == 0) {
                            drawColoredText(graphics, -3, column, text, columnWidth + 2, rowY);
                        } else {
                            drawColoredText(graphics, -5, column, text, columnWidth + 2, rowY);
                        }
                        if (columnMode == 0) {
                            if (match.playerStats[side][row + 7][4] == 3) {
                                graphics.setColor(255, 0, 0);
                                graphics.fillRect(this.width - this.width / 13 + 1, rowY, this.width / 13 - 1, height / 16);
                                graphics.setColor(0, 0, 0);
                                graphics.drawRect(this.width - this.width / 13, rowY, this.width / 13, height / 16 - 1);
                            } else if (match.playerStats[side][row + 7][4] > 0) {
                                graphics.setColor(-16384);
                                graphics.fillRect(this.width - this.width / 13 + 1, rowY, this.width / 13 - 1, height / 16);
                                graphics.setColor(0, 0, 0);
                                graphics.drawRect(this.width - this.width / 13, rowY, this.width / 13, height / 16 - 1);
                                if (match.playerStats[side][row + 7][4] == 2) {
                                    graphics.setColor(255, 0, 0);
                                    graphics.fillRect(this.width - this.width / 13 / 2 + 1, rowY + 1,
                                            this.width / 13 / 2 - 1, height / 16 - 2);
                                }
                            }
                            if (match.playerStats[side][row + 7][2] > 0) {
                                drawColoredText(graphics, -3, 0,
                                        new StringBuffer().append("").append(match.playerStats[side][row + 7][2]).toString(),
                                        this.width - this.width / 7 + 2, rowY);
                            }
                            // A column 1 value of -1 or below shows " -" instead of a rating.
                            if (match.playerStats[side][row + 7][1] > -1) {
                                drawColoredText(graphics, -3, 0,
                                        new StringBuffer().append("").append(match.playerStats[side][row + 7][0] / 10)
                                        .toString(), this.width - this.width / 13 + 2, rowY);
                            } else {
                                drawColoredText(graphics, -5, 0, " -", this.width - this.width / 13 + 2, rowY);
                            }
                        } else if (columnMode == 1) {
                            text = describeEntry(match.teams[side], match.lineups[side][row + 7], false);
                            if (match.playerStats[side][row + 7][1] == 0) {
                                drawColoredText(graphics, -3, 0, text, this.width - this.width / 11 * 3 + 2, rowY);
                            } else {
                                drawColoredText(graphics, -5, 0, text, this.width - this.width / 11 * 3 + 2, rowY);
                            }
                        } else {
                            if (match.playerStats[side][row + 7][9] > 99) {
                                text = "99%";
                            } else {
                                text = new StringBuffer().append(match.playerStats[side][row + 7][9]).append("%").toString();
                            }
                            if (match.playerStats[side][row + 7][1] == 0) {
                                drawColoredText(graphics, -3, 0, text, this.width - this.width / 7 + 2, rowY);
                            } else {
                                drawColoredText(graphics, -5, 0, text, this.width - this.width / 7 + 2, rowY);
                            }
                        }
                    }
                }
                rowY += height / 16;
            }
        }
        // Screen 46 with no rows shows a dashed "none" line.
        if (keyCode == 46 && this.rowCount == 0) {
            drawColoredText(graphics, -3, 0, new StringBuffer().append("--").append(formatText(1, 4, 2)).append("--")
                    .toString(), -10, rowY);
        }
        // The soft key bar is drawn only when no row is selected, and not on the screens listed
        // here.
        if (cardYen == -1 && keyCode != 72 && keyCode != 73 && keyCode != 45 && keyCode != 92 && keyCode != 27
                && keyCode != 29 && keyCode != 30 && keyCode != 31 && keyCode != 32 && keyCode != 90) {
            drawSoftKeyBar(graphics);
        }
        graphics.setColor(8619396);
        // Screen 45 resets team to ownTeam, since drawing its rows moved team from one listing to
        // the next.
        if (keyCode == 45) {
            team = ownTeam;
        }
    }
}

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main game canvas: message panel, lineup slots, rating bars and the formation heat map.
final class GameCanvas extends FullCanvas {
    int selectedIndex = -1;
    Image backBuffer = null;
    int cellSizeY = 24;
    int cellSize = 32;
    /**
     * The grid is sized from the initial cellSizeY and cellSize, 24 rows by 32 columns. Changing
     * those fields later without reallocating would index past it.
     */
    int[][] tempArray = new int[cellSizeY][cellSize];
    int[] hmSlot = new int[11];
    int[] hmRadius = new int[11];
    int[] hmx = new int[11];
    int[] hmy = new int[11];
    int[] xCoords = new int[11];
    int[] yCoords = new int[11];
    int count = 0;
    boolean active = false;
    int tempValue;
    int currentScreen = -1;
    int menuMode = -1;
    int menuScreen = -1;
    int highlightSlot;
    int markedSlot;
    int cursor = -1;
    int cardIndex = 0;
    short temp = 0;
    int selectedTeam = -1;
    short[][] pairTable = new short[3][2];
    int messageIndex = 0;
    int teamIndex = -1;
    int bidOffset = 0;
    Thread thread;
    final int screenWidth;
    final int screenHeight;
    String text = "";
    int color = 14804714;
    int color2 = 4483723;
    int cWindow = 4483723;
    int color3 = 4483723;
    int colorLines = 4483723;
    int textX;
    int offsetY = 0;
    private Font plainFont = new Font(this, "/fontpl.bin");
    private Font font = new Font(this, "/font.bin");
    private Font faketype = new Font(this, "/fontplsm.bin");
    int playerTeam = 0;
    int itemState = 0;
    int itemPos = 0;
    boolean highlite;
    Company company;
    ExecCompany[] companies;
    Match match;

    private String formatRating2(int comp, int player) {
        int sum = 0;
        int k = 0;
        while (k < 3) {
            sum += company.getPlayerStat(companies[comp].playerAt(player), 23 + k);
            k++;
        }
        int div;
        // Stat 16 is used as the divisor, capped at 3. A value of 0 leaves the sum undivided.
        if ((div = company.getPlayerStat(companies[comp].playerAt(player), 16)) > 3) {
            div = 3;
        }
        if (div != 0) {
            sum /= div;
        }
        // A two-digit average is shown as a tenths rating. For example, stats 80, 70 and 90 with a
        // divisor of 3 give 80, shown as "8.0". 5 gives "0.5" and 100 gives "10.0".
        String s;
        if (sum == 100) {
            s = "10.0";
        } else if (sum == 0) {
            s = "0.0";
        } else if (sum < 10) {
            s = "0." + sum;
        } else {
            final String tempPrice = "" + sum;
            s = tempPrice.charAt(0) + "." + tempPrice.charAt(1);
        }
        return s;
    }

    private String describeEntry(int param1, int param2, boolean param3) {
        String string = null;
        String string2 = null;
        // When param3 is true, param2 is an index within team param1. Otherwise param2 is a player
        // id, mapped to that index with indexInTeam.
        if (param3) {
            string2 = company.getText(2, 1, companies[param1].positionAt(param2));
        } else {
            string2 = company.getText(2, 1, companies[param1].positionAt(company.indexInTeam(param1, param2)));
        }
        int i;
        if (param3) {
            i = Integer.parseInt(company.getPlayerField(companies[param1].playerAt(param2), 4));
        } else {
            i = Integer.parseInt(company.getPlayerField(param2, 4));
        }
        // Field 4 must parse as an int, or parseInt throws NumberFormatException. -1 means no
        // second entry is appended.
        if (i != -1) {
            string2 = string2 + "," + company.getText(2, 1, i);
        }
        string = string2;
        return string;
    }

    private String clipText(int param1, int param2) {
        String string = null;
        String string2 = "";
        int i = 0;
        String tempPrice = company.getLabel(param1, 0);
        i = tempPrice.length();
        // Returns the longest prefix of the label narrower than param2 in font 0, or "" if not
        // even one character fits.
        if (measureText(0, tempPrice) < param2) {
            string2 = tempPrice;
        } else {
            for (; i > 0; i--) {
                if (measureText(0, tempPrice.substring(0, i)) < param2) {
                    string2 = tempPrice.substring(0, i);
                    i = 0;
                }
            }
        }
        string = string2;
        return string;
    }

    final String buildLabel(int param1, int param2, int param3, int param4, boolean param5) {
        String string = null;
        String string3 = null;
        String string4 = null;
        if (param5) {
            string3 = company.getPlayerField(companies[param2].playerAt(param3), 0);
            string4 = company.getPlayerField(companies[param2].playerAt(param3), 1);
        } else {
            string3 = company.getPlayerField(param3, 0);
            string4 = company.getPlayerField(param3, 1);
        }
        String text = "";
        String tempPrice = string3 + " " + string4;
        // A first name of "*" or "" means only the surname is shown.
        if ((string3.equals("*")) || (string3.length() == 0)) {
            text = truncateToWidth(param4, string4);
        } else {
            if (measureText(param1, tempPrice) < param4) {
                text = tempPrice;
            } else {
                // fall back to the initial of the first name
                tempPrice = string3.substring(0, 1) + ". " + string4;
                if (measureText(param1, tempPrice) < param4) {
                    text = tempPrice;
                } else {
                    // As a last resort the surname is cut to the longest prefix that fits. If none
                    // fits, the label is "".
                    for (int i = string4.length(); i > 0; i--) {
                        if (measureText(param1, string4.substring(0, i)) < param4) {
                            text = string4.substring(0, i);
                            i = 0;
                        }
                    }
                }
            }
        }
        string = text;
        return string;
    }

    private String trimToWidth(String param1, int param2) {
        String string = null;
        int k = 0;
        String rez = param1;
        boolean m = false;
        if (measureText(0, param1) >= param2) {
            // The text must be at least 10 characters long here, or substring throws. The result
            // is the shortest prefix that reaches the width, so it is not narrower than param2. It
            // stops at the full string at the latest, since that already measures at least param2.
            k = 10;
            rez = param1.substring(0, k);
            m = true;
            // grow the prefix until it reaches the given width
            do {
                if (measureText(0, rez) >= param2) {
                    param1 = rez;
                    m = false;
                } else {
                    k++;
                    rez = param1.substring(0, k);
                }
            } while (m);
        }
        string = rez;
        return string;
    }

    public final void keyRepeated(int key) {
        // Only the four direction keys auto-repeat, replayed as presses. A held fire or soft key
        // still acts once.
        if ((this.hasRepeatEvents()) && ((this.getGameAction(key) == Canvas.UP) || (this.getGameAction(key) == Canvas.DOWN) || (this.getGameAction(key) == Canvas.LEFT) || (this.getGameAction(key) == Canvas.RIGHT))) {
            this.keyPressed(key);
        }
    }

    private void drawPanel(Graphics g) {
        // Mutates offsetY, textX, text, tempValue, itemPos, itemState, bidOffset, selectedTeam and
        // cardIndex while painting, so callers see these changed after each repaint.
        this.offsetY -= 1;
        g.setColor(14804714);
        g.fillRect(screenWidth / 24, this.offsetY, screenWidth - screenWidth / 12, screenHeight - (this.offsetY + this.font.height + 2));
        g.setColor(0);
        g.drawRect(screenWidth / 24, this.offsetY, screenWidth - screenWidth / 12, screenHeight - (this.offsetY + this.font.height + 2));

        g.drawRect(screenWidth / 24, screenHeight - 3 * (this.font.height + 2) - 2, screenWidth - screenWidth / 12, 2 * (this.font.height + 2) + 2);
        this.textX = screenWidth / 17;
        drawStats(g, screenHeight - 3 * (this.font.height + 2));
        this.offsetY += Font.lineHeight(this.font);
        this.textX = screenWidth / 19;
        this.text = company.getText(0, 2, companies[this.teamIndex].messages[this.messageIndex][0]);
        // The counter is 1-based, for example "(1/3)" for messageIndex 0.
        drawText(g, -1154718, 1, this.text + " (" + (this.messageIndex + 1) + "/" + companies[this.teamIndex].messageCount() + ")", this.textX, this.offsetY);
        this.offsetY += screenHeight / 14;
        this.text = company.getMessageText(this.teamIndex, this.messageIndex) + "~";
        if (company.isQuestion(this.teamIndex, this.messageIndex)) {
            this.textX = screenWidth / 11;
            // The question is drawn at once with the footer when it is the last message and
            // highlite is set, or when later non-pending messages follow. Otherwise its four
            // answers are appended as "->" items for the draw below.
            if (((companies[this.teamIndex].messageCount() <= this.messageIndex + 1) && this.highlite) || ((companies[this.teamIndex].messageCount() > 1) && (companies[this.teamIndex].messageCount() - companies[this.teamIndex].pendingCount() > this.messageIndex + 1))) {
                this.offsetY = drawWrappedText(g, -4, this.text, screenWidth - 2 * this.textX, this.textX, this.offsetY, screenHeight / 14, 0, 0, true, this.itemState, 8);
                drawWrappedText(g, -3, "(" + company.getTeamField(companies[this.teamIndex].detailId, 0, this.teamIndex) + formatText(0, 15, 0) + ")", screenWidth - 2 * this.textX, this.textX, this.offsetY, screenHeight / 14, 0, 0, false, 0, 0);
            } else {
                short answers = companies[this.teamIndex].messages[this.messageIndex][8];
                this.tempValue = 0;
                while (this.tempValue < 4) {
                    this.text = this.text + "->" + company.getAnswerText(this.teamIndex, this.messageIndex, Integer.parseInt(company.getText(6, answers + 5, this.tempValue))) + "~";
                    this.tempValue++;
                }
            }
        }
        this.itemPos = companies[this.teamIndex].messages[this.messageIndex][6];
        // itemPos comes from field 6 of the message. A negative value is reset to 1, with
        // itemState 0, only when no later non-pending message follows.
        if (((companies[this.teamIndex].messageCount() <= 1) || (companies[this.teamIndex].messageCount() - companies[this.teamIndex].pendingCount() <= this.messageIndex + 1)) && (this.itemPos < 0)) {
            this.itemPos = 1;
            this.itemState = 0;
        }
        // This condition is false whenever the question branch above already drew the message, so
        // the text is never drawn twice. Otherwise the message, with any "->" answers appended, is
        // drawn here.
        if (((companies[this.teamIndex].messageCount() > this.messageIndex + 1) || !this.highlite) && (!company.isQuestion(this.teamIndex, this.messageIndex) || (companies[this.teamIndex].messageCount() <= 1) || (companies[this.teamIndex].messageCount() - companies[this.teamIndex].pendingCount() <= this.messageIndex + 1))) {
            this.offsetY = drawWrappedText(g, -4, this.text, screenWidth - 2 * this.textX, this.textX, this.offsetY, screenHeight / 14, 0, 0, true, this.itemState, 8);
        }
        this.textX = (screenWidth / 7);
        if ((companies[this.teamIndex].messages[this.messageIndex][0] == 0) && (
                (companies[this.teamIndex].messages[this.messageIndex][1] == 13) || (companies[this.teamIndex].messages[this.messageIndex][1] == 14)) && (companies[this.teamIndex].messages[this.messageIndex][2] == 99)) {
            this.textX = (screenWidth / 11);
            drawWrappedText(g, -3, "(" + company.getTeamField(companies[this.teamIndex].detailId, 0, this.teamIndex) + formatText(0, 15, 0) + ")", screenWidth - 2 * this.textX, this.textX, this.offsetY, screenHeight / 14, 0, 0, false, 0, 0);
            return;
        }
        if ((companies[this.teamIndex].messages[this.messageIndex][0] == 7) && ((companies[this.teamIndex].messages[this.messageIndex][1] == 0) || (companies[this.teamIndex].messages[this.messageIndex][1] == 1) || (companies[this.teamIndex].messages[this.messageIndex][1] == 8))) {
            if (this.cursor == -1) {
                g.setColor(-2889477);
                g.fillRoundRect(this.textX, this.offsetY, screenWidth - 2 * this.textX, this.font.height + 4, screenWidth / 20, screenWidth / 20);
                g.setColor(-1154718);
                g.drawRoundRect(this.textX, this.offsetY, screenWidth - 2 * this.textX, this.font.height + 4, screenWidth / 20, screenWidth / 20);
            }
            if ((companies[this.teamIndex].messages[this.messageIndex][0] == 7) && (companies[this.teamIndex].messages[this.messageIndex][1] == 1)) {
                drawText(g, -4, 1, buildLabel(1, companies[this.teamIndex].messages[this.messageIndex][2], companies[this.teamIndex].messages[this.messageIndex][3], screenWidth - 2 * this.textX, false), this.textX + 4, this.offsetY + 2);
            } else {
                drawText(g, -4, 1, buildLabel(1, companies[this.teamIndex].messages[this.messageIndex][2], companies[this.teamIndex].messages[this.messageIndex][4], screenWidth - 2 * this.textX, false), this.textX + 4, this.offsetY + 2);
            }
            this.offsetY += screenHeight / 12;
            // Field 7 equal to 99, or later non-pending messages, means only the team footer is
            // shown and no offer rows.
            if ((companies[this.teamIndex].messages[this.messageIndex][7] == 99) || ((companies[this.teamIndex].messageCount() > 1) && (companies[this.teamIndex].messageCount() - companies[this.teamIndex].pendingCount() > this.messageIndex + 1))) {
                this.textX = (screenWidth / 11);
                drawWrappedText(g, -3, "(" + company.getTeamField(companies[this.teamIndex].detailId, 0, this.teamIndex) + formatText(0, 15, 0) + ")", screenWidth - 2 * this.textX, this.textX, this.offsetY, screenHeight / 14, 0, 0, false, 0, 0);
                return;
            }
            if ((companies[this.teamIndex].messages[this.messageIndex][1] != 8) && (companies[this.teamIndex].messages[this.messageIndex][1] != 1)) {
                if ((companies[this.teamIndex].messages[this.messageIndex][0] == 7) && (companies[this.teamIndex].messages[this.messageIndex][1] == 1)) {
                    this.selectedTeam = company.teamOf(companies[this.teamIndex].messages[this.messageIndex][3]);
                    this.cardIndex = company.indexInTeam(this.selectedTeam, companies[this.teamIndex].messages[this.messageIndex][3]);
                } else {
                    this.selectedTeam = company.teamOf(companies[this.teamIndex].messages[this.messageIndex][4]);
                    this.cardIndex = company.indexInTeam(this.selectedTeam, companies[this.teamIndex].messages[this.messageIndex][4]);
                }
                this.tempValue = 0;
                while (this.tempValue < 3) {
                    if (this.cursor == this.tempValue) {
                        g.setColor(-2889477);
                        g.fillRoundRect(this.textX, this.offsetY, screenWidth - 2 * this.textX, this.font.height + 4, screenWidth / 20, screenWidth / 20);
                        g.setColor(-1154718);
                        g.drawRoundRect(this.textX, this.offsetY, screenWidth - 2 * this.textX, this.font.height + 4, screenWidth / 20, screenWidth / 20);
                    }
                    drawText(g, -4, 0, "-> " + formatText(1, 6, this.tempValue), this.textX + 4, this.offsetY + 2);
                    this.offsetY += screenHeight / 13;
                    this.tempValue++;
                }
                if (this.cursor == 2) {
                    g.setColor(-2889477);
                    g.fillRoundRect(this.textX, this.offsetY, screenWidth - 2 * this.textX, this.font.height + 4, screenWidth / 20, screenWidth / 20);
                    g.setColor(-1154718);
                    g.drawRoundRect(this.textX, this.offsetY, screenWidth - 2 * this.textX, this.font.height + 4, screenWidth / 20, screenWidth / 20);
                    if (companies[this.teamIndex].messages[this.messageIndex][1] == 0) {
                        drawText(g, -4, 0, "- < \u00a3" + company.formatMoney(companies[this.teamIndex].messages[this.messageIndex][3] + this.bidOffset, 0) + " > +", -10, this.offsetY + 2);
                        return;
                    }
                    drawText(g, -4, 0, "- < \u00a3" + company.formatMoney(companies[this.teamIndex].messages[this.messageIndex][5] + this.bidOffset, 0) + " > +", -10, this.offsetY + 2);
                }
            } else {
                if (this.cursor == 0) {
                    g.setColor(-2889477);
                    g.fillRoundRect(this.textX, this.offsetY, screenWidth - 2 * this.textX, this.font.height + 4, screenWidth / 20, screenWidth / 20);
                    g.setColor(-1154718);
                    g.drawRoundRect(this.textX, this.offsetY, screenWidth - 2 * this.textX, this.font.height + 4, screenWidth / 20, screenWidth / 20);
                }
                short dd;
                if (companies[this.teamIndex].messages[this.messageIndex][1] == 1) {
                    // Subtype 1 takes the base amount from field 4 and subtype 8 from field 5.
                    dd = companies[this.teamIndex].messages[this.messageIndex][4];
                } else {
                    dd = companies[this.teamIndex].messages[this.messageIndex][5];
                }
                // the offer is capped by the player's team budget
                if (dd + this.bidOffset >= companies[this.playerTeam].finances[0] / 10000) {
                    this.tempValue = companies[this.playerTeam].finances[0] / 10000;
                    // Painting writes back into bidOffset, so an offer pushed past the budget is
                    // clamped for good rather than only shown clamped. For example, finances[0] =
                    // 2,500,000 gives a cap of 250; with dd = 240 and bidOffset = 20, bidOffset
                    // becomes 10 and 250 is shown without the "+" marker.
                    this.bidOffset = (this.tempValue - dd);
                    drawText(g, -4, 0, "- < \u00a3" + company.formatMoney(this.tempValue, 0), -10, this.offsetY + 2);
                    return;
                }
                this.tempValue = dd + this.bidOffset;
                drawText(g, -4, 0, "- < \u00a3" + company.formatMoney(this.tempValue, 0) + " > +", -10, this.offsetY + 2);
            }
        }
    }

    final void resetColors() {
        this.color = 14804714;
        this.cWindow = 4483723;
        this.color2 = 4483723;
        this.color3 = 4483723;
        this.colorLines = 4483723;
    }

    private int findColorSlot() {
        int i = 0;
        // Returns the index of the first field holding 14804714, checked in the order color,
        // color2, cWindow, color3, or 4 if none does. After resetColors this is 0.
        if (this.color == 14804714) {
            i = 0;
        } else if (this.color2 == 14804714) {
            i = 1;
        } else if (this.cWindow == 14804714) {
            i = 2;
        } else if (this.color3 == 14804714) {
            i = 3;
        } else {
            i = 4;
        }
        return i;
    }

    private int indexOfValue(int param1, int param2) {
        int m = -1;
        // The lineup has 18 slots. Setting i past 17 stops at the first match, and -1 means the
        // value is absent.
        for (int i = 0; i < 18; i++) {
            if (companies[param1].lineup[i] == param2) {
                m = i;
                i = 20;
            }
        }
        return m;
    }

    private int findEmptySlotFrom(int param1, int param2) {
        int m = -1;
        // -1 marks an empty slot. The search includes param2 itself, so starting from an occupied
        // slot finds the first empty slot after it.
        for (int i = param2; i < 18; i++) {
            if (companies[param1].lineup[i] == -1) {
                m = i;
                i = 20;
            }
        }
        return m;
    }

    private int findEmptySlotBefore(int param1, int param2) {
        int m = -1;
        // Searches downwards from param2 inclusive and returns the nearest empty slot at or before
        // it.
        for (int i = param2; i >= 0; i--) {
            if (companies[param1].lineup[i] == -1) {
                m = i;
                i = -1;
            }
        }
        return m;
    }

    private void shiftItem(boolean param1) {
        short value = companies[this.teamIndex].playerAt(this.cardIndex);
        int slot;
        if ((slot = indexOfValue(this.teamIndex, value)) != -1) {
            if (param1) {
                if ((slot != 17) && (findEmptySlotFrom(this.teamIndex, slot) != -1)) {
                    // The new slot is written before the old one is cleared. If the order were
                    // reversed, findEmptySlotFrom(slot) would find the just-freed slot itself and
                    // the player would never move.
                    companies[this.teamIndex].lineup[findEmptySlotFrom(this.teamIndex, slot)] = ((short) value);
                }
            } else {
                if ((slot != 0) && (findEmptySlotBefore(this.teamIndex, slot) != -1)) {
                    companies[this.teamIndex].lineup[findEmptySlotBefore(this.teamIndex, slot)] = ((short) value);
                }
            }
            // The old slot is cleared even when no empty slot exists in the chosen direction or
            // the player sits at the end slot, so in that case the player leaves the lineup.
            companies[this.teamIndex].lineup[slot] = -1;
        } else {
            // A player not yet in the lineup goes to the first empty slot, or to the last one when
            // moving backwards. A full lineup leaves everything unchanged.
            if (param1) {
                if (findEmptySlotFrom(this.teamIndex, 0) != -1) {
                    companies[this.teamIndex].lineup[findEmptySlotFrom(this.teamIndex, 0)] = ((short) value);
                }
            } else {
                if (findEmptySlotBefore(this.teamIndex, 17) != -1) {
                    companies[this.teamIndex].lineup[findEmptySlotBefore(this.teamIndex, 17)] = ((short) value);
                }
            }
        }
    }

    private void drawRatingBars(Graphics g, int x, int y) {
        int h = screenHeight / 8;
        g.setStrokeStyle(Graphics.DOTTED);
        g.drawLine(x, y, x + screenWidth / 5, y);
        g.setStrokeStyle(Graphics.SOLID);
        g.drawLine(x, y + screenHeight / 8, x + screenWidth / 5, y + screenHeight / 8);
        g.drawLine(x, y, x, y + screenHeight / 8);
        drawText(g, -3, 2, "10", x - 1 - measureText(2, "10"), y - this.faketype.height / 3);
        drawText(g, -3, 2, "5", x - 1 - measureText(2, "5"), y + (h / 2 - this.faketype.height / 2));
        drawText(g, -3, 2, "0", x - 1 - measureText(2, "0"), y + h - this.faketype.height / 2);
        for (int tk5 = 0; tk5 < 3; tk5++) {
            // Bars use the playerTeam squad and cardIndex, not teamIndex.
            this.tempValue = company.getPlayerStat(companies[this.playerTeam].playerAt(this.cardIndex), 23 + tk5);
            // Stats run 0..100, and t = 10 - stat/10 is the bar's gap from the top in steps of
            // screenHeight/80. For example, screenHeight 208 gives steps of 2: stat 73 gives t =
            // 3, so the bar starts 6 px down and is 20 px tall. A stat below 10 gives t = 10 and
            // no bar.
            this.tempValue = (10 - this.tempValue / 10);
            if (this.tempValue < 1) {
                g.setColor(-16711936);
            } else if (this.tempValue < 2) {
                g.setColor(-8978688);
            } else if (this.tempValue < 3) {
                g.setColor(-6816000);
            } else if (this.tempValue < 4) {
                g.setColor(-3932416);
            } else if (this.tempValue < 5) {
                g.setColor(-2556160);
            } else if (this.tempValue < 6) {
                g.setColor(-2031872);
            } else if (this.tempValue < 8) {
                g.setColor(-5120);
            } else {
                g.setColor(-12032);
            }
            if (this.tempValue != 10) {
                g.fillRect(x + tk5 * (screenWidth / 16), y + this.tempValue * (screenHeight / 80), screenWidth / 16, screenHeight / 8 - this.tempValue * (screenHeight / 80));
                g.setColor(0, 0, 0);
                g.drawRect(x + tk5 * (screenWidth / 16), y + this.tempValue * (screenHeight / 80), screenWidth / 16, screenHeight / 8 - this.tempValue * (screenHeight / 80));
            }
        }
        int labelY = y + h;
        drawText(g, -3, 2, "1", screenWidth - screenWidth / 6, labelY);
        drawText(g, -3, 2, "2", screenWidth - screenWidth / 9, labelY);
        drawText(g, -3, 2, "3", screenWidth - screenWidth / 22, labelY);
    }

    private void drawButton(Graphics g, int x, int y, int param4, int param5, int param6, int param7, int param8) {
        int d = -12;
        // d is the name colour code: -12 by default, -6 under the cursor and -3 for the selected
        // card. A cursor of -1 or -2 means no card is selected.
        if (this.cursor == param6) {
            d = -6;
        }
        g.setColor(param5);
        if (this.cursor == param6) {
            g.setColor(-16384);
            // In menuMode 50, painting records the highlighted slot as a side effect, so
            // highlightSlot and markedSlot depend on the last repaint.
            if (this.menuMode == 50) {
                if (param8 < 0) {
                    this.highlightSlot = param6;
                } else {
                    this.highlightSlot = company.slots.slotFor(match.teamId, param8);
                }
            }
        } else if ((param6 == this.cardIndex) && (this.cursor != -1) && (this.cursor != -2)) {
            g.setColor(0);
            d = -3;
        }
        g.drawRect(x - screenWidth / 22 - 1, y, screenWidth / 11 + 1, screenHeight / 14);
        if ((param6 == this.cardIndex) && (this.cursor != -1) && (this.cursor != -2)) {
            g.setColor(-3750202);
            if (this.menuMode == 50) {
                if (param8 < 0) {
                    this.highlightSlot = param6;
                } else {
                    this.markedSlot = company.slots.slotFor(match.teamId, param8);
                }
            }
        } else {
            g.setColor(param5);
        }
        drawTriangle(g, x - screenWidth / 15, y + screenHeight / 24, x - screenWidth / 12, y + screenHeight / 45, x - screenWidth / 32, y);
        drawTriangle(g, x + screenWidth / 32, y, x + screenWidth / 12, y + screenHeight / 45, x + screenWidth / 15, y + screenHeight / 24);
        if ((param6 == this.cardIndex) && (this.cursor != -1) && (this.cursor != -2)) {
            g.setColor(-3750202);
        } else {
            g.setColor(param4);
        }
        g.fillRect(x - screenWidth / 22, y, screenWidth / 11, screenHeight / 14);
        // In menuMode 50 a player without a shirt number, or with a non-zero state flag, gets no
        // number or name.
        if ((this.menuMode == 50) && (match.shirtNumber(param7, param8) == -1)) {
            return;
        }
        if ((this.menuMode == 50) && (match.states[company.slots.teamSlot(param7)][company.slots.playerSlot(param7, param8)][1] != 0)) {
            return;
        }
        if (this.menuMode == 50) {
            param6 = match.shirtNumber(param7, param8);
        }
        if (param6 != -1) {
            // Numbers are shown 1-based. Indices below 9 give one digit, and two-digit numbers
            // start further left.
            if (param6 < 9) {
                drawText(g, param5, 100, param6 + 1 + "", x - screenWidth / 36, y);
            } else {
                drawText(g, param5, 100, param6 + 1 + "", x - screenWidth / 26, y);
            }
        }
        g.setColor(0);
        // The name is drawn only for a real player id and only on screen 19.
        if (param8 >= 1) {
            if (this.currentScreen != 19) {
                return;
            }
            drawText(g, d, 0, truncateToWidth(screenWidth / 6 + 2, company.getPlayerField(param8, 1)), x - screenWidth / 12, y + screenHeight / 14);
        }
    }

    private void rebuildHeatMap() {
        // Every cell restarts at the base value 127, so spots from a previous formation do not
        // accumulate.
        for (int i = 0; i < cellSizeY; i++) {
            for (int j = 0; j < cellSize; j++) {
                this.tempArray[i][j] = 127;
            }
        }
        int y = 5;
        for (int i = 0; i < 11; i++) {
            // spread the players of each line evenly across the pitch
            if ((this.hmRadius[i] == 1) && (this.hmSlot[i] == 1)) {
                // The row comes from the number of players in the line (hmRadius) and the player's
                // place in it (hmSlot). For example, 3 players and slot 2 give 24/4*2 = 12. Four
                // players skip the middle row and use rows 4, 8, 16 and 20. A combination not
                // listed keeps the previous player's row, which starts at 5.
                y = cellSizeY / 2;
            } else if ((this.hmRadius[i] == 2) && (this.hmSlot[i] == 1)) {
                y = cellSizeY / 3;
            } else if ((this.hmRadius[i] == 2) && (this.hmSlot[i] == 2)) {
                y = (cellSizeY / 3 * 2);
            } else if ((this.hmRadius[i] == 3) && (this.hmSlot[i] == 1)) {
                y = (cellSizeY / 4 * 1);
            } else if ((this.hmRadius[i] == 3) && (this.hmSlot[i] == 2)) {
                y = (cellSizeY / 4 * 2);
            } else if ((this.hmRadius[i] == 3) && (this.hmSlot[i] == 3)) {
                y = (cellSizeY / 4 * 3);
            } else if ((this.hmRadius[i] == 4) && (this.hmSlot[i] == 1)) {
                y = (cellSizeY / 6 * 1);
            } else if ((this.hmRadius[i] == 4) && (this.hmSlot[i] == 2)) {
                y = (cellSizeY / 6 * 2);
            } else if ((this.hmRadius[i] == 4) && (this.hmSlot[i] == 3)) {
                y = (cellSizeY / 6 * 4);
            } else if ((this.hmRadius[i] == 4) && (this.hmSlot[i] == 4)) {
                y = (cellSizeY / 6 * 5);
            } else if ((this.hmRadius[i] == 5) && (this.hmSlot[i] == 1)) {
                y = (cellSizeY / 6 * 1);
            } else if ((this.hmRadius[i] == 5) && (this.hmSlot[i] == 2)) {
                y = (cellSizeY / 6 * 2);
            } else if ((this.hmRadius[i] == 5) && (this.hmSlot[i] == 3)) {
                y = (cellSizeY / 6 * 3);
            } else if ((this.hmRadius[i] == 5) && (this.hmSlot[i] == 4)) {
                y = (cellSizeY / 6 * 4);
            } else if ((this.hmRadius[i] == 5) && (this.hmSlot[i] == 5)) {
                y = (cellSizeY / 6 * 5);
            }
            // Slots 0 and 6 override the line spacing and are pinned to rows 4 and 20 whatever the
            // line size.
            if (this.hmSlot[i] == 0) {
                y = (cellSizeY / 6 * 1);
            } else if (this.hmSlot[i] == 6) {
                y = (cellSizeY / 6 * 5);
            }
            // The column is cellSize/6*hmx - 4, so hmx 3 gives 5*3 - 4 = 11. hmy is the spot's
            // weight.
            addHeatSpot(y, cellSize / 6 * this.hmx[i] - 4, this.hmy[i]);
        }
    }

    private void addHeatSpot(int centerY, int centerX, int weight) {
        // xCoords receives the row and yCoords the column. Because count wraps at 11 and each
        // rebuild adds exactly 11 spots, every player's centre lands at the same index on each
        // rebuild.
        this.xCoords[this.count] = centerY;
        this.yCoords[this.count] = centerX;
        this.count += 1;
        this.count %= 11;
        int arrayWeight = weight * 2;
        for (int i = 0; i < cellSizeY; i++) {
            for (int j = 0; j < cellSize; j++) {
                int territory = arrayWeight;
                int dx = i - centerY;
                int dy = j - centerX;
                if (dx < 0) {
                    dx *= -1;
                }
                if (dy < 0) {
                    dy *= -1;
                }
                // weight falls off with the Manhattan distance
                if (dx + dy != 0 && (dx + dy) * 10 / 9 != 0) {
                    territory = arrayWeight / ((dx + dy) * 10 / 9);
                }
                this.tempArray[i][j] = this.tempArray[i][j] + territory;
            }
        }
    }
}

import com.nokia.mid.ui.FullCanvas;

final class GameCanvas extends FullCanvas {

    int cellSize = 32;
    int baseOffset = 0;
    int[] slotIds = new int[11];
    int[] slotLevels = new int[11];
    int[] slotFlags = new int[11];
    int pageIndex = 0;
    int resultCode;
    int keyCode = -1;
    int subIndex = 0;
    int currentScreen = -1;
    int lastAction = -1;
    int mode = -1;
    int stage;
    boolean busy;
    int counter = 0;
    int frameCounter = 0;
    byte markedSlot = -1;
    byte colorIndex = 1;
    byte[] firstPicks = {-1, -1, -1};
    byte[] secondPicks = {-1, -1, -1};
    byte speedLevel = 1;
    byte playerIndex;
    int action = 0;
    int focusIndex = -1;
    int settingRow = 0;
    int percentDone = 0;
    int cardIndex = 0;
    int lineOffset = 0;
    int linkIndex = -1;
    int lastCursor = 0;
    int maxCursor = 3;
    int itemIndex = 0;
    int activeBoard = -1;
    boolean finished;
    int adjustment = 0;
    CMMIDlet midlet;
    byte delayLevel = 3;
    Thread worker;
    boolean paused;
    int columnSetting = 3;
    int[] fieldValues = new int[15];
    int gravity = 1;
    boolean editing;
    int cursorSlot = 0;
    int camY = 0;
    int rowOffset = 0;
    boolean flipped;
    boolean canRetreat;
    int enemyTimer = 0;
    int scrollOffset = 0;
    int letterIndex = 0;
    int unitIndex = 0;
    int[] selections = new int[3];
    int aSlot = 0;
    int bSlot = 1;
    int animFrame = 0;
    boolean scored = true;
    boolean captured;
    boolean canBuffer = true;
    int statusA = 0;
    GameState gameState;
    PlayerBoard[] boards;
    Board board;

    // A direction of 5 steps the current setting forward, any other value steps it back.
    private void handleKey(int direction) {
        // Once finished is set, keys change nothing and no repaint is requested.
        if (finished) {
            return;
        }
        if (direction == 5) {
            // keyCode decides which value the key steps. Cases that break reach the shared repaint
            // at the end; cases that return leave the screen as is.
            switch (keyCode) {

                case -12: {
                    if (statusA < 6) {
                        ++statusA;
                        break;
                    }
                    break;
                }

                case -10: {
                    // aSlot and bSlot cycle over 0..size-1 and skip each other, so they never hold
                    // the same index; canBuffer picks which one moves. The equality test runs
                    // before the wrap test, which also covers a step that lands on size. For
                    // example, with size 4, aSlot 3 and bSlot 0, aSlot goes to 4, wraps to 0,
                    // meets bSlot and ends at 1. Relies on size being at least two so a free index
                    // exists.
                    int size = boards[gameState.activePlayer].size();
                    if (canBuffer) {
                        ++aSlot;
                        if (bSlot == aSlot) {
                            ++aSlot;
                        }
                        if (aSlot == size) {
                            aSlot = 0;
                            if (bSlot == aSlot) {
                                ++aSlot;
                            }
                        }
                    } else {
                        ++bSlot;
                        if (bSlot == aSlot) {
                            ++bSlot;
                        }
                        if (bSlot == size) {
                            bSlot = 0;
                            if (bSlot == aSlot) {
                                ++bSlot;
                            }
                        }
                    }
                    break;
                }

                case -8: {
                    // The three selections stay distinct values in 0..11. The loop steps the
                    // focused one, wrapping at 12, until it differs from the other two. Since only
                    // two values are taken, it ends within three steps. For example, {3,4,7} with
                    // focusIndex 0 becomes {5,4,7}.
                    do {
                        selections[focusIndex] = selections[focusIndex] + 1;
                        if (selections[focusIndex] >= 12) {
                            selections[focusIndex] = 0;
                        }
                    } while ((selections[0] == selections[focusIndex] && focusIndex != 0)
                            || (selections[1] == selections[focusIndex] && focusIndex != 1)
                            || (selections[2] == selections[focusIndex] && focusIndex != 2));
                    break;
                }
                case -3:
                case 42: {
                    // Key -3 always steps letterIndex. Key 42 steps it only while editing with
                    // focusIndex 4.
                    if (keyCode == -3 || (keyCode == 42 && focusIndex == 4 && editing)) {
                        ++letterIndex;
                        break;
                    }
                    if (editing) {
                        if (focusIndex == 0 && cursorSlot == 1) {
                            // fieldValues[0] picks a row of table 21. The entries at type and
                            // type+1, parsed as ints, bound fieldValues[1] to
                            // start(type)..start(type+1)-1, with -1 as an extra state. For
                            // example, if the entries parse to 10 and 14, forward steps run -1,
                            // 10, 11, 12, 13, -1.
                            int type = 0;
                            if (fieldValues[0] == 0) {
                                type = 0;
                            } else if (fieldValues[0] == 1 || fieldValues[0] == 3) {
                                type = 1;
                            } else if (fieldValues[0] == 2) {
                                type = 3;
                            } else if (fieldValues[0] == 4 || fieldValues[0] == 6) {
                                type = 2;
                            } else if (fieldValues[0] == 5) {
                                type = 4;
                            } else if (fieldValues[0] == 7 || fieldValues[0] == 9) {
                                type = 8;
                            } else if (fieldValues[0] == 8) {
                                type = 5;
                            } else if (fieldValues[0] == 10 || fieldValues[0] == 12) {
                                type = 7;
                            } else if (fieldValues[0] == 11) {
                                type = 6;
                            } else {
                                type = 9;
                            }
                            if (fieldValues[1] == -1) {
                                fieldValues[1] = Integer.parseInt(formatText(5, 21, type));
                                break;
                            }
                            if (fieldValues[1] < (Integer.parseInt(formatText(5, 21, type + 1)) - 1)) {
                                ++fieldValues[1];
                                break;
                            }
                            fieldValues[1] = -1;
                            break;
                        }
                        // Changing fieldValues[0] resets fieldValues[1] to -1, so a value from the
                        // old range never stays paired with the new one.
                        if (focusIndex == 0 && cursorSlot == 0) {
                            fieldValues[1] = -1;
                        }
                        int i2;
                        int i;
                        // i2 becomes the first index in fieldValues of the group at focusIndex.
                        // Each earlier group takes its table-15 count plus one field, because
                        // cursorSlot runs from 0 to that count inclusive. For example, with counts
                        // 2 and 3 and focusIndex 2, i2 is 2+3+2 = 7, and cursorSlot 0..2 reaches
                        // fieldValues[7..9].
                        for (i = (i2 = 0); i < focusIndex; ++i) {
                            i2 += Integer.parseInt(formatText(5, 15, i));
                        }
                        i2 += focusIndex;
                        // A field steps up to its table-16 limit and then wraps to -1. Field 0 has
                        // no -1 state and wraps to 0 instead.
                        if (fieldValues[cursorSlot + i2] < Integer.parseInt(formatText(5, 16, cursorSlot + i2))) {
                            ++fieldValues[cursorSlot + i2];
                            break;
                        }
                        if (cursorSlot + i2 == 0) {
                            fieldValues[0] = 0;
                            break;
                        }
                        fieldValues[cursorSlot + i2] = -1;
                        break;
                    }
                    // When not editing, cursorSlot moves across the fields of the focused group,
                    // from 0 to the table-15 count inclusive, wrapping at both ends.
                    if (cursorSlot == Integer.parseInt(formatText(5, 15, focusIndex))) {
                        cursorSlot = 0;
                        break;
                    }
                    ++cursorSlot;
                    break;
                }
                case 5: {
                    // delayLevel stays within 0..3. Forward lowers it and backward raises it; the
                    // music and hints rows toggle the same way in both directions.
                    if (focusIndex == 0) {
                        if (delayLevel > 0) {
                            --delayLevel;
                            break;
                        }
                        delayLevel = 0;
                        break;
                    }
                    if (focusIndex == 1) {
                        if (gameState.musicOn) {
                            gameState.musicOn = false;
                            break;
                        }
                        gameState.musicOn = true;
                        break;
                    }
                    if (gameState.hintsOn) {
                        gameState.hintsOn = false;
                        break;
                    }
                    gameState.hintsOn = true;
                    break;
                }

                case 8: {
                    // While focused on a board other than unitIndex, or while busy, the key does
                    // nothing.
                    if (activeBoard != unitIndex && focusIndex != -1) {
                        return;
                    }
                    if (busy && focusIndex != -1) {
                        return;
                    }
                    // If gameState knows the card at cardIndex, its entry in marks is cleared to
                    // -1 and the method repaints itself and returns. The card is not moved.
                    if (activeBoard == unitIndex && focusIndex != -1
                            && (gameState.findIndex(boards[activeBoard].slotAt(cardIndex)) != -1 || gameState.findPair(boards[activeBoard].slotAt(cardIndex)) != -1)) {
                        int n;
                        if ((n = indexOfValue(activeBoard, boards[activeBoard].slotAt(cardIndex))) != -1) {
                            boards[activeBoard].marks[n] = -1;
                        }
                        repaint();
                        return;
                    }
                    if (focusIndex != -1) {
                        shiftItem(true);
                        break;
                    }
                    // With no focus, action moves within 0..3 without wrapping.
                    if (action != 3) {
                        ++action;
                        break;
                    }
                    return;
                }

                case 9: {
                    if (boards[activeBoard].slotData[itemIndex][0] == 0
                            && (boards[activeBoard].slotData[itemIndex][1] == 13 || boards[activeBoard].slotData[itemIndex][1] == 14)
                            && boards[activeBoard].slotData[itemIndex][2] != 99) {
                        return;
                    }
                    if ((boards[activeBoard].slotData[itemIndex][2] == 99 && boards[activeBoard].slotData[itemIndex][0] == 5 && boards[activeBoard].slotData[itemIndex][1] == 16)
                            || (boards[activeBoard].slotData[itemIndex][0] == 11 && (boards[activeBoard].slotData[itemIndex][1] == 0 || boards[activeBoard].slotData[itemIndex][1] == 28))) {
                        return;
                    }
                    // Unless captured is set, a row that isGameState locks cannot move past the
                    // last visible row.
                    if (!captured && gameState.isLocked(activeBoard, itemIndex) && boards[activeBoard].count() > 1 && boards[activeBoard].count() - boards[activeBoard].offset() <= itemIndex + 1) {
                        return;
                    }
                    if (boards[activeBoard].slotData[itemIndex][0] == 7 && boards[activeBoard].slotData[itemIndex][1] == 0 && focusIndex != 2 && boards[activeBoard].slotData[itemIndex][7] != 99) {
                        return;
                    }
                    if (((boards[activeBoard].slotData[itemIndex][0] == 7 && (boards[activeBoard].slotData[itemIndex][1] == 8 || (boards[activeBoard].slotData[itemIndex][1] == 0 && focusIndex == 2)))
                            || boards[activeBoard].slotData[itemIndex][1] == 1)
                            && boards[activeBoard].slotData[itemIndex][7] != 99) {
                        // The value in column 3, 4 or 5 plus adjustment is capped at n2, which is
                        // values[0]/10000, or 5100 when column 1 is 0. A step that would pass the
                        // cap clamps adjustment to n2 - n3 and returns, skipping the shared
                        // repaint. For example, with n2 50, n3 40, adjustment 5 and a step of 10,
                        // adjustment becomes 10, so 40+10 reaches 50.
                        int n2 = boards[unitIndex].values[0] / 10000;
                        if (boards[activeBoard].slotData[itemIndex][1] == 0) {
                            n2 = 5100;
                        }
                        int n;
                        short n3;
                        if (boards[activeBoard].slotData[itemIndex][1] == 0) {
                            n = pickStepSize(n2, boards[activeBoard].slotData[itemIndex][3], adjustment, true);
                            n3 = boards[activeBoard].slotData[itemIndex][3];
                        } else if (boards[activeBoard].slotData[itemIndex][1] == 1) {
                            n = pickStepSize(n2, boards[activeBoard].slotData[itemIndex][4], adjustment, true);
                            n3 = boards[activeBoard].slotData[itemIndex][4];
                        } else {
                            n = pickStepSize(n2, boards[activeBoard].slotData[itemIndex][5], adjustment, true);
                            n3 = boards[activeBoard].slotData[itemIndex][5];
                        }
                        if (n3 + adjustment < n2) {
                            if (n2 - (n3 + adjustment) >= n) {
                                adjustment += n;
                                break;
                            }
                            adjustment = n2 - n3;
                            return;
                        } else {
                            adjustment = n2 - n3;
                            return;
                        }
                    } else {
                        // Outside the adjustment rows, itemIndex moves through 0..count-1-offset
                        // and stops at the last row without wrapping.
                        if (boards[activeBoard].count() <= 1 || boards[activeBoard].count() - boards[activeBoard].offset() == 1) {
                            return;
                        }
                        if (boards[activeBoard].count() - 1 - boards[activeBoard].offset() == itemIndex) {
                            return;
                        }
                        ++itemIndex;
                        break;
                    }
                }

                case 10: {
                    // On settingRow, columnSetting cycles through 0..6 and is applied right away.
                    if (focusIndex == settingRow) {
                        if (columnSetting < 6) {
                            ++columnSetting;
                        } else {
                            columnSetting = 0;
                        }
                        applyColumnSetting(columnSetting);
                        break;
                    }
                    if (focusIndex != -1 && editing) {
                        // Editing a choice parks columnSetting at 7, outside the 0..6 cycle.
                        // Choices themselves cycle through 0..7.
                        columnSetting = 7;
                        if (gameState.getChoice(cursorSlot, focusIndex) != 7) {
                            gameState.setChoice(cursorSlot, focusIndex, gameState.getChoice(cursorSlot, focusIndex) + 1);
                            break;
                        }
                        gameState.setChoice(cursorSlot, focusIndex, 0);
                        break;
                    } else {
                        if (focusIndex == -1) {
                            return;
                        }
                        // Outside editing, cursorSlot cycles through 0..3.
                        if (cursorSlot < 3) {
                            ++cursorSlot;
                            break;
                        }
                        cursorSlot = 0;
                        break;
                    }
                }

                case 11: {
                    // Forward works only while canRetreat is false and clears flipped. Backward
                    // works only while flipped is false and clears canRetreat.
                    if (!canRetreat) {
                        flipped = false;
                        camY++;
                        break;
                    }
                    return;
                }

                case 15:
                case 16:
                case 17:
                case 18: {
                    if (focusIndex != -1) {
                        return;
                    }
                    // action moves within 0..7. Each move resets both scroll offsets so the new
                    // page starts at the top.
                    if (action != 7) {
                        ++action;
                        rowOffset = 0;
                        lineOffset = 0;
                        break;
                    }
                    return;
                }

                case 19: {
                    // Unlike the backward case, forward is blocked at action 0 whatever the mode.
                    if (focusIndex != -1 && action == 0) {
                        return;
                    }
                    // Steps action only when not editing, with no card selected. The upper stop is
                    // maxCursor and the lower stop is lastCursor, and both are equality tests.
                    if (!editing && ((currentScreen != 9 && currentScreen != 61) || mode == 50) && cardIndex == -1) {
                        if (action == -1 && activeBoard == unitIndex && focusIndex != -1) {
                            moveCursorVertical();
                            break;
                        }
                        if (action != maxCursor) {
                            ++action;
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 24: {
                    gameState.applyMove(focusIndex, 1, 0);
                    break;
                }

                case 25:
                case 26:
                case 28: {
                    // cardIndex wraps over the entries of boards[unitIndex].
                    if (cardIndex < boards[unitIndex].length - 1) {
                        ++cardIndex;
                        break;
                    }
                    cardIndex = 0;
                    break;
                }

                case 27:
                case 29:
                case 30:
                case 31: {
                    return;
                }

                case 36: {
                    // colorIndex and speedLevel cycle through 1..3 together. Both start at 1, so
                    // they stay equal.
                    animFrame = 0;
                    ++colorIndex;
                    if (colorIndex > 3) {
                        colorIndex = 1;
                    }
                    ++speedLevel;
                    if (speedLevel > 3) {
                        speedLevel = 1;
                    }
                    break;
                }

                case 41:
                case 43:
                case 44: {
                    if (focusIndex == -1) {
                        // The action limit uses integer division; for example, gravity 25 allows
                        // action 0..2.
                        if (action < gravity / 10) {
                            ++action;
                            break;
                        }
                        return;
                    } else {
                        return;
                    }
                }

                case 46: {
                    if (focusIndex == -1) {
                        // The limit here is percentDone/11; for example, 50 allows action 0..4.
                        if (action < percentDone / 11) {
                            ++action;
                            break;
                        }
                        return;
                    } else {
                        break;
                    }
                }

                case 48: {
                    // action moves within 0..2. Every change restarts the animation counters and
                    // clears scored.
                    if (action < 2) {
                        ++action;
                        animFrame = 0;
                        scored = false;
                        frameCounter = 0;
                        counter = 0;
                        break;
                    }
                    return;
                }

                case 50: {
                    // In board phase 1, action 3 is held in both directions.
                    if (board.phase == 1 && action == 3) {
                        return;
                    }
                    if (action != 3) {
                        ++action;
                        break;
                    }
                    return;
                }

                case 65: {
                    // action wraps through 0..3 in both directions, and rowOffset restarts at 0.
                    if (action != 3) {
                        ++action;
                    } else {
                        action = 0;
                    }
                    rowOffset = 0;
                    break;
                }

                case 91: {
                    if (focusIndex == -1) {
                        // action moves only between 0 and 1. Forward needs more than 12 turns
                        // counted from enemyTimer.
                        if (gameState.countTurns(enemyTimer) > 12 && action < 1) {
                            ++action;
                            repaint();
                            break;
                        }
                        return;
                    } else {
                        break;
                    }
                }

                case 93: {
                    gameState.applyMove(focusIndex, 1, 1);
                    break;
                }

                case 95: {
                    // aSlot cycles over marks[0..10] and skips entries below 0. At least one mark
                    // in that range must be non-negative, or these loops never end.
                    if (aSlot < 10) {
                        ++aSlot;
                        while (boards[activeBoard].marks[aSlot] < 0) {
                            if (aSlot < 10) {
                                ++aSlot;
                            } else {
                                aSlot = 0;
                            }
                        }
                        break;
                    }
                    aSlot = 0;
                    while (boards[activeBoard].marks[aSlot] < 0) {
                        ++aSlot;
                    }
                    break;
                }

                default: {
                    return;
                }
            }
        } else {
            switch (keyCode) {

                case -12: {
                    if (statusA > 0) {
                        --statusA;
                        break;
                    }
                    break;
                }

                case -10: {
                    // Mirror of the forward step: the wrap goes to size-1, and that index is
                    // skipped if the other slot holds it.
                    final int size = boards[gameState.activePlayer].size();
                    if (canBuffer) {
                        --aSlot;
                        if (bSlot == aSlot) {
                            --aSlot;
                        }
                        if (aSlot == -1) {
                            aSlot = size - 1;
                            if (bSlot == aSlot) {
                                --aSlot;
                            }
                        }
                    } else {
                        --bSlot;
                        if (bSlot == aSlot) {
                            --bSlot;
                        }
                        if (bSlot == -1) {
                            bSlot = size - 1;
                            if (bSlot == aSlot) {
                                --bSlot;
                            }
                        }
                    }
                    break;
                }

                case -8: {
                    do {
                        --selections[focusIndex];
                        if (selections[focusIndex] < 0) {
                            selections[focusIndex] = 11;
                        }
                    } while ((selections[0] == selections[focusIndex] && focusIndex != 0)
                            || (selections[1] == selections[focusIndex] && focusIndex != 1)
                            || (selections[2] == selections[focusIndex] && focusIndex != 2));
                    break;
                }

                case -3:
                case 42: {
                    if (keyCode == -3 || (keyCode == 42 && focusIndex == 4 && editing)) {
                        --letterIndex;
                        break;
                    }
                    if (editing) {
                        if (focusIndex == 0 && cursorSlot == 1) {
                            int type = 0;
                            if (fieldValues[0] == 0) {
                                type = 0;
                            } else if (fieldValues[0] == 1 || fieldValues[0] == 3) {
                                type = 1;
                            } else if (fieldValues[0] == 2) {
                                type = 3;
                            } else if (fieldValues[0] == 4 || fieldValues[0] == 6) {
                                type = 2;
                            } else if (fieldValues[0] == 5) {
                                type = 4;
                            } else if (fieldValues[0] == 7 || fieldValues[0] == 9) {
                                type = 8;
                            } else if (fieldValues[0] == 8) {
                                type = 5;
                            } else if (fieldValues[0] == 10 || fieldValues[0] == 12) {
                                type = 7;
                            } else if (fieldValues[0] == 11) {
                                type = 6;
                            } else {
                                type = 9;
                            }
                            if (fieldValues[1] == -1) {
                                // Backward runs through the same range in reverse: from -1 to
                                // start(type+1)-1, down to start(type), then back to -1.
                                fieldValues[1] = Integer.parseInt(formatText(5, 21, type + 1)) - 1;
                                break;
                            }
                            if (fieldValues[1] > Integer.parseInt(formatText(5, 21, type))) {
                                --fieldValues[1];
                                break;
                            }
                            fieldValues[1] = -1;
                            break;
                        }
                        // The same reset applies when stepping fieldValues[0] backward.
                        if (focusIndex == 0 && cursorSlot == 0) {
                            fieldValues[1] = -1;
                        }
                        int i2;
                        int i;
                        // Gives the same group base index as the forward branch, so both
                        // directions touch the same field.
                        for (i = (i2 = 0); i < focusIndex; ++i) {
                            i2 += Integer.parseInt(formatText(5, 15, i));
                        }
                        i2 += focusIndex;
                        // Stepping down stops at -1 for every field and at 0 for field 0; past
                        // that the field wraps to its table-16 limit.
                        if ((fieldValues[cursorSlot + i2] > -1 && cursorSlot + i2 != 0) || (fieldValues[cursorSlot + i2] > 0 && cursorSlot + i2 == 0)) {
                            --fieldValues[cursorSlot + i2];
                            break;
                        }
                        fieldValues[cursorSlot + i2] = Integer.parseInt(formatText(5, 16, cursorSlot + i2));
                        break;
                    }
                    if (cursorSlot == 0) {
                        cursorSlot = Integer.parseInt(formatText(5, 15, focusIndex));
                        break;
                    }
                    --cursorSlot;
                    break;
                }

                case 5: {
                    if (focusIndex == 0) {
                        if (delayLevel < 3) {
                            ++delayLevel;
                            break;
                        }
                        delayLevel = 3;
                        break;
                    } else {
                        if (focusIndex == 1) {
                            if (!gameState.musicOn) {
                                gameState.musicOn = true;
                                break;
                            }
                            gameState.musicOn = false;
                            break;
                        } else {
                            if (gameState.hintsOn) {
                                gameState.hintsOn = false;
                                break;
                            }
                            gameState.hintsOn = true;
                            break;
                        }
                    }
                }

                case 8: {
                    if (activeBoard != unitIndex && focusIndex != -1) {
                        return;
                    }
                    if (busy && focusIndex != -1) {
                        return;
                    }
                    if (activeBoard == unitIndex && focusIndex != -1
                            && (gameState.findIndex(boards[activeBoard].slotAt(cardIndex)) != -1 || gameState.findPair(boards[activeBoard].slotAt(cardIndex)) != -1)) {
                        int n;
                        if ((n = indexOfValue(activeBoard, boards[activeBoard].slotAt(cardIndex))) != -1) {
                            boards[activeBoard].marks[n] = -1;
                        }
                        repaint();
                        return;
                    }
                    if (focusIndex != -1) {
                        shiftItem(false);
                        break;
                    }
                    if (action != 0) {
                        --action;
                        break;
                    }
                    return;
                }

                case 9: {
                    if (boards[activeBoard].slotData[itemIndex][0] == 0
                            && (boards[activeBoard].slotData[itemIndex][1] == 13 || boards[activeBoard].slotData[itemIndex][1] == 14)
                            && boards[activeBoard].slotData[itemIndex][2] != 99) {
                        return;
                    }
                    if ((boards[activeBoard].slotData[itemIndex][2] == 99 && boards[activeBoard].slotData[itemIndex][0] == 5 && boards[activeBoard].slotData[itemIndex][1] == 16)
                            || (boards[activeBoard].slotData[itemIndex][0] == 11 && (boards[activeBoard].slotData[itemIndex][1] == 0 || boards[activeBoard].slotData[itemIndex][1] == 28))) {
                        return;
                    }
                    if (!captured && gameState.isLocked(activeBoard, itemIndex) && boards[activeBoard].count() > 1 && boards[activeBoard].count() - boards[activeBoard].offset() <= itemIndex + 1) {
                        return;
                    }
                    if (boards[activeBoard].slotData[itemIndex][0] == 7 && boards[activeBoard].slotData[itemIndex][1] == 0 && focusIndex != 2 && boards[activeBoard].slotData[itemIndex][7] != 99) {
                        return;
                    }
                    if (boards[activeBoard].slotData[itemIndex][0] == 7
                            && (boards[activeBoard].slotData[itemIndex][1] == 8 || (boards[activeBoard].slotData[itemIndex][1] == 0 && focusIndex == 2) || boards[activeBoard].slotData[itemIndex][1] == 1)
                            && boards[activeBoard].slotData[itemIndex][7] != 99) {
                        // An adjustment of exactly 10 resets to 0 before any bound is checked.
                        if (adjustment == 10) {
                            adjustment = 0;
                            break;
                        }
                        int n5 = boards[unitIndex].values[0] / 10000;
                        short n6 = 0;
                        short val1;
                        if (boards[activeBoard].slotData[itemIndex][1] == 0) {
                            val1 = boards[activeBoard].slotData[itemIndex][3];
                        } else if (boards[activeBoard].slotData[itemIndex][1] == 1) {
                            val1 = boards[activeBoard].slotData[itemIndex][4];
                        } else {
                            val1 = boards[activeBoard].slotData[itemIndex][5];
                        }
                        // The lower bound n6 is 0, so the total val1 + adjustment stays above 0.
                        // When column 1 is 0, n6 is val1, so adjustment cannot go below 0. For
                        // example, with val1 30, adjustment 5, a step of 10 and n6 0: 25 is still
                        // above 0, so adjustment becomes -5.
                        if (boards[activeBoard].slotData[itemIndex][1] == 0) {
                            n5 = 5100;
                            n6 = val1;
                        }
                        final int n7 = pickStepSize(n5, val1, adjustment, false);
                        // Landing on or below the bound clamps the total to exactly n6 and returns
                        // without the shared repaint.
                        if (val1 + adjustment - n7 <= n6) {
                            adjustment = n6 - val1;
                            return;
                        }
                        adjustment -= n7;
                        break;
                    } else {
                        // Backward stops at 0 without wrapping.
                        if (boards[activeBoard].count() <= 1 || boards[activeBoard].count() - boards[activeBoard].offset() == 1) {
                            break;
                        }
                        if (boards[activeBoard].count() - 1 - boards[activeBoard].offset() == itemIndex) {
                            --itemIndex;
                            break;
                        }
                        if (itemIndex == 0) {
                            break;
                        }
                        --itemIndex;
                        break;
                    }
                }

                case 10: {
                    if (focusIndex == settingRow) {
                        if (columnSetting > 0) {
                            --columnSetting;
                        } else {
                            columnSetting = 6;
                        }
                        applyColumnSetting(columnSetting);
                        break;
                    }
                    if (focusIndex != -1 && editing) {
                        columnSetting = 7;
                        if (gameState.getChoice(cursorSlot, focusIndex) != 0) {
                            gameState.setChoice(cursorSlot, focusIndex, gameState.getChoice(cursorSlot, focusIndex) - 1);
                            break;
                        }
                        gameState.setChoice(cursorSlot, focusIndex, 7);
                        break;
                    } else {
                        if (focusIndex == -1) {
                            return;
                        }
                        if (cursorSlot > 0) {
                            --cursorSlot;
                            break;
                        }
                        cursorSlot = 3;
                        break;
                    }
                }

                case 11: {
                    if (!flipped) {
                        canRetreat = false;
                        camY--;
                        break;
                    }
                    return;
                }

                case 15:
                case 16:
                case 17:
                case 18: {
                    if (focusIndex != -1) {
                        return;
                    }
                    if (action != 0) {
                        --action;
                        lineOffset = 0;
                        rowOffset = 0;
                        break;
                    }
                    return;
                }

                case 19: {
                    if (mode == 50 && focusIndex != -1 && action == 0) {
                        return;
                    }
                    if (!editing && ((currentScreen != 9 && currentScreen != 61) || mode == 50) && cardIndex == -1) {
                        if (action == -1 && activeBoard == unitIndex && focusIndex != -1) {
                            moveCursorVertical();
                            break;
                        }
                        if (action == lastCursor) {
                            break;
                        }
                        --action;
                        break;
                    } else {
                        return;
                    }
                }

                case 24: {
                    gameState.applyMove(focusIndex, 0, 0);
                    break;
                }

                case 25:
                case 26:
                case 28: {
                    if (cardIndex > 0) {
                        --cardIndex;
                        break;
                    }
                    cardIndex = boards[unitIndex].length - 1;
                    break;
                }

                case 27:
                case 29:
                case 30:
                case 31: {
                    return;
                }

                case 36: {
                    --colorIndex;
                    if (colorIndex < 1) {
                        colorIndex = 3;
                    }
                    --speedLevel;
                    if (speedLevel < 1) {
                        speedLevel = 3;
                    }
                    break;
                }

                case 41:
                case 43:
                case 44: {
                    if (focusIndex == -1) {
                        if (action > 0) {
                            --action;
                            // Stepping back also sets linkIndex to -2.
                            linkIndex = -2;
                            break;
                        }
                        return;
                    } else {
                        return;
                    }
                }

                case 46: {
                    if (focusIndex == -1) {
                        if (action > 0) {
                            --action;
                            break;
                        }
                        break;
                    } else {
                        return;
                    }
                }

                case 48: {
                    if (action > 0) {
                        --action;
                        animFrame = 0;
                        scored = false;
                        frameCounter = 0;
                        counter = 0;
                        break;
                    }
                    return;
                }

                case 50: {
                    if (board.phase == 1 && action == 3) {
                        return;
                    }
                    if (action != 0) {
                        --action;
                        break;
                    }
                    return;
                }

                case 65: {
                    if (action != 0) {
                        --action;
                    } else {
                        action = 3;
                    }
                    rowOffset = 0;
                    break;
                }

                case 91: {
                    // Backward repaints even when action is already 0.
                    if (focusIndex == -1) {
                        if (action == 1) {
                            --action;
                        }
                        repaint();
                        break;
                    } else {
                        return;
                    }
                }

                case 93: {
                    gameState.applyMove(focusIndex, 0, 1);
                    break;
                }

                // Mirror of the forward cycle, wrapping from 0 to 10; it needs the same
                // non-negative mark to stop.
                case 95: {
                    if (aSlot > 0) {
                        --aSlot;
                        while (boards[activeBoard].marks[aSlot] < 0) {
                            if (aSlot > 0) {
                                --aSlot;
                            } else {
                                aSlot = 10;
                            }
                        }
                        break;
                    }
                    aSlot = 10;
                    while (boards[activeBoard].marks[aSlot] < 0) {
                        --aSlot;
                    }
                    break;
                }

                default: {
                    return;
                }
            }
        }
        // The shared repaint, reached only by cases that break.
        repaint();
    }

    /**
     * When b is true, n is added to scrollOffset; otherwise it replaces it. serviceRepaints makes
     * the new offset visible before the method returns.
     */
    public final void setScrollOffset(final int n, final boolean b) {
        if (b) {
            scrollOffset += n;
        } else {
            scrollOffset = n;
        }
        repaint();
        serviceRepaints();
    }

    /**
     * The new thread starts and the field is cleared, so the canvas keeps no reference to it while
     * it runs.
     */
    private void startWorker(int param) {
        worker = new GameTransitionThread(this, param);
        worker.start();
        worker = null;
    }

}

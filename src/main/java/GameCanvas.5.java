import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Screen that draws the detail panel, the results screen and the soft-key bar.
final class GameCanvas extends FullCanvas {

  int selectedIndex = -1;
  Graphics canvasGraphics = null;
  Image backBuffer = null;
  int gridRows = 24;
  int cellSize = 32;

  /**
   * Sized from gridRows and cellSize, so those two fields must stay declared above this one;
   * changing them later does not resize the array.
   */
  int[][] cellGrid = new int[gridRows][cellSize];
  int scrollOffset = 0;
  int scrollOffset2 = 0;
  int fadeCount = 0;
  Image iconImage = null;

  int resultCode;
  int mode = -1;
  int gameIndex;
  int gameLevel;

  DialogBox dialogBox = null;
  byte colorIndex = 1;
  int action = 0;
  int ammo = 0;
  int combo = 0;
  int cardIndex = 0;
  byte repeatSpeed = 3;
  Thread timeThread;
  boolean helpShown;
  boolean flagged;

  Image headerImage = null;
  Image backImage = null;

  final int width;
  final int height;

  String statusText = "";
  String leftLabel = "";
  String backLabel = "";
  String centerSoftKey = "";
  int textX;
  int rowY = 0;
  private BitmapFont plainFont = new BitmapFont(this, "/fontpl.bin");
  private BitmapFont font = new BitmapFont(this, "/font.bin");

  int unitIndex = 0;
  GameState gameState;
  Board2[] boards;
  Board board;

  /**
   * Draws the detail panel for the card at cardIndex in boards[unitIndex]. rowY is moved relative
   * to its value on entry, so the caller must set it first; textX, n, statusText, resultCode and
   * combo are overwritten.
   */
  private void drawDetailPanel2(Graphics graphics){
    short slot = boards[unitIndex].slotAt(cardIndex);

    textX = width/35;
    rowY -= height/46;
    graphics.setColor(0xEEF1F5);
    int iy=font.lineHeight+3;
    // The status box fills three text lines of iy pixels at the bottom quarter of the screen.
    graphics.fillRect(textX, height - height/4, width-textX*2,iy*3);
    graphics.setColor(0x000000);
    graphics.drawRect(textX, height - height/4, width-textX*2,iy*3);
    int n;

    // Units above index 19 get a fixed message here and "***," in place of their figures below.
    if (unitIndex> 19) {
      drawWrappedText(graphics,-4,formatText(1,19,10),
      width - textX*4,-10,height-height/4,iy,0,0,false,0,0);
    }
    else {
      // Maps the level count onto a percentage in steps of five: a count of 12 gives 100 - (15 -
      // 12) * 5 = 85%, a count of 15 gives 100%, and a count of 0 gives 25%.
      n = 15 - gameState.countLevel(slot , 15);
      n *= 5;
      n = 100 - n;
      String ss = formatText(1,19,3)+" "+n+"% "+formatText(1,19,4);
      drawColoredText(graphics, -4, 0, ss,
                      -10, height+2-height / 4);
      // The record index is looked up again for each field and must not change between these
      // calls.
      if ( gameState.findRecordIndex(slot) != -1) {
        drawWrappedText(graphics,-4,
        formatText(1,15,4)+" "
        + gameState.describeValue(8,
        gameState.records[gameState.findRecordIndex(slot)][1], 0) + ". " +
        formatText(1,15,5)+" "
                  +formatTimeValue(gameState.records[gameState.findRecordIndex(slot)][2])+".",
        width - textX*4,-10,height + iy-height / 4,iy,0,0,false,0,0);
      }

      else if (gameState.findOtherIndex(slot)!=-1) {
        drawWrappedText(graphics,-4,
        formatText(1,15,13)+". "+formatText(1,15,5)+" "+gameState.findOtherIndex(slot)+" "
        +formatText(1,15,14)+".",width-textX*4,-10,height+iy-height/4,iy,0,0,false,0,0);
      }
      else if (gameState.checkFlag(slot,37,unitIndex,0) == 1 && gameState.phase == 1) {
        drawWrappedText(graphics,-4,formatText(1,18,10),
        width - textX*4,-10,height+iy-height/4,iy,0,0,false,0,0);
      }
      else if (gameState.checkFlag(slot,37,unitIndex,1) == 1 && gameState.phase == 1) {
        drawWrappedText(graphics,-4,formatText(1,18,11),
        width - textX*4,-10,height+iy-height/4,iy,0,0,false,0,0);
      }
      else if(Integer.parseInt(gameState.getField(slot,19))==4||
              Integer.parseInt(gameState.getField(slot,19))==9||
              Integer.parseInt(gameState.getField(slot,19))==14||
              (Integer.parseInt(gameState.getField(slot,19))==19&&gameState.phase == 1)){

        drawWrappedText(graphics,-4,formatText(1,18,12),
        width - textX*4,-10,height+iy-height/4,iy,0,0,false,0,0);

      }

      else if (gameState.checkFlag(slot,35,unitIndex,4) == 1||gameState.checkFlag(slot,35,unitIndex,2) == 1) {
        // Cleared here because the loop below appends to it.
        statusText="";
        int[] ids;
        if (gameState.checkFlag(slot,35,unitIndex,2) == 1) {
          ids = gameState.getPair(slot);
        }
        else {
          ids = gameState.getTeams(slot);
        }

        // join the names as "a, b & c"
        for(n=0;n<3;n++){
          // Negative ids are skipped. The separator depends on the position, not on how many names
          // came before, and ids must hold at least three entries.
          if(ids[n]>=0){
            if(n==2) statusText += " & ";
            else if(n>0) statusText += ", ";
            statusText += gameState.nameOf(ids[n],0);
          }
        }

        if (gameState.checkFlag(slot,35,unitIndex,2) == 1) statusText=formatText(1,15,11)+" "+statusText+".";
        else statusText=formatText(1,15,10)+" "+statusText+".";
        // The team name is added only when there is a single name and that team's field 4 lies
        // between 0 and 999.
        if(ids[1]<0&&gameState.findTeam(slot,ids[0])>-1&&gameState.teamData[gameState.findTeam(slot,ids[0])][4]>-1&&gameState.teamData[gameState.findTeam(slot,ids[0])][4]<1000){
          statusText+=" "+formatText(1,15,15)+" "+gameState.teamName(gameState.teamData[gameState.findTeam(slot,ids[0])][4]);
        }

        drawWrappedText(graphics,-4,statusText,width-textX*4,-10,height+iy-height/4,iy,0,0,false,0,0);

      }
      else if (gameState.checkFlag(slot,35,unitIndex,5) == 1) {
        int extraIndex = gameState.findExtraIndex(slot);
        if (gameState.checkFlag(slot,35,unitIndex,3) == 1) statusText=formatText(1,15,12);
        else statusText=formatText(1,15,9);
        if (extraIndex != -1) {
          drawWrappedText(graphics,-4,statusText+" "+gameState.describeValue(0,12,extraIndex),
          width-textX*4,-10,height+iy-height/4,iy,0,0,false,0,0);
        }
        else {
          drawWrappedText(graphics,-4,statusText+".",width-textX*4,-10,
          height+iy-height/4,iy,0,0,false,0,0);
        }
      }
      else if (gameState.hasRequirement(slot)) {
        drawColoredText(graphics, -4, 0,formatText(1,19,9),
                        -10, height + iy-height / 4);
      }
      else if (gameState.checkFlag(slot,35,unitIndex,6) == 1) {
        drawColoredText(graphics, -4, 0,formatText(1,19,12),
                        -10, height + iy-height / 4);
      }
      else if(isTeamMember(slot)) {
        drawColoredText(graphics, -4, 0,formatText(1,19,11),
                        -10, height + iy-height / 4);
      }

    }

    // textX is set to a fifth of the width only for the rating bars, then put back to the margin.
    textX = width/5;
    n=0;
    drawRatingBars(graphics, width - textX, rowY);
    textX = width/35;
    // drawColoredText returns the drawn width, so n carries the x position along the row.
    n = textX+1+drawColoredText(graphics, -3, 1, formatText(1,19,0), textX, rowY);

    if(unitIndex>19) n+=2+drawColoredText(graphics, -3, 0,"***,", n, rowY);
    else{
      statusText=gameState.formatSlot(gameState.checkFlag(slot,32,unitIndex,-1),false);
      n+=2+drawColoredText(graphics, -3, 0,statusText+",", n, rowY);
    }

    n+=1+drawColoredText(graphics, -3, 1, formatText(1,15,2), n, rowY);
    if(unitIndex>19) drawColoredText(graphics, -3, 0,"***,", n, rowY);
    else{
      resultCode = GameState.toPercent(gameState.countLevel(slot, 14), true);
      // Values below 50% use colour -7, and 50% or more use -8.
      if (resultCode < 50)
        drawColoredText(graphics, -7, 0, "" + resultCode + "%", n,
                        rowY);
      else
        drawColoredText(graphics, -8, 0, "" + resultCode + "%", n, rowY);
    }

    rowY += height/17;
    n = textX+3+drawColoredText(graphics, -3, 1, formatText(1,14,7), textX, rowY);
    drawColoredText(graphics,-3, 0, gameState.describeValue(2, 6,
    Integer.parseInt(gameState.getField(slot,9))), n, rowY);

    rowY += height/17;
    n = textX+3+drawColoredText(graphics, -3, 1, formatText(1,14,17), textX, rowY);

    if(unitIndex>19) n+=5+drawColoredText(graphics, -3, 0,"***,", n, rowY);
    else{
      resultCode = GameState.toPercent(gameState.countLevel(slot, 13), true);
      if (resultCode < 50) {
        n+=5+drawColoredText(graphics, -7, 0, "" + resultCode + "%,", n,
                             rowY);
      }
      else
        n+=5+drawColoredText(graphics, -8, 0, "" + resultCode + "%,", n, rowY);
    }

    n+=3+drawColoredText(graphics, -3, 1, formatText(1,14,16), n, rowY);

    if(unitIndex>19) drawColoredText(graphics, -3, 0,"***,", n, rowY);
    else{
      resultCode = GameState.toPercent(gameState.countLevel(slot, 12), true);
      if (resultCode < 50)
        drawColoredText(graphics, -7, 0, "" + resultCode + "%", n,
                        rowY);
      else
        drawColoredText(graphics, -8, 0, "" + resultCode + "%", n, rowY);
    }

    rowY+=height/18;
    graphics.setColor(0);
    graphics.drawLine(0,rowY,width,rowY);
    textX = width/35;
    n = textX+3+drawColoredText(graphics, -3, 1, formatText(1,15,3), textX, rowY);

    statusText=describeEntry(unitIndex,cardIndex,true);
    n+=5+drawColoredText(graphics, -3, 0, statusText+",", n, rowY);

    n+=3+drawColoredText(graphics, -3, 1, formatText(1,15,1), n, rowY);
    statusText=currencySymbol()+gameState.formatValue(gameState.checkFlag(slot,31,unitIndex,-1),1);

    drawColoredText(graphics, -3, 0,statusText,n,rowY);
    rowY+=height/18;
    n = 3+textX+drawColoredText(graphics, -3, 1, formatText(1,14,24), textX, rowY);
    statusText=gameState.describeValue(2, 5,
    Integer.parseInt(gameState.getField(slot,6)));

    drawColoredText(graphics, -3, 0, statusText, n, rowY);

    // combo is 3 only while drawRows runs and goes back to 0 straight after.
    combo = 3;
    rowY+=height/18;
    graphics.setColor(0);
    graphics.drawLine(0,rowY,width,rowY);
    rowY++;
    drawRows(graphics,-1,2,false);
    combo = 0;
    textX=0;
    drawTable(graphics,height/18,height/9,18,10);

  }

  /**
   * The header, the coloured progress box and the body for the current action are drawn in that
   * order. The body uses 0 for the board, 1 for the two entry lists, 2 for the statistics and 3
   * for the hint.
   */
  private void drawScreen(Graphics graphics) {

   if (action == 0) {
     int ix = 0;
     int iy = 0;
     int ix2 = width/2 - iconImage.getWidth()/2;
     // The back buffer and its Graphics are created once and reused on every later paint.
     if (backBuffer == null) {
       backBuffer = Image.createImage(width, height / 2 + 10);
     }
     if (canvasGraphics == null) {
       canvasGraphics = backBuffer.getGraphics();
     }
     // Runs once at round 0; setting scrollOffset to -1 stops it from running again.
     if (board.round==0&&scrollOffset != -1) {
       for (ix = 0; ix < gridRows; ix++) {
         for (iy = 0; iy < cellSize; iy++) {
           cellGrid[ix][iy] = 130;
         }
       }
       scrollOffset = -1;

       // Anchor 20 is TOP|LEFT. The offset lines the background up with where the buffer is drawn
       // on screen.
       canvasGraphics.drawImage(backImage, 0,
                          0 - height / 5 * 2 + headerImage.getHeight(), 20);

       drawBoard(canvasGraphics,ix2,10);

       drawZoneMonitor(canvasGraphics,ix2,10);

     }
     // redraw the back buffer once the round has moved on by more than five
     if (scrollOffset < board.round-5) {
       scrollOffset = board.round;

       board.startRound(1);
       board.startRound(0);
       layoutItems();
       rebuildHeatMap();
       canvasGraphics.drawImage(backImage, 0,
                          0 - height / 5 * 2 + headerImage.getHeight(), 20);

       drawBoard(canvasGraphics,ix2,10);

       drawMarkers(canvasGraphics,ix2,10);
       drawZoneMonitor(canvasGraphics,ix2,10);
     }
     // Placed at height/5*2, matching the offset used when the buffer was filled.
     graphics.drawImage(backBuffer, 0, height / 5 * 2, 20);
   }
   // Action 3 keeps the caller's rowY and draws no header line.
   if (action != 3) {
     rowY = height / 6;
     if (board.over) {
       statusText=formatText(1,13,2)+" "+board.round+formatText(1,12,5);
       drawColoredText(graphics, -1, 0,statusText,
                       textX / 2, rowY - height / 14);
     }
     else {
       if (board.round<130&&!board.locked){
         statusText="";
         statusText+=board.round+formatText(1,12,5);
         textX=textX/2+drawColoredText(graphics, -1, 0,formatText(1,12,9)+" "+statusText,
                         textX/2, rowY - height / 14);
       }
       else textX=textX/2+drawColoredText(graphics, -1, 0,formatText(0,21,15),
                       textX/2, rowY - height / 14);
       if(board.kind!=1) {
         drawColoredText(graphics, -1, 0,", "+formatText(1,12,6)+" "+board.score+
         ", "+formatText(1,12,7)+" "+formatThousands(""+board.total),
         textX, rowY - height / 14);
       }
       else {
         drawColoredText(graphics, -1, 0,", "+formatText(1,12,6)+" "+board.score,
         textX, rowY - height / 14);
       }
     }
   }

   if(action!=3) rowY = height/7+2;
   textX=width/16;
   int textColor=-3;
   // Flash colours take priority over the side colours.
   if (board.flash == 1) {
     graphics.setColor(255, 192, 0);
   }
   else if (board.flash == 2) {
     graphics.setColor(255,0,0);
   }
   else if (board.side == 0) {
     graphics.setColor(board.colors[0][0]);
     textColor=board.colors[0][1];
     // swap fill and text colours on every other blink step
     if (board.blink < 0 && board.blink % 2 == 0) {
       graphics.setColor(board.colors[0][1]);
       textColor=board.colors[0][0];
     }
   }
   else if (board.side == 1) {
     graphics.setColor(board.colors[1][0]);
     textColor=board.colors[1][1];
     if (board.blink < 0 && board.blink % 2 == 0) {
       graphics.setColor(board.colors[1][1]);
       textColor=board.colors[1][0];
     }
   }
   graphics.fillRect(width/20, rowY, width - width/10,height/6);
   graphics.setColor(0,0,0);
   graphics.drawRect(width/20, rowY, width - width/10,height/6);

   drawWrappedText(graphics,textColor,board.progress,width-width/8,width/2,rowY+1,height/18,2,0,false,0,0);

   if (action == 0) {
     rowY+=height/6;
     centerSoftKey = formatText(1,20,8)+"->";
     statusText=formatText(0,13,0)+formatText(0,21,10+repeatSpeed)+" "+formatText(0,24,0);
     drawColoredText(graphics, -1, 1,statusText,textX,rowY+2);
   }
   else
   if (action == 1) {
     rowY+=height/6;

     textX=2;
     statusText="";
     resultCode=-1;
     int entryColor = 0;
     int validEntry = 1;
     graphics.setColor(0);
     // When both lists are empty, a single message is drawn instead of the two columns.
     if(board.encodedA.length()==0&&board.encodedB.length()==0){
       drawColoredText(graphics, -3, 1,formatText(0,14,1),-10,rowY+15);
     }
     else {
       String data=board.encodedA;

       graphics.drawLine(width/2,rowY,width/2,height-rowY/3);

       // each entry: a digit choosing the colour, the text up to '|', then a number
       for(int column=0;column<2;column++){
         if(data.length()!=0){
           do {
             int done = 0;
             int pos = 0;
             statusText=data.substring(1,2);
             data=data.substring(2,data.length());
             if(statusText.compareTo("1")==0){
               entryColor=-2;
             }
             else if(statusText.compareTo("2")==0){
               entryColor=-7;
             }
             else if(statusText.compareTo("3")==0){
               entryColor=-11;
             }
             else if(statusText.compareTo("4")==0){
               entryColor=-10;
             }
             else if(statusText.compareTo("5")==0){
               entryColor=99;
             }
             else{
               // An unknown colour digit drops the rest of this list. validEntry is reset only for
               // the second column.
               data="";
               validEntry=0;
             }
             if(validEntry==1){
               // Every entry must contain a '|', or substring goes out of range.
               do{
                 pos++;
                 statusText=data.substring(pos-1,pos);
               } while (statusText.compareTo("|")!=0);

               statusText=data.substring(0,pos-1);

               if(entryColor==99) drawColoredText(graphics, -12, 1,statusText,textX,rowY+1);
               else drawColoredText(graphics, entryColor, 0,statusText,textX,rowY+1);

               String rest=data.substring(pos,data.length());
               int len=0;

               if (rest.length()==1)
               {
                 resultCode = Integer.parseInt(rest);
                 data="";
               }
               else{
                 do
                 {
                   len++;
                   statusText = rest.substring(len-1,len);
                   if (statusText.compareTo(",")==0) done=1;
                   else if (len >= rest.length()) done=1;
                 } while (done==0);

                 // Two digits reaching the end of the data end the list. A comma in second place
                 // leaves a one-digit number, and the data from that comma onward becomes the next
                 // entry.
                 if(len==2&&len >= rest.length())
                 {
                   resultCode = Integer.parseInt(rest.substring(0,2));
                   data="";
                 }
                 else if(len==2)
                 {
                   resultCode = Integer.parseInt(rest.substring(0,1));
                   data=rest.substring(1,rest.length());
                 }
                 else
                 {
                   // len is pulled back so the number excludes its trailing comma, and the next
                   // entry keeps the comma as its skipped lead character.
                   if (rest.substring(len,rest.length()).compareTo(",")==0){
                     len--;
                   }
                   else if(rest.substring(len-1,len).compareTo(",")==0) len--;

                   resultCode = Integer.parseInt(rest.substring(0,len));

                   if(rest.length()==3)
                   {
                     data="";
                   }
                   else
                     data = rest.substring(len, rest.length());
                 }
               }
               // 999 means no number is drawn. width/(2-column) right-aligns the number to the
               // middle for the first column and to the edge for the second.
               if (resultCode!=999) drawColoredText(graphics, entryColor, 1,""+resultCode,width/(2-column)-font.stringWidth(""+resultCode)-2,rowY+1);
               rowY+=plainFont.lineHeight;
             }
           } while (data.length()>2);
         }
         data=board.encodedB;
         validEntry=1;
         // The second column starts at the same y as the first one did.
         rowY=height/7+height/6+2;
         textX=width/2+2;
         statusText="";
         resultCode=0;
       }
     }
     centerSoftKey="<-"+formatText(1,20,9)+"->";
   }
   else if (action == 2) {
     centerSoftKey="<-"+formatText(1,20,0)+"->";
     rowY+=height/6+2;

     resultCode = 0;
     // Rows 0 and 1 are split bars, rows 2 to 4 are paired values, and rows 5 and 6 are summed
     // over 18 rounds. resultCode is reused as the row counter.
     while (resultCode < 7) {
       int ytn=0;
       int n=0;
       if(resultCode==0) {
         n=board.firstBarPercent;
       }
       else if(resultCode==1) {
         n= board.secondBarPercent;
       }
       if(resultCode!=0&&resultCode!=1){
         int rowColor;
         if(resultCode==2) {
           n= board.statLeft1;
           ytn= board.statRight1;
           rowColor=-3;
         }
         else if(resultCode==3) {
           n= board.statLeft2;
           ytn= board.statRight2;
           rowColor=-3;
         }
         else if(resultCode==4) {
           n= board.statLeft3;
           ytn= board.statRight3;
           rowColor=-3;
         }
         else {
           // Gives -6 for row 5 and -7 for row 6.
           rowColor=(resultCode+1)*-1;
           for(int nir=0;nir<18;nir++){
             if(resultCode==5){
               n+=board.rounds[0][nir][resultCode-1];
               ytn+=board.rounds[1][nir][resultCode-1];
             }
             else if((board.rounds[0][nir][1])==1) n++;
             else if((board.rounds[1][nir][1])==1) ytn++;
           }
         }

         drawColoredText(graphics, rowColor, 1,formatText(1,20,resultCode+1),-10,rowY);
         drawColoredText(graphics, rowColor, 1,""+n,width/18,rowY);
         drawColoredText(graphics, rowColor, 1,""+ytn,width-width/12,rowY);

       }
       else{
         // split bar: left part is n percent of the bar, right part the rest
         int barWidth;
         if(n==50) barWidth=width/7;
         else if(n==0) barWidth=0;
         else if(n==100) barWidth=width/7*2;
         else {
           // Scales n percent of the bar width. With a bar width of 50 and n at 30, this gives
           // 30*1000/100*50/1000 = 15.
           barWidth=n*1000/100*(width/7*2)/1000;
         }

         graphics.setColor(board.colors[0][0]);
         int bH=height/20;
         graphics.fillRect(width/2-5,rowY,barWidth,bH);
         drawColoredText(graphics, -3, 1,formatText(1,20,1+resultCode),width/88,rowY);
         graphics.setColor(0,0,0);
         graphics.drawRect(width/2-5,rowY,barWidth,bH);

         // The right part takes what is left, so both parts always add up to the full bar.
         int restWidth=width/7*2-barWidth;
         graphics.setColor(board.colors[1][0]);
         graphics.fillRect(width/2-5+barWidth,rowY,restWidth,bH);
         graphics.setColor(0,0,0);
         graphics.drawRect(width/2-5+barWidth,rowY,restWidth,bH);

         drawColoredText(graphics, -3, 1,n+"/"+(100-n),width/2+width/7*2,rowY);
       }

       rowY+=height/11;
       resultCode++;
     }
   }
   else
   if (action == 3) {

     paintHint(graphics);

     centerSoftKey = formatText(1,20,10);
     // The "<-" prefix is left off in state 1, and ammo 0 marks the first of two hint pages.
     if(board.state!=1) centerSoftKey="<-"+centerSoftKey;
     if(ammo==0)centerSoftKey=centerSoftKey+" 1/2";
     else centerSoftKey=centerSoftKey+" 2/2";

   }

   // Both early returns set the labels but skip drawSoftKeyBar.
   if (board.ended) {
     backLabel = formatText(0,21,12);
     leftLabel = "";
     centerSoftKey=formatText(1,12,8);
     return;
   }
   if(helpShown){
     backLabel = "";
     leftLabel = "";
     // Round 45 gets its own label while the board is not over.
     if(board.round==45&&!board.over){
       centerSoftKey=formatText(1,12,10);
       return;
     }
     centerSoftKey=formatText(1,12,11);
     return;
   }

   drawSoftKeyBar(graphics);

  }

  /**
   * Fills only the highlight behind the centre label, measured with font 0 and centred at the
   * bottom, then restores the previous colour.
   */
  private void drawSoftKeyBar(Graphics graphics) {

    if (!board.ended) {
      int trc = graphics.getColor();
      graphics.setColor(0xEE6162);
      int x = width/2 - measureText(0,centerSoftKey)/2;
      graphics.fillRect(x-2,
                  height - plainFont.lineHeight - 2,
                  measureText(0,centerSoftKey) + 4,
                  plainFont.lineHeight + 2);
      graphics.setColor(trc);
    }

  }

}

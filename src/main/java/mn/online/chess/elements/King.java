/*
 * Handles king moves against the shared gameArray. nomad answers yes or no for one target square
 * instead of marking nomadArray. ideh marks neighbouring captures in eatArray the way the other
 * pieces do. Castling depends on the longSelgee and shortSelgee fields and on isWhiteKingShag or
 * isBlackKingShag read from the SpiritChess instance. This class never changes any of those
 * values.
 */
package mn.online.chess.elements;

import mn.online.chess.SpiritChess;
import mn.online.chess.controlls.UserConstants;

public class King {
    /**
     * Both flags start true and are changed only from outside this class. While a flag is true,
     * nomad may accept its matching castling target.
     */
    public boolean longSelgee = true;
    public boolean shortSelgee = true;

    /**
     * This is used only to read isWhiteKingShag and isBlackKingShag.
     */
    private SpiritChess chess;

    public King(SpiritChess chess){
        this.chess = chess;
    }

    // True for a one-square step or an allowed castling move to (xx, yy).
    public boolean nomad(int first,int second,int xx, int yy,int playerNo){
        // (first, second) is the origin and (xx, yy) the target. Only the coordinate difference is
        // tested in these eight checks, not what stands on the target.
        if(first-xx == 1 && second == yy) return true;
        if(first-xx == -1 && second == yy) return true;
        if(second-yy == 1 && first == xx ) return true;
        if(second-yy == -1 && first == xx) return true;
        if(second-yy ==1 && first-xx == 1 ) return true;
        if(second-yy ==1 && first-xx == -1 ) return true;
        if(second-yy == -1 && first-xx == 1 ) return true;
        if(second-yy == -1 && first-xx == -1 ) return true;

        // Castling is considered only for player 1 or 2 while the matching flag is false. It
        // checks the target and the squares listed, not the origin square.
        if(playerNo == 1 && !chess.isWhiteKingShag){
            // Example: player 1 asking for (6,7) gets true when (5,7) and (6,7) are empty and
            // (7,7) holds code 1.
            if(shortSelgee && xx==6 && yy ==7 ){
                if(UserConstants.gameArray[6][7] == 0 && UserConstants.gameArray[5][7]==0
                        && UserConstants.gameArray[7][7] == 1)
                    return true;
            }
            // For a target of (2,7), squares 1 to 3 on row 7 must be empty and (0,7) must hold 1.
            if(longSelgee && xx==2 && yy ==7 ){
                if(UserConstants.gameArray[1][7] == 0 && UserConstants.gameArray[2][7]==0 &&
                        UserConstants.gameArray[0][7]==1 && UserConstants.gameArray[3][7] == 0)
                    return true;
            }
        }else if(playerNo ==2 && !chess.isBlackKingShag){
            // Player 2 uses longSelgee for target (5,7), requiring (4,7), (5,7) and (6,7) empty
            // and code 7 at (7,7).
            if(longSelgee && xx == 5 && yy == 7){
                if(UserConstants.gameArray[5][7] == 0 && UserConstants.gameArray[4][7] == 0 &&
                        UserConstants.gameArray[7][7] == 7 && UserConstants.gameArray[6][7] == 0)
                    return true;
            }if(shortSelgee && xx == 1 && yy == 7 ){
                // For a target of (1,7), player 2 needs (1,7) and (2,7) empty and code 7 at (0,7).
                // Both players are checked on row 7.
                if(UserConstants.gameArray[1][7] == 0 && UserConstants.gameArray[2][7] == 0 &&
                        UserConstants.gameArray[0][7] == 7){
                    return true;
                }
            }
        }
        // Any target that is neither a single step nor an accepted castling square ends here.
        return false;
    }

    // Marks neighbouring squares holding a piece whose code lies strictly between baga_part and too_part as capturable (14).
    public void ideh(int x,int y,int baga_part,int too_part){
        // Each of the eight neighbours is guarded and tested independently. A king at a corner
        // such as (0,0) checks only three squares.
        if(x!=7){
            if(baga_part<UserConstants.gameArray[x+1][y] && UserConstants.gameArray[x+1][y]<too_part)
                UserConstants.eatArray[x+1][y] = 14;
        }
        if(x!=7 && y!=7){
            if(baga_part<UserConstants.gameArray[x+1][y+1] && UserConstants.gameArray[x+1][y+1]<too_part)
                UserConstants.eatArray[x+1][y+1] = 14;
        }
        if(x!=7 && y!=0){
            if(baga_part<UserConstants.gameArray[x+1][y-1] && UserConstants.gameArray[x+1][y-1]<too_part)
                UserConstants.eatArray[x+1][y-1] = 14;
        }
        if(x!=0){
            if(baga_part<UserConstants.gameArray[x-1][y] && UserConstants.gameArray[x-1][y]<too_part)
                UserConstants.eatArray[x-1][y] = 14;
        }
        if(x!=0 && y!=7){
            if(baga_part<UserConstants.gameArray[x-1][y+1] && UserConstants.gameArray[x-1][y+1]<too_part)
                UserConstants.eatArray[x-1][y+1] = 14;
        }
        if(x!=0 && y!=0){
            if(baga_part<UserConstants.gameArray[x-1][y-1] && UserConstants.gameArray[x-1][y-1]<too_part)
                UserConstants.eatArray[x-1][y-1] = 14;
        }
        if(y!=0){
            if(baga_part<UserConstants.gameArray[x][y-1] && UserConstants.gameArray[x][y-1]<too_part)
                UserConstants.eatArray[x][y-1] = 14;
        }
        if(y!=7){
            if(baga_part<UserConstants.gameArray[x][y+1] && UserConstants.gameArray[x][y+1]<too_part)
                UserConstants.eatArray[x][y+1] = 14;
        }
    }
}

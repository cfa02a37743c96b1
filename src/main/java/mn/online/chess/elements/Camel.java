/*
 * Marks every diagonal ray from (x, y) in the shared UserConstants arrays, one method per
 * direction. Each method reads gameArray one square ahead and writes a mark into nomadArray for an
 * empty square or eatArray for the blocking piece. Marks only accumulate, since nothing here
 * clears either array.
 */
package mn.online.chess.elements;

import mn.online.chess.controlls.UserConstants;

// Marks diagonal moves: 13 for a free square, 14 for a capturable piece whose code lies strictly between baga_part and too_part.
public class Camel {
    public void nomadUpLeft(int x,int y,int baga_part,int too_part){
        // The edge guard keeps x-1 and y-1 at 0 or above. From (3,2) the ray marks (2,1) and
        // (1,0), then stops because y is 0.
        if(x!=0 && y !=0){
            if(UserConstants.gameArray[x-1][y-1]==0){
                UserConstants.nomadArray[x-1][y-1] = 13;
                // Recursion continues from the square just marked, so each ray goes no more than
                // seven levels deep.
                nomadUpLeft(x-1,y-1,baga_part,too_part);
            }else if(UserConstants.gameArray[x-1][y-1] > baga_part && UserConstants.gameArray[x-1][y-1] < too_part){
                // An occupied square ends the ray whether or not it is marked, so a piece outside
                // the range only blocks.
                UserConstants.eatArray[x-1][y-1] = 14;
            }
        }
    }
    public void nomadDownLeft(int x,int y,int baga_part,int too_part){
        if(x!=0 && y !=7){
            if(UserConstants.gameArray[x-1][y+1]==0){
                UserConstants.nomadArray[x-1][y+1] = 13;
                // Moves to lower x and higher y. It stops at x = 0 or y = 7.
                nomadDownLeft(x-1,y+1,baga_part,too_part);
            }else if(UserConstants.gameArray[x-1][y+1] > baga_part && UserConstants.gameArray[x-1][y+1] < too_part){
                UserConstants.eatArray[x-1][y+1] = 14;
            }
        }
    }
    public void nomadUpRight(int x,int y,int baga_part,int too_part){
        if(x!=7 && y !=0){
            if(UserConstants.gameArray[x+1][y-1]==0){
                UserConstants.nomadArray[x+1][y-1] = 13;
                // Moves to higher x and lower y. From (6,1) it reaches (7,0) and then halts on
                // both edges.
                nomadUpRight(x+1,y-1,baga_part,too_part);
            }else if(UserConstants.gameArray[x+1][y-1] > baga_part && UserConstants.gameArray[x+1][y-1] < too_part){
                UserConstants.eatArray[x+1][y-1] = 14;
            }
        }
    }
    public void nomadDownRight(int x,int y,int baga_part,int too_part){
        if(x!=7 && y !=7){
            if(UserConstants.gameArray[x+1][y+1]==0){
                UserConstants.nomadArray[x+1][y+1] = 13;
                // Moves along the main diagonal. The guard needs both x and y below 7 before
                // stepping.
                nomadDownRight(x+1,y+1,baga_part,too_part);
            }else if(UserConstants.gameArray[x+1][y+1] > baga_part && UserConstants.gameArray[x+1][y+1] < too_part){
                UserConstants.eatArray[x+1][y+1] = 14;
            }
        }
    }
}

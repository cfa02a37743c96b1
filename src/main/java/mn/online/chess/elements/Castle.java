/*
 * Marks rook-style rays from (x, y) on the shared UserConstants arrays, one recursive method per
 * direction. Each step reads the next square in gameArray, records an empty square in nomadArray
 * and recurses, or stops at the first piece. That piece is written to eatArray only when its code
 * falls in the range. Nothing here resets the arrays between calls.
 */
package mn.online.chess.elements;

import mn.online.chess.controlls.UserConstants;

// Marks straight-line moves: 13 for a free square, 14 for a capturable piece whose code lies strictly between baga_part and too_part.
public class Castle {
    public void nomadDown(int x,int y,int baga_part,int too_part){
        // Stops at the edge so y+1 never reaches 8.
        if(y!=7){
            // Empty squares are exactly those with code 0, so any nonzero code counts as a
            // blocker.
            if(UserConstants.gameArray[x][y+1]==0){
                UserConstants.nomadArray[x][y+1] = 13;
                // From (4,5) this visits (4,6) and then (4,7), where the y != 7 guard ends the
                // walk.
                nomadDown(x,y+1,baga_part,too_part);
            }else{
                // The ray ends here in both cases. A piece outside the range blocks without being
                // marked.
                if(UserConstants.gameArray[x][y+1] > baga_part && UserConstants.gameArray[x][y+1] < too_part)
                    UserConstants.eatArray[x][y+1] = 14;
            }
        }
    }
    /**
     * Same walk toward lower y, bounded by the y != 0 guard.
     */
    public void nomadUp(int x,int y,int baga_part,int too_part){
        if(y!=0){
            if(UserConstants.gameArray[x][y-1]==0){
                UserConstants.nomadArray[x][y-1] = 13;
                nomadUp(x,y-1,baga_part,too_part);
            }else{
                if(UserConstants.gameArray[x][y-1] > baga_part && UserConstants.gameArray[x][y-1] < too_part)
                    UserConstants.eatArray[x][y-1] = 14;
            }
        }
    }
    /**
     * Walks up the first index while y stays fixed.
     */
    public void nomadRight(int x,int y,int baga_part,int too_part){
        if(x!=7){
            if(UserConstants.gameArray[x+1][y]==0){
                UserConstants.nomadArray[x+1][y] = 13;
                // Each recursive call advances x by one, so the depth is at most 7 - x.
                nomadRight(x+1,y,baga_part,too_part);
            }else{
                if(UserConstants.gameArray[x+1][y] > baga_part && UserConstants.gameArray[x+1][y] < too_part)
                    UserConstants.eatArray[x+1][y] = 14;
            }
        }
    }
    /**
     * Same walk toward lower x. Starting at x = 0 marks nothing.
     */
    public void nomadLeft(int x,int y,int baga_part,int too_part){
        if(x!=0){
            if(UserConstants.gameArray[x-1][y]==0){
                UserConstants.nomadArray[x-1][y] = 13;
                nomadLeft(x-1,y,baga_part,too_part);
            }else{
                if(UserConstants.gameArray[x-1][y] > baga_part && UserConstants.gameArray[x-1][y] < too_part)
                    UserConstants.eatArray[x-1][y] = 14;
            }
        }
    }
}

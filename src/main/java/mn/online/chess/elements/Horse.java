/*
 * Computes the eight knight targets from (x, y) against the shared gameArray. Empty targets go to
 * nomadArray and in-range pieces go to eatArray. There is no recursion or blocking, because each
 * target is checked on its own.
 */
package mn.online.chess.elements;

import mn.online.chess.controlls.UserConstants;

// Marks knight jumps: 13 for a free square, 14 for a capturable piece whose code lies strictly between baga_part and too_part.
public class Horse {
    /**
     * Each guard keeps the offsets inside 0..7. x < 6 allows x+2 up to 7, x > 1 allows x-2 down to
     * 0, and y > 1 and y < 6 do the same for the second index. From (0,0) only (2,1) and (1,2)
     * pass their guards.
     */
    public void nomad(int x,int y ,int baga_part,int too_part){
        if(x<6 && y !=0 ){
            if(UserConstants.gameArray[x+2][y-1]==0){
                UserConstants.nomadArray[x+2][y-1] = 13;
            }else if(UserConstants.gameArray[x+2][y-1] > baga_part && UserConstants.gameArray[x+2][y-1] < too_part){
                UserConstants.eatArray[x+2][y-1] = 14;
            }
        }if(x<6 && y !=7 ){
            if(UserConstants.gameArray[x+2][y+1]==0){
                UserConstants.nomadArray[x+2][y+1] = 13;
            }else if(UserConstants.gameArray[x+2][y+1] > baga_part && UserConstants.gameArray[x+2][y+1] < too_part){
                UserConstants.eatArray[x+2][y+1] = 14;
            }
        }if(x>1 && y !=0){
            if(UserConstants.gameArray[x-2][y-1]==0){
                UserConstants.nomadArray[x-2][y-1] = 13;
            }else if(UserConstants.gameArray[x-2][y-1] > baga_part && UserConstants.gameArray[x-2][y-1] < too_part){
                UserConstants.eatArray[x-2][y-1] = 14;
            }
        }if(x>1 && y !=7){
            if(UserConstants.gameArray[x-2][y+1] ==0){
                UserConstants.nomadArray[x-2][y+1] = 13;
            }else if(UserConstants.gameArray[x-2][y+1] > baga_part && UserConstants.gameArray[x-2][y+1] < too_part){
                UserConstants.eatArray[x-2][y+1] = 14;
            }
        }if(x!=0 && y>1){
            if(UserConstants.gameArray[x-1][y-2]==0){
                UserConstants.nomadArray[x-1][y-2] = 13;
            }else if(UserConstants.gameArray[x-1][y-2] > baga_part && UserConstants.gameArray[x-1][y-2] < too_part){
                UserConstants.eatArray[x-1][y-2] = 14;
            }
        }if(x!=0 && y<6){
            if(UserConstants.gameArray[x-1][y+2]==0){
                UserConstants.nomadArray[x-1][y+2] = 13;
            }else if(UserConstants.gameArray[x-1][y+2] > baga_part && UserConstants.gameArray[x-1][y+2] < too_part){
                UserConstants.eatArray[x-1][y+2] = 14;
            }
        }if(x!=7 && y>1){
            if(UserConstants.gameArray[x+1][y-2]==0){
                UserConstants.nomadArray[x+1][y-2] = 13;
            }else if(UserConstants.gameArray[x+1][y-2] > baga_part && UserConstants.gameArray[x+1][y-2] < too_part){
                UserConstants.eatArray[x+1][y-2] = 14;
            }
        }if(x!=7 && y<6){
            // A target holding a piece outside the range gets no mark in either array.
            if(UserConstants.gameArray[x+1][y+2]==0){
                UserConstants.nomadArray[x+1][y+2] = 13;
            }else if(UserConstants.gameArray[x+1][y+2] > baga_part && UserConstants.gameArray[x+1][y+2] < too_part){
                UserConstants.eatArray[x+1][y+2] = 14;
            }
        }
    }
}

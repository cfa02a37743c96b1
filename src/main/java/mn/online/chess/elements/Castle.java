package mn.online.chess.elements;

import mn.online.chess.controlls.UserConstants;

// Marks straight-line moves: 13 for a free square, 14 for a capturable piece whose code lies strictly between baga_part and too_part.
public class Castle {
    /**
     * Walks up the second index one square per call. Recursion continues only through empty
     * squares, so the first occupied square stops the line, and at most seven squares are visited.
     * Marks are only set here, never cleared.
     */
    public void nomad1(int it1,int it2,int baga_part,int too_part){
        // Stops at the edge so it2+1 never reaches 8.
        if(it2!=7){
            if(UserConstants.gameArray[it1][it2+1]==0){
                UserConstants.nomadArray[it1][it2+1] = 13;
                nomad1(it1,it2+1,baga_part,too_part);
            }else{
                if(UserConstants.gameArray[it1][it2+1] > baga_part && UserConstants.gameArray[it1][it2+1] < too_part)
                    UserConstants.eatArray[it1][it2+1] = 14;
            }
        }
    }
    public void nomad2(int it1,int it2,int baga_part,int too_part){
        if(it2!=0){
            if(UserConstants.gameArray[it1][it2-1]==0){
                UserConstants.nomadArray[it1][it2-1] = 13;
                nomad2(it1,it2-1,baga_part,too_part);
            }else{
                if(UserConstants.gameArray[it1][it2-1] > baga_part && UserConstants.gameArray[it1][it2-1] < too_part)
                    UserConstants.eatArray[it1][it2-1] = 14;
            }
        }
    }
    /**
     * Walks up the first index while it2 stays fixed.
     */
    public void nomad3(int it1,int it2,int baga_part,int too_part){
        if(it1!=7){
            if(UserConstants.gameArray[it1+1][it2]==0){
                UserConstants.nomadArray[it1+1][it2] = 13;
                nomad3(it1+1,it2,baga_part,too_part);
            }else{
                if(UserConstants.gameArray[it1+1][it2] > baga_part && UserConstants.gameArray[it1+1][it2] < too_part)
                    UserConstants.eatArray[it1+1][it2] = 14;
            }
        }
    }
    public void nomad4(int it1,int it2,int baga_part,int too_part){
        if(it1!=0){
            if(UserConstants.gameArray[it1-1][it2]==0){
                UserConstants.nomadArray[it1-1][it2] = 13;
                nomad4(it1-1,it2,baga_part,too_part);
            }else{
                if(UserConstants.gameArray[it1-1][it2] > baga_part && UserConstants.gameArray[it1-1][it2] < too_part)
                    UserConstants.eatArray[it1-1][it2] = 14;
            }
        }
    }
}

package mn.online.chess.elements;

import mn.online.chess.controlls.UserConstants;

/**
 * firstHuu holds one flag per first index, all true at start; only nomad reads it.
 */
public class Spawn {
    public boolean[] firstHuu = new boolean[8];
    public Spawn(){
        for(int i=0;i<8;i++){
            firstHuu[i]=true;
        }
    }

    /**
     * Moves toward lower second index, so y must be at least 1. Only empty squares are marked,
     * so straight steps never capture. The double step from y = 6 also needs firstHuu and squares
     * 5 and 4 empty.
     */
    public void nomad(int x,int y){
        if(UserConstants.gameArray[x][y-1]==0)
            UserConstants.nomadArray[x][y-1] = 13;
        if(firstHuu[x] && y == 6){
            if(UserConstants.gameArray[x][4]==0 && UserConstants.gameArray[x][5]==0)
                UserConstants.nomadArray[x][4] = 13;
        }
    }

    public void ideh(int x,int y,int baga_part,int too_part){
        if(x!=7 && y!=0){
            if(UserConstants.gameArray[x+1][y-1] > baga_part && UserConstants.gameArray[x+1][y-1] < too_part)
                UserConstants.eatArray[x+1][y-1] = 14;
        }
        if(x!=0 && y!=0){
            if(UserConstants.gameArray[x-1][y-1] > baga_part && UserConstants.gameArray[x-1][y-1] < too_part)
                UserConstants.eatArray[x-1][y-1] = 14;
        }
    }
    /**
     * Mirror of nomad toward higher index, so y must be at most 6. The double step from y = 1
     * ignores firstHuu.
     */
    public void nomadDown(int x,int y){
        if(UserConstants.gameArray[x][y+1]==0)
            UserConstants.nomadArray[x][y+1] = 13;
        if(y == 1){
            if(UserConstants.gameArray[x][2]==0 && UserConstants.gameArray[x][3]==0)
                UserConstants.nomadArray[x][3] = 13;
        }
    }
    public void idehDown(int x,int y,int baga_part,int too_part){
        if(x!=7 && y!=7){
            if(UserConstants.gameArray[x+1][y+1] > baga_part && UserConstants.gameArray[x+1][y+1] < too_part)
                UserConstants.eatArray[x+1][y+1] = 14;
        }
        if(x!=0 && y!=7){
            if(UserConstants.gameArray[x-1][y+1] > baga_part && UserConstants.gameArray[x-1][y+1] < too_part)
                UserConstants.eatArray[x-1][y+1] = 14;
        }
    }
}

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
     * Moves toward lower second index, so five must be at least 1. Only empty squares are marked,
     * so straight steps never capture. The double step from five 6 also needs firstHuu and squares
     * 5 and 4 empty.
     */
    public void nomad(int iii,int five){
        if(UserConstants.gameArray[iii][five-1]==0)
            UserConstants.nomadArray[iii][five-1] = 13;
        if(firstHuu[iii] && five == 6){
            if(UserConstants.gameArray[iii][4]==0 && UserConstants.gameArray[iii][5]==0)
                UserConstants.nomadArray[iii][4] = 13;
        }
    }

    public void ideh(int it1,int it2,int baga_part,int too_part){
        if(it1!=7 && it2!=0){
            if(UserConstants.gameArray[it1+1][it2-1] > baga_part && UserConstants.gameArray[it1+1][it2-1] < too_part)
                UserConstants.eatArray[it1+1][it2-1] = 14;
        }
        if(it1!=0 && it2!=0){
            if(UserConstants.gameArray[it1-1][it2-1] > baga_part && UserConstants.gameArray[it1-1][it2-1] < too_part)
                UserConstants.eatArray[it1-1][it2-1] = 14;
        }
    }
    /**
     * Mirror of nomad toward higher index, so five must be at most 6. The double step from five 1
     * ignores firstHuu.
     */
    public void nomad1(int iii,int five){
        if(UserConstants.gameArray[iii][five+1]==0)
            UserConstants.nomadArray[iii][five+1] = 13;
        if(five == 1){
            if(UserConstants.gameArray[iii][2]==0 && UserConstants.gameArray[iii][3]==0)
                UserConstants.nomadArray[iii][3] = 13;
        }
    }
    public void ideh1(int it1,int it2,int baga_part,int too_part){
        if(it1!=7 && it2!=7){
            if(UserConstants.gameArray[it1+1][it2+1] > baga_part && UserConstants.gameArray[it1+1][it2+1] < too_part)
                UserConstants.eatArray[it1+1][it2+1] = 14;
        }
        if(it1!=0 && it2!=7){
            if(UserConstants.gameArray[it1-1][it2+1] > baga_part && UserConstants.gameArray[it1-1][it2+1] < too_part)
                UserConstants.eatArray[it1-1][it2+1] = 14;
        }
    }
}

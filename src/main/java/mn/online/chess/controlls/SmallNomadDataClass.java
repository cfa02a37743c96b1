/*
 * Mutable holder of paired white and black values: an element number, a string, a "before" element
 * number and a "before" X/Y pair for each side. The accessors read and store fields directly with
 * no checks, so any int or string, including null, is accepted and returned unchanged.
 */
package mn.online.chess.controlls;

public class SmallNomadDataClass {
    private int whiteElement;
    private int blackElement;
    private int blackBeforeElement;
    private int whiteBeforeElement;
    /**
     * The strings start as "0" rather than null, so the string getters return non-null until a
     * setter stores null.
     */
    private String whiteString;
    private String blackString;
    private int whiteBeforeX;
    private int whiteBeforeY;
    private int blackBeforeX;
    private int blackBeforeY;

    /**
     * The constructor sets every element field to 0 and both strings to "0".
     */
    public SmallNomadDataClass() {
        whiteElement = 0;
        whiteString = "0";
        blackElement = 0;
        blackString = "0";
        whiteBeforeElement = 0;
        blackBeforeElement = 0;
        // White's before coordinates start at 8 and 8.
        whiteBeforeX = 8;
        // blackBeforeX and blackBeforeY are not assigned here, so they keep the int default 0
        // until their setters run.
        whiteBeforeY = 8;
    }

    public int getBlackElement() {
        return blackElement;
    }

    /**
     * Setters such as this one overwrite the field with the given value and keep no earlier value.
     */
    public void setBlackElement(int blackElement) {
        this.blackElement = blackElement;
    }

    public String getBlackString() {
        return blackString;
    }

    public void setBlackString(String blackString) {
        this.blackString = blackString;
    }

    public int getWhiteElement() {
        return whiteElement;
    }

    public void setWhiteElement(int whiteElement) {
        this.whiteElement = whiteElement;
    }

    public String getWhiteString() {
        return whiteString;
    }

    public void setWhiteString(String whiteString) {
        this.whiteString = whiteString;
    }

    public int getBlackBeforeElement() {
        return blackBeforeElement;
    }

    public void setBlackBeforeElement(int blackBeforeElement) {
        this.blackBeforeElement = blackBeforeElement;
    }

    public int getWhiteBeforeElement() {
        return whiteBeforeElement;
    }

    public void setWhiteBeforeElement(int whiteBeforeElement) {
        this.whiteBeforeElement = whiteBeforeElement;
    }

    public int getBlackBeforeX() {
        return blackBeforeX;
    }

    public void setBlackBeforeX(int blackBeforeX) {
        this.blackBeforeX = blackBeforeX;
    }

    public int getBlackBeforeY() {
        return blackBeforeY;
    }

    public void setBlackBeforeY(int blackBeforeY) {
        this.blackBeforeY = blackBeforeY;
    }

    public int getWhiteBeforeX() {
        return whiteBeforeX;
    }

    public void setWhiteBeforeX(int whiteBeforeX) {
        this.whiteBeforeX = whiteBeforeX;
    }

    public int getWhiteBeforeY() {
        return whiteBeforeY;
    }

    public void setWhiteBeforeY(int whiteBeforeY) {
        this.whiteBeforeY = whiteBeforeY;
    }
}

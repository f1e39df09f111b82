package detector;

import com.google.zxing.qrcode.detector.AlignmentPattern;

import imaging.BitMatrix;

import java.util.ArrayList;

// Stands in for shrunk library code (ZXing AlignmentPatternFinder) that the unused detector code in app.menu.ActionHandler
// names.
public class FinderSearch {
    public int left;
    public int top;
    public int width;
    public int height;
    public BitMatrix matrix;
    public ArrayList possibleCenters = new ArrayList();

    public FinderSearch(BitMatrix matrix, int left, int top, int width, int height, float moduleSize) {
    }

    public boolean isValidRatio(int[] stateCount) {
        return false;
    }

    public AlignmentPattern confirmCenter(int y, int x, int[] stateCount) {
        return null;
    }
}

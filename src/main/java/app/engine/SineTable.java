/*
 * Looks up sine values for whole-degree angles from a quarter-wave table of 91 entries, indexed 0
 * to 90, and folds every other angle onto it by symmetry.
 */
package app.engine;

public final class SineTable {
    private static final short[] sinTable = {
        0, 17, 35, 52, 70, 87, 105, 122, 139,
        156, 174, 192, 208, 225, 242, 259,
        276, 292, 309, 326, 342, 358, 375,
        391, 407, 423, 438, 454, 469, 485,
        500, 515, 530, 545, 559, 574, 588,
        602, 616, 629, 643, 656, 669, 682,
        695, 707, 719, 731, 743, 755, 766,
        777, 788, 799, 809, 819, 829, 839,
        848, 857, 866, 875, 883, 891, 899,
        906, 914, 921, 927, 934, 940, 946,
        951, 956, 961, 966, 970, 974, 978,
        982, 985, 988, 990, 993, 995, 996,
        998, 999, 999, 1000, 1000
    };

    public static int sin(int angle) {
        // Adds 360 until the angle is non-negative, so -30 becomes 330, which the last branch maps
        // to -sinTable[30]; 360 and above wrap through the modulo.
        while (angle < 0)
            angle += 360;
        angle %= 360;
        return angle <= 90
                ? sinTable[angle]
                : angle <= 180
                ? sinTable[180 - angle]
                : angle <= 270
                ? -sinTable[angle - 180]
                : -sinTable[360 - angle];
    }
}

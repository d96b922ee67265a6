package net.fensaria.islandtv;

/**
 * 二維平面上的點，表示向量，或長度、大小。
 */
public class Vec2 {
    /**
     * Value fields; each result from the methods below is a new instance, and these fields are
     * never changed after construction.
     */
    private float x;
    private float y;

    /**
     * 二維平面上的點，表示向量，或長度、大小。
     *
     * @param x x 軸位置。
     * @param y y 軸位置。
     */
    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * 此點與傳入的參數點之間的距離。
     *
     * @param p 參數點。
     * @return 距離。
     */
    public float distance(Vec2 p) {
        // Returns 0 instead of propagating a VectorException from squaredDistance.
        try {
            return (float) Math.sqrt(squaredDistance(p));
        } catch (VectorException ex) {
            return 0;
        }
    }

    /**
     * 與 distance 方法相同，但是發生例外時，
     * 不會產生錯誤（返回 0）。
     *
     * @param p 參數點。
     * @return 距離。
     */
    public float safeDistance(Vec2 p) {
        try {
            return distance(p);
        } catch (VectorException ex) {
            return 0;
        }
    }

    /**
     * 此點與傳入的參數點之間的距離平方，也就是向量的長度平方。
     *
     * @param p 參數點。
     * @return 平方距離。
     */
    public float squaredDistance(Vec2 p) {
        // The order of the two points does not matter. Example: (1, 2) to (4, 6) gives 3² + 4² =
        // 25, so distance returns 5.
        return (float) (Math.pow(p.x - this.x, 2) + Math.pow(p.y - this.y, 2));
    }

    /**
     * 取得 x 軸位置。
     *
     * @return x 軸位置。
     */
    public float getX() {
        return x;
    }

    /**
     * 此點至參數點的方向角度（度）。
     * 若此點等於參數點，則返回 0；
     * 若此點與參數點 x 軸位置相同，但 y 軸位置較大，則返回 0；
     * 若此點與參數點 y 軸位置相同，但 x 軸位置較小，則返回 90；
     * 若此點與參數點 x 軸位置相同，但 y 軸位置較小，則返回 180；
     * 若此點與參數點 y 軸位置相同，但 x 軸位置較大，則返回 270。
     *
     * @param p 參數點。
     * @return 夾角。
     */
    public float angleTo(Vec2 p) {
        // Degrees from this point toward p: 0 toward smaller y, 90 toward larger x, 180 toward
        // larger y, 270 toward smaller x. The result stays in [0, 360).
        float dx = p.x - x, dy = p.y - y;
        if (dx == 0) {
            if (dy == 0) return 0;
            if (dy < 0) return 0;
            else return 180;
        }
        if (dy == 0) {
            if (dx > 0) return 90;
            else return 270;
        }
        // dx is nonzero here, so the division is defined. atan gives -90 to 90 degrees, and the
        // sign of dx picks the half. Example: dx = 1, dy = 1 gives 45, so 135; dx = -1, dy = 1
        // gives -45, so 225.
        float angle = (float) Math.atan(dy / dx) / (float) Math.PI * 180;
        if (dx > 0) return 90 + angle;
        else return 270 + angle;
    }

    @Override
    public String toString() {
        return (new StringBuilder())
                .append(StringLookup.regionMatches("!`", -7))
                .append(x)
                .append(StringTable.split(-60, "d<|"))
                .append(y)
                .toString();
    }

    /**
     * 取得 y 軸位置。
     *
     * @return y 軸位置。
     */
    public float getY() {
        return y;
    }

    /**
     * 取得一個同方向的標準化向量。
     *
     * @return 標準化向量。
     */
    public Vec2 normalized() {
        try {
            // The length is the distance from the origin. A zero-length vector yields (0, 0)
            // rather than dividing by zero, and a VectorException yields null.
            float r = distance(new Vec2(0, 0));
            return r != 0 ? (new Vec2(x / r, y / r)) : (new Vec2(0, 0));
        } catch (VectorException ex) {
            return null;
        }
    }
}

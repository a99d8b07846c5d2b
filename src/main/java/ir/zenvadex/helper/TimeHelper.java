package ir.zenvadex.helper;

public class TimeHelper {

    /**
     * Seconds since the epoch, the unit of every stored createAt.
     */
    public static long getCurrentTimeStamp() {
        return System.currentTimeMillis() / 1000L;
    }
}

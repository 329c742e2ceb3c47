// Stand-in for Luban's CompressionPredicate (top.zibin.luban), which no reachable registry serves.
package top.zibin.luban;

public interface CompressionPredicate {
    /** False leaves the image at this path as it is. */
    boolean apply(String path);
}

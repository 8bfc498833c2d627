package lormevel.ir.nahjolbalagheh;

/**
 * Created by SearchDialog; it holds nothing.
 */
public class DBHandler {
}

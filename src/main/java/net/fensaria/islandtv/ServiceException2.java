/*
 * Unchecked exception declared with an empty body and no message.
 */
package net.fensaria.islandtv;

public class ServiceException2 extends RuntimeException {
}

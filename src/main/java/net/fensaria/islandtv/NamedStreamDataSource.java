/*
 * A StreamDataSource that can also report a name through getName.
 */
package net.fensaria.islandtv;

public abstract interface NamedStreamDataSource
  extends StreamDataSource
{
  public abstract String getName();
}

/*
 * Holds references to three components, watchfolderd, transport and watch, each null until its
 * setter is called and replaceable afterwards. No equals or hashCode is overridden, so instances
 * compare by identity, and toString prints the fields by reflection.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.state;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Components {
  private WatchFolderd watchfolderd;

  private Transport transport;

  private Watch watch;

  public Transport getTransport() {
    return this.transport;
  }

  public void setTransport(Transport transport) {
    this.transport = transport;
  }

  public Watch getWatch() {
    return this.watch;
  }

  public void setWatch(Watch watch) {
    this.watch = watch;
  }

  public WatchFolderd getWatchfolderd() {
    return this.watchfolderd;
  }

  public void setWatchfolderd(WatchFolderd watchfolderd) {
    this.watchfolderd = watchfolderd;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }
}
